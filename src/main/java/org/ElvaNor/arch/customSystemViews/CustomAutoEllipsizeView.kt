/*
 * Ellipsizing text view that applies TextHelper attributes when it is built, sets text direction 4
 * for right-to-left locales on API 17 and above, and widens the default line spacing; every
 * setText passes the text through UiUtils.translateText.
 */
package org.ElvaNor.arch.customSystemViews

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import app.common.LocaleUtil
import app.common.UiUtils
import app.view.TextHelper
import carbon.custom.AutoEllipsizeView

class CustomAutoEllipsizeView : AutoEllipsizeView{
    constructor(context: Context) : this(context, null, android.R.attr.textViewStyle)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, android.R.attr.textViewStyle)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        TextHelper.applyTextAttributes(this, attributeSet, defStyleAttr)
        if (LocaleUtil.isRtl() && Build.VERSION.SDK_INT >= 17) {
            setTextDirection(4)
        }
        // A multiplier of 1.0 means none was set by attributes or style, so only then is it
        // replaced with 1.3 or 1.26, and the existing extra spacing is kept.
        if (lineSpacingMultiplier == 1.0f) {
            setLineSpacing(lineSpacingExtra, if (LocaleUtil.needsLargerLineSpacing()) 1.3f else 1.26f)
        }
    }

    override fun setText(translateText: CharSequence?, bufferType: TextView.BufferType?) {
        super.setText(UiUtils.translateText(translateText), bufferType)
    }
}
