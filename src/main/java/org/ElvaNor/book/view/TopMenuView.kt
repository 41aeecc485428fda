/*
 * Builds the top bar of the reading screen: a back button, a reading-settings popup button and a
 * bookmark toggle. A status-bar patch is kept above them only when DisplayUtils asks for it. Every
 * click goes through one listener class, keyed by kind. The bookmark flips its own selected state
 * and then reports the new value through onBmChecked.
 */
package org.ElvaNor.book.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.view2.ActivityUtils
import app.util.DisplayUtils
import app.view2.inflate3
import app.view2.setEnabledAlpha
import kotlinx.android.synthetic.main.layout_top_menu.view.*
import org.ElvaNor.book.R
import org.ElvaNor.book.readsettings.ReadSettingsPopup

class TopMenuView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, attrId: Int = -1) : LinearLayout(context, attributeSet, attrId) {
    /**
     * Receives the bookmark's state after the flip. When it is null, the toggle still happens but
     * nothing is told.
     */
    var onBmChecked: ((b: Boolean) -> Unit)? = null

    init {
        orientation = VERTICAL
        inflate3(R.layout.layout_top_menu, true)
        // The back listener casts context to Activity, so the view must be inflated with an
        // Activity context.
        iv_back.setOnClickListener(TopMenuClickListener(0, context))
        iv_font.setOnClickListener(TopMenuClickListener(1, context))
        iv_bookmark.setOnClickListener(TopMenuClickListener(2, this))

        // The patch takes the status bar's height and turns black unless its colour is to be kept.
        // Otherwise it is removed from the layout.
        if (DisplayUtils.showStatusBarPatch()) {
            status_bar_patch.layoutParams.height = ActivityUtils.statusBarHeight()
            if (!DisplayUtils.keepStatusBarPatchColor()) {
                status_bar_patch.background = ColorDrawable(Color.BLACK)
            }
        } else {
            removeView(status_bar_patch)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        iv_font.setEnabledAlpha(enabled)
        iv_bookmark.setEnabledAlpha(enabled)
        iv_search.setEnabledAlpha(enabled)
    }

    /** Slides up out of sight, then hides. */
    fun animateOut() {
        animate().translationY(-height.toFloat()).setListener(HideWhenDone(this)).start()
    }

    class TopMenuClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(v: View) {
            when (kind) {
                0 -> (target as Activity).onBackPressed()
                1 -> ReadSettingsPopup(target as Context).showPopupWindow(v)
                // isSelected is flipped first, so the callback gets the new value.
                2 -> {
                    (target as TopMenuView).iv_bookmark.isSelected = !(target as TopMenuView).iv_bookmark.isSelected
                    (target as TopMenuView).onBmChecked?.invoke((target as TopMenuView).iv_bookmark.isSelected)
                }
                else -> throw NullPointerException()
            }
        }
    }
}
