/*
 * A TextInputLayout that passes error, helper, hint and tooltip text through translateText before
 * the superclass shows it. Construction reaches into private fields by reflection: in RTL locales
 * the counter view is forced to left-to-right text direction. Outside RTL locales, FontHelper's
 * typeface replaces the default.
 */
package org.ElvaNor.CAGExhibition.customSystemViews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ReflectUtils
import com.google.android.material.R
import com.google.android.material.internal.CollapsingTextHelper
import com.google.android.material.textfield.TextInputLayout

import app.common.LocaleUtil
import app.common.FontHelper
import app.common.UiUtils.translateText
import app.view2.LogUtils

/**
 * RestrictedApi is suppressed for the internal CollapsingTextHelper, and LeakingThis for calling
 * members on this while an open class is still being built.
 */
@SuppressLint("RestrictedApi")
@Suppress("LeakingThis")
open class CustomTextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.textInputStyle
) : TextInputLayout(context, attrs, defStyleAttr) {

    init {
        if (LocaleUtil.isRtl() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            var counterView: TextView? = null
            try {
                // counterView is a private TextInputLayout field; if reflection fails, the
                // exception is printed and the null result makes the next line a no-op.
                counterView = ReflectUtils.reflect(this).field("counterView").get<TextView>()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Keeps counter text such as 5/20 in left-to-right order inside an RTL layout.
            counterView?.textDirection = View.TEXT_DIRECTION_LTR
        }
        try {
            val collapsingTextHelper = ReflectUtils.reflect(this).field("collapsingTextHelper").get<CollapsingTextHelper>()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.log("e:" + e + "  msg:" + e.message)
        }
        if (!LocaleUtil.isRtl()) {
            typeface = FontHelper.loadTypeface()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        if (error?.isNotEmpty() == true) {
            // The error state needs no extra drawing.
        }
        super.onDraw(canvas)
    }

    override fun setError(error: CharSequence?) {
        super.setError(translateText(error))
    }

    override fun setHelperText(helperText: CharSequence?) {
        super.setHelperText(translateText(helperText))
    }

    override fun setHint(hint: CharSequence?) {
        super.setHint(translateText(hint))
    }

    override fun setTooltipText(helperText: CharSequence?) {
        super.setTooltipText(translateText(helperText))
    }
}
