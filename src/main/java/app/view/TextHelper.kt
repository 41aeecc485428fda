/*
 * Re-sets a text view's XML text and hint from their resource ids through
 * UiUtils.getLocalizedString, so both follow the locale applied to the view's context rather than
 * the value the view already loaded.
 */
package app.view

import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView
import app.common.LocaleContextWrapper
import app.common.UiUtils
import org.ElvaNor.arch.R

/**
 * Reads the `android:text` / `android:hint` resource ids of a [TextView] and sets them again through
 * [UiUtils.getLocalizedString], applying the locale to the view's context first.
 */
object TextHelper {
    /**
     * Needs the attributes the view was built with; with null attrs nothing is read or changed.
     */
    fun applyTextAttributes(mView: TextView, attrs: AttributeSet?, defStyle: Int) {
        if (attrs == null) {
            return
        }

        val a = mView.context.obtainStyledAttributes(
            attrs,
            R.styleable.TextHelper,
            defStyle, 0
        )

        // Only resource references are rewritten: a literal android:text yields id 0 here and
        // stays as the view set it.
        val textRes = if (a.hasValue(R.styleable.TextHelper_android_text)) a.getResourceId(R.styleable.TextHelper_android_text, 0) else 0
        val hintRes = if (a.hasValue(R.styleable.TextHelper_android_hint)) a.getResourceId(R.styleable.TextHelper_android_hint, 0) else 0

        if (textRes != 0) {
            if (mView.getContext() != null) {
                LocaleContextWrapper.applyLocale(mView.getContext())
            }

            // EditText gets an editable SpannableStringBuilder; other views take the string as is.
            mView.text = if (mView is EditText) SpannableStringBuilder(UiUtils.getLocalizedString(textRes)) else UiUtils.getLocalizedString(textRes)
        }

        if (hintRes != 0) {
            if (mView.getContext() != null) {
                LocaleContextWrapper.applyLocale(mView.getContext())
            }
            mView.hint = UiUtils.getLocalizedString(hintRes)
        }

        // Recycled only after both reads; the array must not be used afterwards.
        a.recycle()
    }
}
