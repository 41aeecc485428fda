/*
 * Adapts a lambda to Runnable, and the lambda's return value is discarded.
 */
package app.book.label.ui

class InvokeRunnable(private val action: () -> Any) : Runnable {
    override fun run() {
        action.invoke()
    }
}
