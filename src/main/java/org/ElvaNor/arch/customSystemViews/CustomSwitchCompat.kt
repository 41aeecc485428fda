/*
 * Switch that applies TextHelper attributes when built from attributes and passes every setText
 * through UiUtils.translateText.
 */
package org.ElvaNor.arch.customSystemViews

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.common.UiUtils
import app.view.TextHelper

class CustomSwitchCompat : SwitchCompat {
    constructor(context: Context) : super(context)
    /**
     * Passes 0 as the default style to TextHelper, while the context-only constructor applies no
     * TextHelper attributes at all.
     */
    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) {
        TextHelper.applyTextAttributes(this, attributeSet, 0)
    }
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet,defStyle) {
        TextHelper.applyTextAttributes(this, attributeSet, defStyle)
    }

    override fun setText(translateText: CharSequence?, bufferType: TextView.BufferType) {
        super.setText(UiUtils.translateText(translateText), bufferType)
    }
}
