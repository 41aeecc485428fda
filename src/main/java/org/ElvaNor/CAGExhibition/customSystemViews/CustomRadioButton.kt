/*
 * A radio button that routes setText through translateText and runs applyTextAttributes once, in
 * init, with its attribute set and style.
 */
package org.ElvaNor.CAGExhibition.customSystemViews

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton

import app.view.TextHelper.applyTextAttributes
import app.common.UiUtils.translateText

class CustomRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.radioButtonStyle
) : AppCompatRadioButton(context, attrs, defStyleAttr) {

    init {
        applyTextAttributes(this, attrs, defStyleAttr)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(translateText(text), type)
    }
}
