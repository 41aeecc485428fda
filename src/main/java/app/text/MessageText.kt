package app.text

import android.content.Context

/** Text typed by the user as the server takes it: in the script of the app's locale (see v.a0.b.U). */
fun ignoreFontSize(context: Context, text: String): String = v.a0.b.U(context, text)
