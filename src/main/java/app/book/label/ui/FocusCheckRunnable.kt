/*
 * Runs after a posted focus loss. It reports false to focusCallback only when no child of the
 * RecyclerView holds focus, so moving focus between rows reports nothing.
 */
package app.book.label.ui

import org.ElvaNor.book.view.EditLabelAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class FocusCheckRunnable(
    private val adapter: EditLabelAdapter,
    hasFocus: Boolean,
    holder: ScreenViewHolder
) : Runnable {

    override fun run() {
        val recyclerView = adapter.recyclerView
        if (recyclerView.focusedChild == null) {
            val focusCallback = adapter.focusCallback
            if (focusCallback != null) {
                focusCallback.invoke(false)
            }
        }
    }
}
