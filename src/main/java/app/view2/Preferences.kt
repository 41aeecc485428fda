/*
 * Subclasses declare properties delegated to Preference objects, which read and write one
 * SharedPreferences file opened under name. getValue picks the getter by the runtime type of the
 * default, and setValue picks the putter by the type of the value. Each write passes through
 * write, which joins the editor opened by beginEdit or else applies a one-off editor; push commits
 * or applies a batch, and cancelEdit drops it. s and SharedPrefsHelper keep one instance per name
 * in a map guarded by synchronized.
 */
package app.view2

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A SharedPreferences file whose keys are read and written through property delegates. The key
 * "__utilcode__" (or none) stands for the property's own name. Writes between beginEdit and push
 * go into one editor.
 */
open class Preferences(val name: String) {

    /**
     * Opened on the first read or write rather than in the constructor; preference and n's i_3
     * hand out this same object.
     */
    val prefs: SharedPreferences by lazy { Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE) }

    val preference: SharedPreferences
        get() = prefs

    /**
     * Non-null only between beginEdit and push or cancelEdit; while it is set, every delegated
     * write lands here instead of going to the file.
     */
    private var editor: SharedPreferences.Editor? = null

    private var commitEdit = false

    /** Collects the following writes until push; commit writes them synchronously. */
    fun beginEdit(commit: Boolean) {
        // A second beginEdit before push replaces the editor, so the values collected in the first
        // one are never written.
        editor = prefs.edit()
        commitEdit = commit
    }

    fun push() {
        val edit = editor ?: return
        // Cleared before writing, so writes made after push go straight to the file again; push
        // without an open batch does nothing.
        editor = null
        if (commitEdit) edit.commit() else edit.apply()
    }

    fun cancelEdit() {
        editor = null
    }

    /** Writes one value, into the open batch when there is one. */
    internal fun write(block: SharedPreferences.Editor.() -> Unit) {
        val edit = editor
        // Without a batch, each write gets its own editor and is applied at once.
        if (edit != null) edit.block() else prefs.edit().apply(block).apply()
    }

    /**
     * Every factory passes KEY_PROPERTY, so the key is the property's own name: var sound by
     * booleanPref(true) reads key "sound" and gives true while that key is unset.
     */
    fun booleanPref(default: Boolean) = Preferences.Preference(KEY_PROPERTY, default)

    fun intPref(default: Int) = Preferences.Preference(KEY_PROPERTY, default)

    fun longPref(default: Long) = Preferences.Preference(KEY_PROPERTY, default)

    fun stringPref(default: String) = Preferences.Preference(KEY_PROPERTY, default)

    fun boolean(default: Boolean) = Preferences.Preference(KEY_PROPERTY, default)

    fun intPreference(default: Int) = Preferences.Preference(KEY_PROPERTY, default)

    fun booleanPreference(default: Boolean) = Preferences.Preference(KEY_PROPERTY, default)

    /** One key of the owning Preferences; the type comes from the default value. */
    open class Preference<T>(private val key: String, private val default: T) : ReadWriteProperty<Preferences, T> {

        // A Preference built with a real key, such as StringPreference("theme", ""), uses that key
        // whatever the property is called.
        private fun keyOf(property: KProperty<*>) = if (key == KEY_PROPERTY) property.name else key

        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Preferences, property: KProperty<*>): T {
            val k = keyOf(property)
            val prefs = thisRef.prefs
            // The default's type picks the getter, so it must match the type stored under the key,
            // or SharedPreferences throws ClassCastException; a null default or any other type
            // throws IllegalArgumentException.
            return when (default) {
                is Boolean -> prefs.getBoolean(k, default)
                is Int -> prefs.getInt(k, default)
                is Long -> prefs.getLong(k, default)
                is Float -> prefs.getFloat(k, default)
                is String -> prefs.getString(k, default)
                is Set<*> -> prefs.getStringSet(k, default as Set<String>)
                else -> throw IllegalArgumentException("Unsupported preference type")
            } as T
        }

        @Suppress("UNCHECKED_CAST")
        override fun setValue(thisRef: Preferences, property: KProperty<*>, value: T) {
            val k = keyOf(property)
            thisRef.write {
                // Chosen by the value's runtime type, so an Int property writes with putInt and
                // reads back with getInt; a null value throws IllegalArgumentException.
                when (value) {
                    is Boolean -> putBoolean(k, value)
                    is Int -> putInt(k, value)
                    is Long -> putLong(k, value)
                    is Float -> putFloat(k, value)
                    is String -> putString(k, value)
                    is Set<*> -> putStringSet(k, value as Set<String>)
                    else -> throw IllegalArgumentException("Unsupported preference type")
                }
            }
        }
    }

    class StringPreference(key: String, default: String) : Preference<String>(key, default)

    class IntPreference(key: String, default: Int) : Preference<Int>(key, default)

    class LongPreference(key: String, default: Long) : Preference<Long>(key, default)

    class FloatPreference(key: String, default: Float) : Preference<Float>(key, default)

    companion object {
        const val KEY_PROPERTY = "__utilcode__"
    }
}

/** Preferences under their obfuscated names: k Boolean, o Long, n Int, f a string set. */
open class n(name: String) : Preferences(name) {

    val i_3: SharedPreferences
        get() = prefs

    fun k(default: Boolean) = Preferences.Preference(KEY_PROPERTY, default)

    fun o(default: Long) = Preferences.Preference(KEY_PROPERTY, default)

    fun n(default: Int) = Preferences.Preference(KEY_PROPERTY, default)

    class f(key: String, default: Set<String>) : Preference<Set<String>>(key, default)
}

/** A named SharedPreferences file (obfuscated name); one instance per name. */
class s private constructor(name: String) {

    @JvmField
    val a_4: SharedPreferences = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE)

    companion object {
        private val instances = HashMap<String, s>()

        // Creation happens inside the lock, so concurrent callers with one name get the same
        // instance and open its file once.
        @JvmStatic
        fun c(name: String): s = synchronized(instances) { instances.getOrPut(name) { s(name) } }
    }
}

/** A named SharedPreferences file; one instance per name. */
class SharedPrefsHelper private constructor(name: String) {

    /**
     * Reuses s's instance for the same name, so both classes hand out one SharedPreferences object
     * per file.
     */
    val prefs: SharedPreferences = s.c(name).a_4

    val preferences: SharedPreferences
        get() = prefs

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    fun remove(key: String) = prefs.edit().remove(key).apply()

    companion object {
        private val instances = HashMap<String, SharedPrefsHelper>()

        @JvmStatic
        fun getInstance(name: String): SharedPrefsHelper =
            synchronized(instances) { instances.getOrPut(name) { SharedPrefsHelper(name) } }
    }
}
