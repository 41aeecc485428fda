/*
 * Wraps a lambda as a Runnable for View.post.
 */
package app.view.layout

internal class InvokeRunnable(private val action: () -> Unit) : Runnable {
    override fun run() = action()
}
