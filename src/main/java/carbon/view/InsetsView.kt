/*
 * Lets a view take insets and an inset color, and report inset changes to a listener.
 */
package carbon.view

import carbon.widget.OnInsetsChangedListener

interface InsetsView {

    fun setInset(left: Int, top: Int, right: Int, bottom: Int)

    fun setInsetColor(color: Int)

    fun setOnInsetsChangedListener(listener: OnInsetsChangedListener)

}
