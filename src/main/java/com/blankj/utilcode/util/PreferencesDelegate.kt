/*
 * Backs a Kotlin property with one SharedPreferences entry keyed by name. The preferences are
 * opened lazily on first read or write: the named private file when preferencesName is non-empty,
 * otherwise the app's default preferences. The runtime type of defaultValue picks the getter on
 * reads, and the runtime type of the assigned value picks the putter on writes; only Long, String,
 * Int, Boolean and Float are handled.
 */
package com.blankj.utilcode.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.view.util.createSynchronizedLazy
import app.view.util.getApp
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PreferencesDelegate<T : Any>(
    private val name: String,
    private val defaultValue: T,
    private val preferencesName: String
) : ReadWriteProperty<Any?, T> {
    /**
     * Resolved once, on first access, so creating the delegate does not touch the app context.
     */
    private val preferences by createSynchronizedLazy {
        if (preferencesName.isNotEmpty()) {
            getApp().getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        } else {
            PreferenceManager.getDefaultSharedPreferences(getApp())
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        preferences.edit().run {
            // Any other type throws inside run, before apply, so nothing is written for it.
            when (value) {
                is Long -> putLong(name, value)
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> throw IllegalArgumentException("PreferencesDelegate not this type")
            }
        }.apply()
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        preferences.run {
            // The branch follows defaultValue, not what is stored; e.g. a default of 0L calls
            // getLong(name, 0L), which gives 0L when the key is absent.
            return when (defaultValue) {
                is Long -> getLong(name, defaultValue)
                is String -> getString(name, defaultValue)
                is Int -> getInt(name, defaultValue)
                is Boolean -> getBoolean(name, defaultValue)
                is Float -> getFloat(name, defaultValue)
                else -> throw IllegalArgumentException("PreferencesDelegate not this type")
            }!! as T
        }
    }
}
