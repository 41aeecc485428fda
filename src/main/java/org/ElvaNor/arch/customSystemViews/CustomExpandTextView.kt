/*
 * Expandable text view that widens the default line spacing when it is built and passes every
 * setText through UiUtils.translateText.
 */
package org.ElvaNor.arch.customSystemViews

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.common.LocaleUtil
import app.common.UiUtils
import carbon.custom.ExpandTextView

class CustomExpandTextView : ExpandTextView{
    private var defaultLineSpacing = false
    /**
     * Shadows the inherited lineSpacingMultiplier property, which is why the constructor calls
     * getLineSpacingMultiplier() to read the view's own value.
     */
    private var lineSpacingMultiplier = 0.0f
    constructor(context: Context) : this(context, null, android.R.attr.textViewStyle)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, android.R.attr.textViewStyle)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        defaultLineSpacing = true
        // Only a multiplier of exactly 1.0 counts as default; in that case 1.3 or 1.26 is stored
        // here and applied with the current extra spacing.
        defaultLineSpacing = getLineSpacingMultiplier() == 1.0f
        if (defaultLineSpacing) {
            lineSpacingMultiplier = if (LocaleUtil.needsLargerLineSpacing()) 1.3f else 1.26f
            setLineSpacing(this.lineSpacingExtra, lineSpacingMultiplier)
        }
    }

    override fun setText(translateText: CharSequence?, bufferType: TextView.BufferType) {
        super.setText(UiUtils.translateText(translateText), bufferType)
    }
}
