/*
 * A single-method functional interface, so a Kotlin lambda can implement onResult.
 */
package app.note.ui

fun interface ReadCallback {
    fun onResult()
}
