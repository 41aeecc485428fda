package app.view2

import android.os.Handler
import android.os.Looper

/** The main thread's handler (obfuscated name); a(runnable) runs it on the main thread. */
object u {
    @JvmField
    val a: Handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun a(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else a.post(runnable)
    }
}

object MainHandler {
    @JvmField
    val handler: Handler = u.a
}

object UiHandler {
    @JvmField
    val mainHandler: Handler = u.a
}

object HandlerUtils {
    @JvmField
    val handler: Handler = u.a

    @JvmStatic
    fun getHandler(): Handler = handler
}
