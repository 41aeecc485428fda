/*
 * A single-method functional interface, so a Kotlin lambda can implement onLoaded.
 */
package app.note.ui

fun interface LoadCallback {
    fun onLoaded()
}
