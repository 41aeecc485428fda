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
     * Width and offsets are set on k_3 before super.p0, so the base window uses them when it
     * shows.
     */
    override fun p0(anchorView: View) {
        k_3.J(
            if (a.x0()) {
                j.m(320f)
            } else {
                // Screen width minus j.m(12f) on each side.
                b.I() - j.m(12f) * 2
            }
        )
        if (a.x0()) {
            // Under right-to-left layouts the side (A) and the sign of the horizontal offset (B)
            // are mirrored.
            if (LocaleUtil.isRtl()) {
                k_3.A = 3
                k_3.B = j.m(80f)
            } else {
                k_3.A = 5
                k_3.B = -j.m(80f)
            }
        } else {
            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)
            // Moves the popup left by the anchor's screen x, less one margin. An anchor at x = 300
            // with a margin of 36 gives B = -264.
            k_3.B = -(location[0] - j.m(12f))
        }
        k_3.C = -j.m(8f)
        super.p0(anchorView)
    }

    override fun f(): View {
        // R(0) runs before the layout is inflated; initContent then receives the inflated view.
        R(0)
        return l(getLayoutId()).also { initContent(it) }
    }
}
