/*
 * Used as the window configurer of the dialog that confirms note deletion.
 */
package com.example.newbiechen.ireader.widget.page

import android.view.Window

object NotePopupWindowConfigurer : (Window) -> Unit {
    override fun invoke(window: Window) {
        d0.m.t.a.p.m.b1.a.m0(window)
    }
}
