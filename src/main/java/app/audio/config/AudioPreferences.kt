/*
 * Gives the audio code typed reads and writes over one SharedPreferences. The property getters and
 * get methods all return that same instance, reads return the caller's default for a missing key,
 * and each put opens its own editor for one key.
 */
package app.audio.config

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

/**
 * The audio settings store: blankj SPUtils' default file ("spUtils"), with its get/put calls and
 * the SharedPreferences itself under the names the audio code reads it by.
 */
class AudioPreferences(val sharedPreferences: SharedPreferences) {

    /**
     * Opens the private file through the application Context from Utils.getApp().
     */
    constructor() : this(Utils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE))

    val sp: SharedPreferences get() = sharedPreferences
    val prefs: SharedPreferences get() = sharedPreferences
    val instance: SharedPreferences get() = sharedPreferences

    fun getPreferences(): SharedPreferences = sharedPreferences
    fun getmSharedPreferences(): SharedPreferences = sharedPreferences
    fun edit(): SharedPreferences.Editor = sharedPreferences.edit()

    /**
     * The nullable platform result goes through ?:, so the Kotlin return is never null.
     */
    fun getString(key: String, defaultValue: String): String = sharedPreferences.getString(key, defaultValue) ?: defaultValue
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sharedPreferences.getBoolean(key, defaultValue)
    fun getInt(key: String, defaultValue: Int): Int = sharedPreferences.getInt(key, defaultValue)
    fun getLong(key: String, defaultValue: Long): Long = sharedPreferences.getLong(key, defaultValue)

    /**
     * apply() updates memory at once and writes to disk in the background.
     */
    fun put(key: String, value: String) = sharedPreferences.edit().putString(key, value).apply()
    fun put(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()
    fun put(key: String, value: Int) = sharedPreferences.edit().putInt(key, value).apply()
    fun put(key: String, value: Long) = sharedPreferences.edit().putLong(key, value).apply()
}
