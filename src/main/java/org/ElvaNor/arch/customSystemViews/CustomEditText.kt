/*
 * Edit text that applies TextHelper attributes and view-start alignment for right-to-left locales,
 * and passes every setText through UiUtils.translateText.
 */
package org.ElvaNor.arch.customSystemViews

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.common.LocaleUtil
import app.common.UiUtils
import app.view.TextHelper
import org.ElvaNor.arch.R

open class CustomEditText : AppCompatEditText {
    /**
     * This constructor skips TextHelper and the alignment step; only the attribute constructors
     * run them.
     */
    constructor(context: Context) : super(context)
    /**
     * Uses the app's editTextStyle attribute as the default style.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, R.attr.editTextStyle)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        TextHelper.applyTextAttributes(this, attributeSet, defStyle)
        if (LocaleUtil.isRtl() && Build.VERSION.SDK_INT >= 17) {
            textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
        }
    }

    override fun setText(translateText: CharSequence?, bufferType: TextView.BufferType) {
        super.setText(UiUtils.translateText(translateText), bufferType)
    }
}
