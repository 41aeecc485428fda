/*
 * The same view as TextViewEx, except that processText returns its input unchanged, so no text is
 * translated.
 */
package org.ElvaNor.arch.customSystemViews

import android.content.Context
import android.util.AttributeSet

open class TextViewEx2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : TextViewEx(context, attrs, defStyleAttr) {

    override fun processText(text: CharSequence?): CharSequence? {
        return text
    }
}
