/*
 * Switches the app's style resource and pushes it to open activities and registered views.
 * setTheme records the id and sets it on the activity from f0_2.c() to capture its Theme. It then
 * sets the id on every ThemeSkin activity and calls applyTheme on every registered ViewAttributes
 * with that theme and id. ThemeObserve removes one attrViewMaps key when its lifecycle ends.
 */
package cn.callarel.nightmodel

import android.app.Activity
import android.content.res.Resources
import androidx.collection.SparseArrayCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.theme.attr.ViewAttributes
import app.theme.registry.ThemeSkin
import org.ElvaNor.arch.R
import org.ElvaNor.base.BaseActivity
import v.a0.b
import app.view2.f0_2

object ThemeModelManager {

    //当前主题
    var theme: Resources.Theme? = null
    @JvmField
    var styleableIds: MutableList<Int> = mutableListOf()
    /**
     * Nothing in this object adds entries; ThemeObserve only removes them.
     */
    val attrViewMaps = SparseArrayCompat<MutableList<ViewAttributes>>()
    var currentTheme = R.style.WhiteTheme

    /**
     * 多主题使用
     */
    fun setTheme(resourceId: Int) {
        currentTheme = resourceId

        val activity: Activity = f0_2.c()
        activity.setTheme(resourceId)

        // Captured before the loop, so every ThemeSkin activity's views get this same Theme
        // object.
        theme = activity.theme

        val activities: MutableList<Activity> = b.p()
        for (ac in activities) {
            if (ac.javaClass.isAnnotationPresent(ThemeSkin::class.java)) {
                ac.setTheme(resourceId)

                if (ac is BaseActivity) {
                    ac.applySystemBarStyle()
                }
            }
        }

        val size = attrViewMaps.size()
        for (i in 0 until size) {
            val list = attrViewMaps.valueAt(i)
            for (attr in list) {
                attr.applyTheme(theme, resourceId)
            }
        }
    }

    /**
     * Appends ids in order and keeps duplicates, so adding [5, 5] gives two entries.
     */
    fun addStyleableIds(styleableId: IntArray) {
        for (id in styleableId) {
            styleableIds.add(id)
        }
    }

    @JvmName("setCurrentThemeIndex")
    fun setCurrentTheme(index: Int) {
        // Unlike setTheme, this only records the value and re-themes nothing.
        this.currentTheme = index
    }

    class ThemeObserve(val themeKey: Int) : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            //从attrViewMaps中移除该key对应的记录
            // A missing key changes nothing.
            attrViewMaps.remove(themeKey)
        }
    }
}
