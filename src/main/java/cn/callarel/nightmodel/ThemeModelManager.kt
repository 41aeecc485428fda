package cn.callarel.nightmodel

import android.app.Activity
import android.content.res.Resources
import androidx.lifecycle.Lifecycle
import app.theme.attr.ViewAttributes
import app.theme.registry.ThemeSkin
import org.ElvaNor.arch.R
import org.ElvaNor.base.BaseActivity
import v.a0.b
import v.f.h
import v.p.m
import app.view2.f0_2

object ThemeModelManager {

    //当前主题
    var theme: Resources.Theme? = null
    var styleableIds: MutableList<Int> = mutableListOf()
    val attrViewMaps = h<MutableList<ViewAttributes>>()
    var currentTheme = R.style.WhiteTheme

    /**
     * 多主题使用
     */
    fun setTheme(resourceId: Int) {
        currentTheme = resourceId

        val activity: Activity = f0_2.c()
        activity.setTheme(resourceId)

        // One Theme, taken from the top activity, is applied to every registered view, whichever
        // activity it belongs to.
        theme = activity.theme

        val activities: MutableList<Activity> = b.p()
        for (ac in activities) {
            // Only ThemeSkin activities receive the new theme. Others keep theirs until recreated.
            if (ac.javaClass.isAnnotationPresent(ThemeSkin::class.java)) {
                ac.setTheme(resourceId)

                if (ac is BaseActivity) {
                    ac.applySystemBarStyle()
                }
            }
        }

        val size = attrViewMaps.l()
        for (i in 0 until size) {
            val list = attrViewMaps.m(i)
            for (attr in list) {
                attr.applyTheme(theme, resourceId)
            }
        }
    }

    fun addStyleableIds(styleableId: IntArray) {
        for (id in styleableId) {
            styleableIds.add(id)
        }
    }

    fun setCurrentTheme(index: Int) {
        // This only stores the value. Nothing is reapplied.
        this.currentTheme = index
    }

    class ThemeObserve(val themeKey: Int) : v.p.h {

        @m(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            //从attrViewMaps中移除该key对应的记录
            val index = v.f.c.a(attrViewMaps.j, attrViewMaps.l, themeKey)
            // A missing key gives a negative index and nothing changes.
            if (index >= 0) {
                val values = attrViewMaps.k
                // Already-marked slots are skipped, so the flag is set only on a real removal.
                if (values[index] !== h.m) {
                    values[index] = h.m
                    attrViewMaps.i = true
                }
            }
        }
    }
}
