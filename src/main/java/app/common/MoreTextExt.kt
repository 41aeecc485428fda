package app.common

/** The text in the script of the app's locale (see UiUtils.translate). */
fun String.translate(): String = UiUtils.translate(this)
