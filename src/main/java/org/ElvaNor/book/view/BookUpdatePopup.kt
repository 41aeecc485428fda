/*
 * Transparent-background popup that, when shown, places itself beside the anchor and moves its
 * background arrow to match the layout direction.
 */
package org.ElvaNor.book.view

import android.content.Context
import android.view.Gravity
import android.view.View
import app.common.LocaleUtil
import app.view.util.floatDpToPx
import app.view.util.measureView
import com.example.newbiechen.ireader.widget.NotePopupBgView
import org.ElvaNor.book.R
import razerdp.basepopup.BasePopupWindow

class BookUpdatePopup(context: Context) : BasePopupWindow(context, 0, 0) {
    init {
        setBackgroundColor(android.graphics.Color.TRANSPARENT)
        // The popup's content view
        setContentView(createPopupById(R.layout.popup_book_update))
    }

    // Positions the popup relative to the anchor before showing it
    override fun showPopupWindow(anchor: View?) {
        // In RTL the popup aligns to the anchor's right side and the arrow point sits 18dp in from
        // the content's far edge, computed from its measured width.
        if (LocaleUtil.isRtl()) {
            setPopupGravity(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, Gravity.RIGHT)
            setOffsetX(floatDpToPx(-7f))
            setOffsetY(floatDpToPx(-2f))
            val popUpView = contentView
            popUpView.findViewById<NotePopupBgView>(R.id.bg_view).anchorX = (popUpView.measureView()[0] - floatDpToPx(18f)).toFloat()
        } else {
            // In LTR the popup is placed right of the anchor but pulled back 41dp, with the arrow
            // fixed 18dp from the left edge.
            setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR, Gravity.RIGHT)
            setOffsetX(-floatDpToPx(41f))
            setOffsetY(floatDpToPx(-2f))
            val popUpView = contentView
            popUpView.findViewById<NotePopupBgView>(R.id.bg_view).anchorX = floatDpToPx(18f).toFloat()
        }
        // Gravity, offsets and arrow position must all be set before super shows the window for
        // them to take effect.
        super.showPopupWindow(anchor)
    }
}
