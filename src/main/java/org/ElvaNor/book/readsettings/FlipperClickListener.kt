/*
 * Moves the host's view_flipper off panel 0 and animates its height to fit: kind 0 shows panel 1,
 * kind 1 shows panel 2, and any other kind does nothing. The target height is that child's
 * getViewHeight() plus 16dp.
 */
package org.ElvaNor.book.readsettings

import android.view.View
import app.common.UiUtils
import kotlinx.android.synthetic.main.popup_read_settings.view.*
import app.view.util.floatDpToPx
import app.view2.getViewHeight as measureHeight

class FlipperClickListener(private val kind: Int, private val host: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Host must be a View. Clicks made while another panel is shown are ignored.
                if ((host as android.view.View).view_flipper.displayedChild == 0) {
                    host.view_flipper.showNext()
                    UiUtils.animateHeight(
                        host.view_flipper,
                        host.view_flipper.height,
                        (host.view_flipper.getChildAt(1).measureHeight() + floatDpToPx(16f)),
                        300
                    )
                }
            }
            1 -> {
                if ((host as android.view.View).view_flipper.displayedChild == 0) {
                    // Sets the index directly, skipping panel 1.
                    host.view_flipper.displayedChild = 2
                    UiUtils.animateHeight(
                        host.view_flipper,
                        host.view_flipper.height,
                        (host.view_flipper.getChildAt(2).measureHeight() + floatDpToPx(16f)),
                        300
                    )
                }
            }
            else -> {
            }
        }
    }
}
