/*
 * A button whose text passes through translateText before AppCompatButton stores it; inflated
 * instances also get applyTextAttributes with their attribute set and style.
 */
package org.ElvaNor.CAGExhibition.customSystemViews

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import app.view.TextHelper.applyTextAttributes
import app.common.UiUtils.translateText

class CustomButton : AppCompatButton {

    constructor(context: Context) : super(context)

    /**
     * Kotlin dispatches to this override even while the superclass constructor sets text from XML.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType) = super.setText(translateText(text), type)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.buttonStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        applyTextAttributes(this, attrs, defStyle)
    }

}
