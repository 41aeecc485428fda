/*
 * Adapts a nullable callback to Runnable, and running it with a null callback does nothing.
 */
package app.book.label.sync

class CallbackRunnable(private val callback: (() -> Unit)?) : Runnable {
    override fun run() {
        if (callback != null) {
            callback.invoke()
        }
    }
}
