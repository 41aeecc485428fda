package org.ElvaNor.book.readsettings

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import d0.m.t.a.p.m.b1.a
import app.common.LocaleUtil
import razerdp.basepopup.BasePopupWindow
import v.a0.b
import app.view.util.j

abstract class BaseReadPopup(context: Context) : BasePopupWindow(context, 0, 0) {
    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initContent(view: View)

    /**
     * Width and offsets are set before super.showPopupWindow, so the base window uses them when it
     * shows.
     */
    override fun showPopupWindow(anchorView: View) {
        setWidth(
            if (a.x0()) {
                j.m(320f)
            } else {
                // Screen width minus j.m(12f) on each side.
                b.I() - j.m(12f) * 2
            }
        )
        if (a.x0()) {
            // Under right-to-left layouts the side (gravity) and the sign of the horizontal offset
            // are mirrored.
            if (LocaleUtil.isRtl()) {
                setPopupGravity(3)
                setOffsetX(j.m(80f))
            } else {
                setPopupGravity(5)
                setOffsetX(-j.m(80f))
            }
        } else {
            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)
            // Moves the popup left by the anchor's screen x, less one margin. An anchor at x = 300
            // with a margin of 36 gives an offset of -264.
            setOffsetX(-(location[0] - j.m(12f)))
        }
        setOffsetY(-j.m(8f))
        super.showPopupWindow(anchorView)
    }

    init {
        // The background is cleared before the layout is inflated; initContent then receives the
        // inflated view.
        setBackgroundColor(0)
        setContentView(createPopupById(getLayoutId()).also { initContent(it) })
    }
}
