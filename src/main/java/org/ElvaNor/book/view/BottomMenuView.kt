/*
 * Bottom reading menu with a seek bar whose value is shown as a percent label and reported through
 * onProgress. It slides in and out vertically and pads itself for a navigation bar when one is
 * shown. setProgress updates both bar and label from outside.
 */
package org.ElvaNor.book.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.common.LocaleUtil
import app.view.util.measureView
import app.view2.inflate3
import app.view2.show
import carbon.widget.SeekBar
import org.ElvaNor.book.R
import app.view2.ActivityUtils

class BottomMenuView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        attrId: Int = -1
) : LinearLayout(context, attributeSet, attrId) {
    /**
     * Invoked with the seek bar value truncated to Int on each change; when null, changes only
     * update the label.
     */
    var onProgress: ((Int) -> Unit)? = null
    /**
     * Read once at construction, so the patch decision below is fixed for the view's lifetime.
     */
    private val hasNavPatch = ActivityUtils.isNavigationBarShown()

    init {
        orientation = VERTICAL
        inflate3(R.layout.layout_bottom_menu, true)
        findViewById<SeekBar>(R.id.sb_progress).apply {
            setOnValueChangedListener { seekBar, fl ->
                this@BottomMenuView.findViewById<TextView>(R.id.tv_progress).text = String.format(
                        LocaleUtil.getLocale(), "%d%%", fl.toInt()
                )
                // toInt truncates, so a value of 42.7 shows as 42% and reports 42.
                onProgress?.invoke(fl.toInt())
            }
        }
        // With a shown nav bar the patch view is sized to its height so the menu content sits
        // above it; otherwise the patch is removed entirely.
        if (hasNavPatch) {
            findViewById<View>(R.id.nav_patch).layoutParams.height = ActivityUtils.getNavigationBarHeight()
        } else {
            removeView(findViewById<View>(R.id.nav_patch))
        }
    }

    fun animateIn() {
        show()
        // Starts shifted down by measureView()'s second value, then animates back to 0.
        translationY = measureView()[1].toFloat()
        // setListener(null) clears a HideWhenDone left by animateOut, since the view animator
        // keeps its listener; otherwise the menu would hide again when this slide ends.
        animate().translationY(0f).setListener(null).start()
    }

    /** Slides down out of sight, then hides. */
    fun animateOut() {
        animate().translationY(height.toFloat()).setListener(HideWhenDone(this)).start()
    }

    /**
     * Sets the label directly as well as the bar, using the same percent format as the change
     * listener.
     */
    fun setProgress(progress: Int) {
        findViewById<SeekBar>(R.id.sb_progress).setValue(progress.toFloat())
        findViewById<TextView>(R.id.tv_progress).text = String.format(
                LocaleUtil.getLocale(), "%d%%", progress
        )
    }
}
