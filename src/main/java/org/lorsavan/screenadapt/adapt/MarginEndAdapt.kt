/*
 * Sets a view's end margin, and its right margin too, from a dp value chosen by orientation:
 * primaryMargin when UiUtils.isPortrait() is true, otherwise secondaryMargin. The write goes
 * through the ResizeManager's postOrRun along with whether the view still lacks layout params, and
 * a layout is requested afterwards.
 */
package org.lorsavan.screenadapt.adapt

import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat
import app.common.UiUtils
import app.view.layout.ResizeManager
import app.view.layout.ViewAttachCallback

/**
 * 根据rightMargin进行调节
 */
class MarginEndAdapt(private val adapter: ResizeManager,
                     private val targetView: View,
                     private val primaryMargin: Int,
                     private val secondaryMargin: Int,
                     view: View) : ViewAttachCallback(view) {

    override fun onViewAttached() {
        val isPortrait = UiUtils.isPortrait()
        if (isPortrait) {
            // Orientation is read once per call, and the block uses that choice. It casts
            // layoutParams to MarginLayoutParams, so it throws if they are another type or still
            // null when it runs.
            adapter.postOrRun(targetView, targetView.layoutParams == null) {
                MarginLayoutParamsCompat.setMarginEnd(targetView.layoutParams as ViewGroup.MarginLayoutParams, UiUtils.dpToPx(primaryMargin))
                (targetView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = UiUtils.dpToPx(primaryMargin)
                targetView.requestLayout()
            }
        } else {
            adapter.postOrRun(targetView, targetView.layoutParams == null) {
                MarginLayoutParamsCompat.setMarginEnd(targetView.layoutParams as ViewGroup.MarginLayoutParams, UiUtils.dpToPx(secondaryMargin))
                (targetView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = UiUtils.dpToPx(secondaryMargin)
                targetView.requestLayout()
            }
        }
        targetView.requestLayout()
    }
}
