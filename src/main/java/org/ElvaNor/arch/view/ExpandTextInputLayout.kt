/*
 * Extends a text input layout with a clear-text button that sits beside the password toggle when
 * the field starts in password-toggle mode. The init block reaches the parent's input frame and
 * dummy drawable by reflection, then inflates and tints the extra button. addView wires focus and
 * text listeners onto the EditText and puts the button into the frame. Those listeners drive the
 * button's visibility and call updateCompoundDrawables, which widens or narrows an invisible end
 * drawable so the text stops short of the visible icons; onMeasure repeats that step. Errors are
 * cleared on focus and on typing, and loseFocusVerify runs when focus leaves.
 */
package org.ElvaNor.arch.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat

import com.blankj.utilcode.R.attr
import com.blankj.utilcode.util.ReflectUtils
import com.google.android.material.R as MaterialR
import com.google.android.material.internal.CheckableImageButton

import org.ElvaNor.CAGExhibition.customSystemViews.CustomTextInputLayout
import org.ElvaNor.arch.R as MiscR

import app.view.util.floatDpToPx

import app.view2.AppUtils
import app.view2.isShow
import app.view2.setMarginRight

class ExpandTextInputLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : CustomTextInputLayout(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet?):this(context, attrs, 0){ }
    constructor(context: Context):this(context, null, 0){ }

    /**
     * Called with the current text, or an empty string if it is null, each time the EditText loses
     * focus; its Boolean result is ignored here, so showing any error is up to the callback.
     */
    var loseFocusVerify:((String)->Boolean)? = null
    private var inputFrame:FrameLayout? = null
    /**
     * Transparent end compound drawable whose bounds set how much room the text leaves at its end;
     * it may be the parent's own dummy drawable obtained by reflection in init.
     */
    private var dummyEndIconDrawable :Drawable? = null

    /**
     * Extra clear-text button; it exists only when init could reach the input frame in
     * password-toggle mode.
     */
    private var endIconView:CheckableImageButton? = null

    /**
     * Invokes the parent's private applyIconTint by reflection with its stored end-icon tint list
     * and mode, so the tint also reaches the extra button. It does nothing without the button, and
     * any reflection failure is swallowed, leaving the button's tint unchanged.
     */
    fun applyEndIconTint() {
        val endIconView = endIconView?:return
        try{
            val hook = ReflectUtils.reflect(this)
            hook.method("applyIconTint",
                endIconView,
                hook.field("hasEndIconTintList").get(),
                hook.field("endIconTintList").get(),
                hook.field("hasEndIconTintMode").get(),
                hook.field("endIconTintMode").get())
        }catch (e:Exception){
        }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        // The listeners go on the editText property rather than on child; setting
        // onFocusChangeListener replaces any focus listener the EditText already had.
        if(child is EditText){
            editText?.onFocusChangeListener = object :View.OnFocusChangeListener{
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    // In clear-text mode the standard end icon shows only while the field is
                    // focused and its text is non-empty: focused with "ab" shows it, and losing
                    // focus hides it.
                    if(endIconMode == END_ICON_CLEAR_TEXT) {
                            setEndIconVisible(hasFocus && editText!!.text.isNotEmpty())
                    }
                    if(hasFocus){
                        if(isErrorEnabled)error="" //clear the shown error when the field gains focus
                    }else{
                        loseFocusVerify?.invoke(editText!!.text?.toString()?:"")
                    }

                    // The extra button follows the same rule, then the reserved end width is
                    // recomputed to match it.
                    endIconView?.run {
                        this.visibility = if(hasFocus && editText!!.text.isNotEmpty()) View.VISIBLE else View.GONE
                        updateCompoundDrawables()
                    }

                }

            }
            editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    endIconView?.run {
                        // Typing re-evaluates visibility, so deleting the last character while
                        // focused hides the button and typing the first character shows it.
                        this.visibility = if(editText!!.hasFocus() && !s.isNullOrEmpty()) View.VISIBLE else View.GONE
                        updateCompoundDrawables()
                    }
                    if(!error.isNullOrEmpty())error = "" //when user typing, the invalid message should be disappear

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }


            });
            // The button inflated in init was not attached to its parent, so it is attached here,
            // and only in password-toggle mode.
            if(endIconMode == END_ICON_PASSWORD_TOGGLE){
                inputFrame?.addView(endIconView)
            }
        }
    }
    /**
     * Keeps the start, top and bottom compound drawables and swaps the end one for the dummy. The
     * dummy is 1px high and 96dp wide while the extra button is shown or 48dp wide when it is
     * hidden, so one extra 48dp slot appears only with the button. Does nothing until an EditText
     * exists.
     */
    fun updateCompoundDrawables() {
        val et = editText?:return
        val compoundDrawables = TextViewCompat.getCompoundDrawablesRelative(et)
        if(dummyEndIconDrawable == null){
            dummyEndIconDrawable = ColorDrawable()
        }
        dummyEndIconDrawable?.let {
            val isShow = endIconView?.isShow()?:false
            val endIconDummyWidth = floatDpToPx(if(isShow) 96f else 48f)
            it.setBounds(0,0,endIconDummyWidth, 1)
        }

        TextViewCompat.setCompoundDrawablesRelative(et,
            compoundDrawables[0],
            compoundDrawables[1],
            dummyEndIconDrawable!!,compoundDrawables[3])
    }
    /**
     * Reapplies the end drawable after every measure in password-toggle mode so the reserved width
     * keeps matching the button's current visibility.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if(endIconMode == END_ICON_PASSWORD_TOGGLE) {
            updateCompoundDrawables()
        }
    }

    /**
     * Tint changes are forwarded to the extra button as well; see applyEndIconTint.
     */
    override fun setEndIconTintList(endIconTintList: ColorStateList?) {
        super.setEndIconTintList(endIconTintList)
        applyEndIconTint()
    }


    override fun setEndIconTintMode(endIconTintMode: PorterDuff.Mode?) {
        super.setEndIconTintMode(endIconTintMode)
        applyEndIconTint()
    }

    override fun setEndIconVisible(visible: Boolean) {
        // In clear-text mode a request to show is turned into hidden while the EditText exists and
        // lacks focus. With no EditText yet, the null result does not equal false, so the request
        // passes through unchanged.
        super.setEndIconVisible(visible && !(endIconMode == END_ICON_CLEAR_TEXT && editText?.hasFocus() == false))
    }

    init {
        // Everything below applies only when the end icon mode is already password-toggle at
        // construction, for example when it is set from XML attributes.
        if(endIconMode == END_ICON_PASSWORD_TOGGLE) {
            // A reflection failure leaves inputFrame or dummyEndIconDrawable null, and a null
            // frame skips creating the extra button entirely.
            inputFrame = try {
                ReflectUtils.reflect(this).field("inputFrame").get<FrameLayout>()
            } catch (e: Exception) {
                e.printStackTrace();null
            }
            dummyEndIconDrawable = try {
                ReflectUtils.reflect(this).field("endIconDummyDrawable").get<Drawable>()
            } catch (e: Exception) {
                e.printStackTrace();
                null
            }
            // The frame is passed as the parent for layout params, but the button is not attached
            // to it.
            endIconView = inputFrame?.run {
                LayoutInflater.from(this@ExpandTextInputLayout.context).inflate(
                    MaterialR.layout.design_text_input_end_icon,
                    this, false) as CheckableImageButton
            }
            if (inputFrame != null) {
                val cancelRes = MaterialR.drawable.mtrl_ic_cancel
                val appContext = AppUtils.getAppContext()
                // Loads the cancel icon through AppCompatResources unless its id equals one of the
                // two theme attribute ids, in which case AppUtils resolves it as a theme
                // attribute.
                val drawable = if (cancelRes != attr.selectableItemBackground && cancelRes != attr.actionBarItemBackground) {
                    AppCompatResources.getDrawable(appContext, cancelRes) as Drawable
                } else {
                    AppUtils.getAttrDrawable(appContext, cancelRes)
                }
                val endIconColor = ContextCompat.getColor(AppUtils.getAppContext(), MiscR.color.text3)
                // At API 21 and below a SRC_IN color filter stands in for tinting; newer levels
                // tint through DrawableCompat.
                if (Build.VERSION.SDK_INT <= 21) {
                    drawable.setColorFilter(endIconColor, PorterDuff.Mode.SRC_IN)
                } else {
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable), endIconColor)
                }
                endIconView?.setImageDrawable(drawable)
                // Offset 48dp from the end, which matches the width of one icon slot in
                // updateCompoundDrawables.
                endIconView?.setMarginRight(floatDpToPx(48f))


                // Clearing the text triggers afterTextChanged, which then hides this button.
                endIconView?.setOnClickListener {
                    editText?.text = SpannableStringBuilder("")
                }
                // The button starts hidden, so the first updateCompoundDrawables reserves only
                // 48dp.
                endIconView?.run {
                    visibility = View.GONE
                    updateCompoundDrawables()
                }
            }
            // The standard password-toggle icon gets the same text3 color.
            endIconDrawable?.run {
                val endIconColor = ContextCompat.getColor(AppUtils.getAppContext(), MiscR.color.text3)
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    this.setColorFilter(endIconColor, PorterDuff.Mode.SRC_IN)
                } else {
                    DrawableCompat.setTint(DrawableCompat.wrap(this), endIconColor)
                }

            }
        }
    }
}
