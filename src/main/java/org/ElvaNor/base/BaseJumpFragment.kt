/*
 * Adds back handling on top of BaseFragment. A back-press callback, tied to the view lifecycle,
 * pops the back stack unless shouldInterceptBack returns true. The toolbar's navigation click goes
 * through the activity's back press and so reaches that callback. A root view with no background
 * gets background2.
 */
package org.ElvaNor.base

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import org.ElvaNor.arch.R

abstract class BaseJumpFragment : BaseFragment() {

    /**
     * Registered here, once the view exists, because the callback is bound to viewLifecycleOwner;
     * it is removed when the view is destroyed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerBackPressCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // Replaces the listener set in BaseFragment, so the arrow goes through the dispatcher and
        // honours shouldInterceptBack.
        toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // 自动设置 root 背景中立色（仅当背景为空时，兜底风格）
        if (view.background == null) {
            view.background = ColorDrawable(
                ContextCompat.getColor(
                    app.view2.r.c(),
                    R.color.background2
                )
            )
        }
    }

    protected open fun shouldInterceptBack(): Boolean {
        return false
    }

    protected open fun registerBackPressCallback() {
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The callback stays enabled, so when this returns true the press is consumed
                    // and nothing happens; exceptions from popBackStack are discarded.
                    if (!shouldInterceptBack()) {
                        try {
                            activity?.supportFragmentManager?.popBackStack()
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }
        )
    }

    override fun releaseResources() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }
}
