/*
 * A single-method callback, usable as a lambda, that asks for a refresh.
 */
package app.chat.model

fun interface Refreshable {
    fun refresh(): Unit
}
