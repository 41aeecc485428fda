/*
 * Holds the reader's saved settings as delegated preference properties on one object, derives
 * layout sizes and a theme style from them, and passes changes on to lifecycle-bound listeners.
 * addObserver wraps a ReadSettingListener in a ReadSettingObserver, registers it with the owner's
 * lifecycle and records it in the observers map. Each observer registers its own change listener
 * on the inherited preference, and a write to a known key becomes the matching callback with the
 * value read back. An observer stays in the map until its owner reaches ON_DESTROY.
 * notifyListeners skips the preference store and pushes currentTheme() to each mapped listener.
 */
package org.ElvaNor.arch.config

import android.content.SharedPreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.view.util.floatDpToPx
import app.view.util.isNightMode
import app.view2.Preferences
import org.ElvaNor.arch.R

object ReadSettings : Preferences("ReadSettings") {
    @get:JvmName("getTextSize2")
    var textSize by intPreference(defaultTextSize())

    // "__utilcode__" 表示以属性名作为键
    @get:JvmName("getLineSpacing2")
    var lineSpacing by FloatPreference("__utilcode__", 1.2f)

    @get:JvmName("getScreenBrightness2")
    var screenBrightness by intPreference(-1)

    @get:JvmName("isAutoBrightness")
    var autoBrightness by booleanPreference(true)

    @get:JvmName("getThemeIndex")
    var theme by intPreference(0)

    @get:JvmName("getPageMode2")
    var pageMode by intPreference(0)

    @get:JvmName("getScreenSave2")
    var screenSave by intPreference(0)

    @get:JvmName("getNoteStyle2")
    var noteStyle by intPreference(4)


    fun defaultTextSize() = if (d0.m.t.a.p.m.b1.a.A0()) 18 else 20

    /**
     * Chooses 24dp when A0() is true, else 120dp when v.a0.b.b0() is true, else 72dp, each
     * converted to pixels.
     */
    fun defaultMargin(): Int {
        return (if (d0.m.t.a.p.m.b1.a.A0()) {
            floatDpToPx(24.0f)
        } else {
            if (v.a0.b.b0()) {
                floatDpToPx(120.0f)
            } else {
                floatDpToPx(72.0f)
            }
        }).toInt()
    }


    /**
     * 读设置的toolbar高度
     */
    fun toolbarHeight() = if (d0.m.t.a.p.m.b1.a.A0()) {
        // With A0() true, an i0() value below 360 gives 40dp and any other value gives 48dp; with
        // A0() false the result is 56dp.
        if (d0.m.t.a.p.m.b1.a.i0() < 360) {
            floatDpToPx(40F)
        } else {
            floatDpToPx(48F)
        }
    } else {
        floatDpToPx(56F)
    }

    /**
     * A fixed 48dp in pixels, computed once when this object is initialised, unlike
     * toolbarHeight(), which is evaluated on each call.
     */
    val toolbarHeight = floatDpToPx(48.0f)

    /**
     * Index 0 gives 0, indexes 1 to 3 give 5, 15 and 30 minutes, and any other index gives 10080,
     * which is one week in minutes.
     */
    fun getScreenSaveMinutes() =
        when (screenSave) {
            0 -> 0
            1 -> 5
            2 -> 15
            3 -> 30
            else -> 60 * 24 * 7
        }

    /**
     * Only onThemeChanged must be implemented; the other callbacks default to doing nothing.
     */
    interface ReadSettingListener {
        fun onThemeChanged(theme: Int)
        fun onScreenBrightnessChanged(brightness: Int) {

        }

        fun onPageModeChanged(mode: Int) {

        }


        fun onScreenSaveChanged(minutes: Int) {

        }


        fun onTextSizeChanged(size: Int) {

        }

        fun onLineSpacingChanged(lineSpacing: Float) {

        }

    }


    class ReadSettingObserver(var listener: ReadSettingListener?) : LifecycleObserver {

        //保持一个强引用
        var preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener? =
            object : SharedPreferences.OnSharedPreferenceChangeListener {
                // A null key is ignored. Keys are matched against the property names, and each
                // branch rereads the property so the callback gets the value just stored; the
                // theme branch passes the resolved style from currentTheme() instead of the raw
                // index.
                override fun onSharedPreferenceChanged(
                    sharedPreferences: SharedPreferences,
                    key: String?

                ) {
                    key?.let {
                        when (key) {
                            "textSize" -> {
                                listener!!.onTextSizeChanged(textSize)
                            }
                            "lineSpacing" -> {
                                listener!!.onLineSpacingChanged(lineSpacing)
                            }
                            "screenSave" -> {
                                listener!!.onScreenSaveChanged(screenSave)
                            }
                            "screenBrightness" -> {
                                listener!!.onScreenBrightnessChanged(screenBrightness)
                            }
                            "pageMode" -> {
                                listener!!.onPageModeChanged(pageMode)
                            }
                            "theme" -> {
                                listener!!.onThemeChanged(ReadSettings.currentTheme())
                            }
                            else -> {
                            }
                        }
                    }
                }

            }


        init {
            preference.registerOnSharedPreferenceChangeListener(preferenceListener!!)
        }

        /**
         * Reverses init and addObserver: unregisters, clears both references, and removes itself
         * from its owner's lifecycle and from observers.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun destroy() {
            preference.unregisterOnSharedPreferenceChangeListener(preferenceListener)
            preferenceListener = null
            listener = null
            val owner = observers.get(this)
            owner?.lifecycle?.removeObserver(this)
            observers.remove(this)
        }
    }

    abstract class ReadSettingListenerAdapter : ReadSettingListener {
        override fun onScreenBrightnessChanged(brightness: Int) {

        }

        override fun onPageModeChanged(mode: Int) {
        }

        override fun onScreenSaveChanged(minutes: Int) {
        }

        override fun onTextSizeChanged(size: Int) {
        }

        override fun onLineSpacingChanged(lineSpacing: Float) {
        }
    }

    val observers = mutableMapOf<ReadSettingObserver, LifecycleOwner>()

    fun addObserver(owner: LifecycleOwner, readSettingListener: ReadSettingListener): ReadSettingObserver {
        val observer: ReadSettingObserver = ReadSettingObserver(readSettingListener)
        owner.lifecycle.addObserver(observer)
        observers.put(observer, owner)
        return observer
    }

    /**
     * Needed when currentTheme() changes without the theme key changing, such as a night-mode
     * switch, which no preference callback would report.
     */
    fun notifyListeners() {
        observers.entries.forEach {
            it.key.listener?.apply {
                onThemeChanged(currentTheme())
            }
        }
    }

    /**
     * Night mode overrides the stored index; otherwise 0 to 3 pick White, Brown, Beige and Green,
     * and any other index also gives NightTheme. For example, theme = 2 in day mode returns
     * R.style.BeigeTheme.
     */
    fun currentTheme(): Int {
        return if (isNightMode()) {
            return R.style.NightTheme
        } else {
            return when (theme) {
                0 -> R.style.WhiteTheme
                1 -> R.style.BrownTheme
                2 -> R.style.BeigeTheme
                3 -> R.style.GreenTheme
                else -> R.style.NightTheme
            }
        }
    }


}
