/*
 * Start-side counterpart of the end-margin callback: writes marginStart and leftMargin in px
 * converted from primaryMargin in portrait or secondaryMargin otherwise, through the
 * ResizeManager's postOrRun.
 */
package org.lorsavan.screenadapt.adapt

import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat
import app.common.UiUtils
import app.view.layout.ResizeManager
import app.view.layout.ViewAttachCallback

/**
 * 根据leftMargin进行调节
 */
class MarginStartAdapt(private val adapter: ResizeManager,
                       private val targetView: View,
                       private val primaryMargin: Int,
                       private val secondaryMargin: Int,
                       view: View) : ViewAttachCallback(view) {

    override fun onViewAttached() {
        val isPortrait = UiUtils.isPortrait()
        if (isPortrait) {
            // Orientation is read once per call, and the block keeps that choice. It needs
            // MarginLayoutParams, or the cast throws.
            adapter.postOrRun(targetView, targetView.layoutParams == null) {
                MarginLayoutParamsCompat.setMarginStart(targetView.layoutParams as ViewGroup.MarginLayoutParams, UiUtils.dpToPx(primaryMargin))
                (targetView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = UiUtils.dpToPx(primaryMargin)
                targetView.requestLayout()
            }
        } else {
            adapter.postOrRun(targetView, targetView.layoutParams == null) {
                MarginLayoutParamsCompat.setMarginStart(targetView.layoutParams as ViewGroup.MarginLayoutParams, UiUtils.dpToPx(secondaryMargin))
                (targetView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = UiUtils.dpToPx(secondaryMargin)
                targetView.requestLayout()
            }
        }
    }
}
