package org.ElvaNor.arch.customSystemViews

import android.content.Context
import android.util.AttributeSet
import app.common.UiUtils
import app.view.TextHelper
import carbon.widget.TextView

/**
 * Carbon text view that reads its text resources in the app locale and passes all displayed text
 * through UiUtils.translateText, like the app's other text widgets.
 */
class CarbonTextView2(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    init {
        TextHelper.applyTextAttributes(this, attrs, android.R.attr.textViewStyle)
    }

    override fun setText(text: CharSequence?, type: android.widget.TextView.BufferType?) {
        super.setText(UiUtils.translateText(text), type)
    }
}
