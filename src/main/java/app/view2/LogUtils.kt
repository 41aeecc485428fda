package app.view2

import com.blankj.utilcode.util.LogUtils as UtilLogUtils

/** Logging over utilcode's LogUtils, whose config switches all of it. */
object LogUtils {

    @JvmStatic
    fun getConfig(): UtilLogUtils.Config = UtilLogUtils.getConfig()

    @JvmStatic
    fun log(message: Any?) = UtilLogUtils.d(message)

    @JvmStatic
    fun debug(tag: String, message: Any?) = UtilLogUtils.dTag(tag, message)

    /** Logs with the name of the calling thread. */
    @JvmStatic
    fun logTraceThread(tag: String, message: Any?) =
        UtilLogUtils.dTag(tag, "[${Thread.currentThread().name}] $message")

    @JvmStatic
    fun a(vararg contents: Any?) = UtilLogUtils.d(*contents)
}

/** Logging (obfuscated name). */
object k {

    @JvmStatic
    fun a(vararg contents: Any?) = UtilLogUtils.d(*contents)

    /** Logs at a level of android.util.Log (Log.DEBUG ...). */
    @JvmStatic
    fun e(type: Int, tag: String, vararg contents: Any?) = UtilLogUtils.log(type, tag, *contents)
}
