/*
 * A BottomSheetDialog base that sizes itself in onCreate and then hands off to subclasses.
 * onCreate fixes the window to full width at the bottom of the screen, with both the window height
 * and the peek height at 65% of b.H(). It then hands the behavior a callback that dismisses the
 * dialog once the sheet is hidden. The BottomSheetBehavior is found lazily from the
 * design_bottom_sheet view and cached. The subclass's initViews runs at the end of onCreate, and
 * setContentView rounds the sheet's top corners and applies the peek height and callback again.
 */
package org.ElvaNor.arch.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.google.android.material.R as MaterialR
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.R
import app.view2.AppUtils
import v.a0.b

abstract class BaseBottomDialog(context: Context) : BottomSheetDialog(context, 0) {
    /**
     * Stored at once, but passed to the behavior only after onCreate and only when above 0.
     */
    private var peekHeight: Int = 0
    private var expandedHeight: Int = 0
    /**
     * Captured once when the dialog is constructed.
     */
    private val dialogWindow: Window? = this.window
    /**
     * false until onCreate, so setPeekHeight calls made earlier only store the value.
     */
    private var initialized: Boolean = false
    /**
     * Cached by findBehavior once the sheet view is found and never looked up again.
     */
    private var behavior: BottomSheetBehavior<*>? = null
    private var screenHeight: Int = 0
    @JvmField
    protected var dialogWidth: Int = 0

    /**
     * Returns null while the window has no design_bottom_sheet view yet; a later call retries the
     * lookup.
     */
    fun findBehavior(): BottomSheetBehavior<*>? {
        if (behavior != null) {
            return behavior
        }

        val bottomSheet = dialogWindow!!.findViewById<View>(MaterialR.id.design_bottom_sheet)
        if (bottomSheet != null) {
            behavior = BottomSheetBehavior.from(bottomSheet)
            return behavior
        }

        return null
    }

    /**
     * Turns hiding the sheet, for example by swiping it down, into a dismiss of the whole dialog.
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, @BottomSheetBehavior.State newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
                // Put the sheet back into the collapsed state after dismissing
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    fun setPeekHeight(peekHeight: Int) {
        this.peekHeight = peekHeight
        if (initialized && this.peekHeight > 0 && findBehavior() != null) {
            behavior!!.peekHeight = this.peekHeight
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialized = true
        screenHeight = b.H()
        // With b.H() at 1999, both heights become (1999 * 0.65).toInt() = 1299, since toInt
        // truncates 1299.35.
        setPeekHeight((screenHeight * 0.65).toInt()) // 65% of device screen height
        this.expandedHeight = (screenHeight * 0.65).toInt() // 65% of device screen height
        if (initialized && expandedHeight > 0) {
            // The window height matches the peek height, so the collapsed sheet fills the window.
            this.dialogWindow!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, this.expandedHeight)
            this.dialogWindow.setGravity(Gravity.BOTTOM)
        }

        // Without a sheet view at this point, the callback is attached later by setContentView.
        if (findBehavior() != null) {
            // Replaces any callbacks already registered with sheetCallback
            behavior!!.setBottomSheetCallback(sheetCallback)
        }

        if (a.z0()) {
            if (dialogWidth > 0) {
                val window = this.dialogWindow
                val params = window!!.attributes
                params.width = dialogWidth
                window.attributes = params
                // Tapping outside is set to cancel only in this branch.
                setCanceledOnTouchOutside(true)
            }
        }
        // Runs after the sizing and the callback setup; a setContentView call made from here goes
        // through the override below.
        initViews()
    }

    protected abstract fun initViews()

    override fun setContentView(view: View) {
        super.setContentView(view)
        if (dialogWindow != null) {
            // The !! throws if the content view has no design_bottom_sheet view; the rounded
            // background is mutated so changes to it stay local to this sheet.
            val bottomSheet = dialogWindow.findViewById<View>(MaterialR.id.design_bottom_sheet)!!
            bottomSheet.background = AppUtils.getDrawable(R.drawable.bg_round_top_left_right).mutate()
        }
        // Applies the stored peek height again now that the behavior may be findable; before
        // onCreate this still only stores it.
        setPeekHeight(this.peekHeight)
        if (findBehavior() != null) {
            behavior!!.setBottomSheetCallback(sheetCallback)
        }
    }
}
