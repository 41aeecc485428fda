/*
 * Forwards JSON conversion to utilcode's GsonUtils and its shared Gson; JsonUtils, i_2 and the
 * toJson extension all end up in this object.
 */
package app.view2

import com.google.gson.Gson
import java.lang.reflect.Type
import com.blankj.utilcode.util.GsonUtils as UtilGsonUtils

/** JSON helpers over utilcode's GsonUtils. */
object GsonUtils {

    @JvmStatic
    fun getGson(): Gson = UtilGsonUtils.getGson()

    @JvmStatic
    fun toJson(any: Any?): String = UtilGsonUtils.toJson(any)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T = UtilGsonUtils.fromJson(json, type)

    /**
     * Takes a Type rather than a Class so that generic targets work, for example a list type built
     * by getListType, which a Class cannot carry after erasure.
     */
    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T = UtilGsonUtils.fromJson(json, type)

    @JvmStatic
    fun getListType(type: Type): Type = UtilGsonUtils.getListType(type)
}

object JsonUtils {

    @JvmStatic
    fun toJson(any: Any?): String = GsonUtils.toJson(any)
}

/** JSON helpers (obfuscated name). */
object i_2 {

    @JvmStatic
    fun <T> a(json: String?, type: Class<T>): T = GsonUtils.fromJson(json, type)

    @JvmStatic
    fun c(type: Type): Type = GsonUtils.getListType(type)
}

fun Any.toJson(): String = GsonUtils.toJson(this)
