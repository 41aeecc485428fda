package app.view2

/** Writes the values set in [block] together, in one editor (see [Preferences.beginEdit]). */
fun <T : Preferences> T.edit(block: T.() -> Unit) {
    beginEdit(false)
    try {
        block()
        push()
    } catch (e: Throwable) {
        cancelEdit()
        throw e
    }
}
