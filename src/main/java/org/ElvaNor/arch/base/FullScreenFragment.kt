/*
 * Base DialogFragment whose subclasses supply a layout and the initView and initData hooks, which
 * run once the view exists. resizeDialog sizes the dialog on resume and on each configuration
 * change. The view gets a rounded or themed background, and the dialog closes on the back key, the
 * toolbar navigation or any toolbar menu item. When a.A0() holds, an extra back-press callback on
 * the activity also dismisses it, and dismiss hides the soft keyboard.
 */
package org.ElvaNor.arch.base

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.fragment.app.DialogFragment
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.R
import v.a0.b
import app.view.util.j

abstract class FullScreenFragment : DialogFragment() {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    /**
     * Does nothing until the dialog and its window exist. Width is 73% of the smaller of b.I() and
     * b.H(), and height is 62% of b.H() when b.d0() holds, otherwise j.m(500F); for example, 1080
     * and 1920 give 788 by 1190.
     */
    fun resizeDialog() {
        if (dialog != null && dialog!!.window != null) {
            val w = b.I()
            val h = b.H()

            val innerMaxHeight =
                if (b.d0()) {
                    (h * 0.62).toInt()
                } else {
                    j.m(500F)
                }

            dialog!!.window!!.setLayout((Math.min(w, h) * 0.73).toInt(), innerMaxHeight)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (a.A0()) {
            // The fragment is the lifecycle owner here, so the callback is removed when the
            // fragment is destroyed.
            activity?.onBackPressedDispatcher?.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        this@FullScreenFragment::class.java
                        dismiss()
                    }
                })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        resizeDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Only the key-up of a back press that was not cancelled dismisses, so a single press acts
        // once and a cancelled press is ignored; returning true keeps the dialog's own back
        // handling from also running.
        dialog.setOnKeyListener { _, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event!!.action == KeyEvent.ACTION_UP) && !event.isCanceled) {
                dismiss()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onResume() {
        super.onResume()
        resizeDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A view without its own background gets the rounded drawable when a.z0() holds, otherwise
        // the background2 colour. An existing bitmap background is rounded only when a.z0() holds.
        if (view.background == null) {
            if (a.z0()) {
                view.background = resources.getDrawable(R.drawable.bg_dialog_rounded)
            } else {
                view.setBackgroundColor(
                    ContextCompat.getColor(
                        app.view2.r.c(),
                        R.color.background2
                    )
                )
            }
        } else {
            if (view.background is BitmapDrawable && a.z0()) {
                val bitmap = (view.background as BitmapDrawable).bitmap
                val roundedBitmapDrawable: RoundedBitmapDrawable =
                    RoundedBitmapDrawableFactory.create(resources, bitmap)

                roundedBitmapDrawable.cornerRadius = j.m(12F).toFloat()
                view.background = roundedBitmapDrawable
            }
        }

        val toolbar = view.findViewById<View>(R.id.toolbar)
        if (toolbar != null && toolbar is Toolbar) {
            toolbar.setNavigationIcon(R.drawable.ic_backspace)
            toolbar.setNavigationOnClickListener { dismiss() }
            // Any menu item dismisses the dialog and reports the click as handled.
            toolbar.setOnMenuItemClickListener {
                dismiss()
                true
            }
        }

        // Consume clicks on the content so they do not reach the dialog behind it
        view.setOnClickListener(NoOpClickListener)
        view.isFocusable = true
        view.isFocusableInTouchMode = true

        // initView runs before initData, after the background and toolbar are set, so subclasses
        // see the finished view.
        initView()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun dismiss() {
        super.dismiss()
        // The keyboard is hidden through the activity when a.A0() holds; otherwise it is hidden
        // through the view, but only if the dialog and view still exist and a.z0() holds.
        if (activity != null && a.A0()) {
            com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(activity!!)
        } else if (dialog != null && view != null && a.z0()) {
            com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(this.view!!)
        }
    }

}
