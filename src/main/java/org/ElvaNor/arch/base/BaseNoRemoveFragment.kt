/*
 * Base fragment that installs its own back-press callback, enabled only while the fragment is
 * visible. The callback calls b.R on the fragment and then the optional onBackPressedAction. The
 * hidden flag survives recreation through the "isHidden" key, which is written in
 * onSaveInstanceState and read back in onActivityCreated.
 */
package org.ElvaNor.arch.base

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import org.ElvaNor.base.BaseFragment
import v.a0.b

abstract class BaseNoRemoveFragment : BaseFragment() {

    var backPressedCallback: OnBackPressedCallback? = null
    var onBackPressedAction: (() -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                b.R(this@BaseNoRemoveFragment)
                onBackPressedAction?.invoke()
            }
        }

        if (savedInstanceState != null) {
            backPressedCallback?.isEnabled =
                    !savedInstanceState.getBoolean("isHidden")
            if (savedInstanceState.getBoolean("isHidden")) {

            }
        }

        // The callback is registered against the view lifecycle, so it is dropped when the view is
        // destroyed and a fresh one is added the next time.
        activity?.onBackPressedDispatcher?.addCallback(
            this.viewLifecycleOwner, backPressedCallback!!
        )
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        backPressedCallback?.isEnabled = !hidden
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isHidden", isHidden)
    }

    override fun releaseResources() {}

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }

}
