/*
 * A TextInputEditText that routes setText through translateText. When it is built from attributes,
 * it also applies applyTextAttributes, aligns its text to the view start in RTL locales and makes
 * itself focusable.
 */
package org.ElvaNor.CAGExhibition.customSystemViews

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText

import app.view.TextHelper.applyTextAttributes
import app.common.LocaleUtil
import app.common.UiUtils.translateText

class CustomTextInputEditText : TextInputEditText {

    constructor(context: Context) : super(context)

    override fun setText(text: CharSequence?, type: TextView.BufferType?) = super.setText(translateText(text), type)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.editTextStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyTextAttributes(this, attrs, defStyleAttr)
        // textAlignment exists from API 17, hence the JELLY_BEAN_MR1 check; under an RTL layout
        // direction, view start is the right edge.
        if (LocaleUtil.isRtl() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
        }
        isFocusableInTouchMode = true
        isFocusable = true
    }

}
