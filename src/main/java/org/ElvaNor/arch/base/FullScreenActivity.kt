/*
 * Base activity that, when a.z0() is true, shows itself as a centred dialog with a transparent
 * window and a rounded background, closes on an outside touch and slides down on finish. onCreate
 * sets up the window and background and then sizes it through applyWindowSize. applyWindowSize
 * runs again after every configuration change, so the size follows rotation. setupToolbar wires
 * the navigation button to back and the menu items to FinishAllListener.
 */
package org.ElvaNor.arch.base

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.R
import org.ElvaNor.base.BaseActivity
import v.a0.b
import app.view.util.j

abstract class FullScreenActivity : BaseActivity() {

    override fun enforcePortraitIfNeeded() {
        // Portrait is forced only when a.A0() holds and a.D0 returns false for this activity.
        if (a.A0() && !a.D0(this)) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    fun applyWindowSize() {
        if (a.z0()) {
            val w = b.I()
            val h = b.H()

            val attribs = this.window.attributes
            // Width is 73% of the smaller of b.I() and b.H(), so 1080 and 1920 give 788. Height is
            // 62% of b.H() when b.d0() is true (1920 gives 1190), otherwise j.m(500F).
            attribs.width = (Math.min(w, h) * 0.73).toInt()
            attribs.height =
                if (b.d0()) {
                    (h * 0.62).toInt()
                } else {
                    j.m(500F)
                }

            this.window.attributes = attribs
        }
    }

    override fun finish() {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(this)
        super.finish()
        // Called after super.finish(), so the slide-down animation replaces the default exit
        // transition.
        if (a.z0()) {
            overridePendingTransition(R.anim.anim_slide_in_down, R.anim.anim_slide_out_down)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyWindowSize()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (a.z0()) {
            setFinishOnTouchOutside(true)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.CENTER)
            val rootView = (this.findViewById<View>(android.R.id.content) as FrameLayout).rootView
            // A missing or fully transparent background gets the rounded dialog drawable. A bitmap
            // background is rewrapped with a corner radius from j.m(12F). Any other drawable is
            // left unchanged.
            if (rootView.background == null) {
                rootView.background = resources.getDrawable(R.drawable.bg_dialog_rounded)
            } else {
                if (rootView.background is ColorDrawable && (rootView.background as ColorDrawable).color == Color.TRANSPARENT) {
                    rootView.background = resources.getDrawable(R.drawable.bg_dialog_rounded)
                } else if (rootView.background is BitmapDrawable) {
                    val bitmap = (rootView.background as BitmapDrawable).bitmap
                    val roundedBitmapDrawable: RoundedBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(resources, bitmap)

                    roundedBitmapDrawable.cornerRadius = j.m(12F).toFloat()
                    rootView.background = roundedBitmapDrawable
                }
            }
            applyWindowSize()
        }
    }

    override fun setupToolbar() {
        val toolbar = this.findViewById<View>(R.id.toolbar)
        if (toolbar != null && toolbar is Toolbar) {
            toolbar.setNavigationOnClickListener { onBackPressed() }
            toolbar.setOnMenuItemClickListener(FinishAllListener)
        }
    }

}
