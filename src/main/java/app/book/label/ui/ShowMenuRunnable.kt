/*
 * Defers a call to g0_2.b with the menu view and true until the Runnable is run.
 */
package app.book.label.ui

import org.ElvaNor.book.view.BottomMenuView
import app.view2.g0_2

class ShowMenuRunnable(private val menuView: BottomMenuView) : Runnable {
    override fun run() {
        g0_2.b(menuView, true)
    }
}
