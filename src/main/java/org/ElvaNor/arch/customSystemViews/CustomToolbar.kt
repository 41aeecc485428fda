/*
 * Toolbar whose constructors delegate directly to Toolbar and whose setTitle(CharSequence) passes
 * every title through UiUtils.translateText before it is shown.
 */
package org.ElvaNor.arch.customSystemViews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import app.common.UiUtils

open class CustomToolbar : Toolbar {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle)

    override fun setTitle(translateText: CharSequence?) {
        super.setTitle(UiUtils.translateText(translateText))
    }
}
