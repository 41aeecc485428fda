package org.ElvaNor.arch.customSystemViews

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.common.UiUtils
import app.view.TextHelper
import carbon.widget.Button

/**
 * Carbon button that reads its text resources in the app locale and passes all displayed text
 * through UiUtils.translateText, like the app's other text widgets.
 */
class CarbonButtonEx2(context: Context, attrs: AttributeSet?) : Button(context, attrs) {
    init {
        TextHelper.applyTextAttributes(this, attrs, android.R.attr.buttonStyle)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(UiUtils.translateText(text), type)
    }
}
