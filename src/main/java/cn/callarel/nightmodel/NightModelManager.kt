/*
 * Switches the app between day and night mode and re-themes what is already open. setNightMode
 * stores the choice and resets the cached resources of each ThemeAware AppCompatActivity through
 * reflection. It then reapplies day/night and theme settings and applies registered view
 * attributes: those for the activity from f0_2.c() at once, all others 100 ms later.
 * registerViewAttrs keys views by their activity's hashCode, and once a switch has run, later
 * registrations apply immediately. Lifecycle-bound observers get the mode when they register and
 * on each switch. Activities marked neither ThemeAware nor ThemeIgnore are recreated instead.
 */
package cn.callarel.nightmodel

import android.app.Activity
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.preference.PreferenceManager
import android.util.LongSparseArray
import android.view.ContextThemeWrapper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.collection.SparseArrayCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.nightmode.intercept.ThemeChangeRunnable
import app.theme.attr.AttributeValue
import app.theme.attr.ViewAttributes
import app.theme.attr.handlers.BackgroundHandler
import app.theme.registry.ThemeAware
import app.theme.registry.ThemeIgnore
import app.view.util.getApp
import app.view.util.isTransparent
import app.view.util.setupTheme
import com.blankj.utilcode.util.ReflectUtils
import org.ElvaNor.arch.R
import org.ElvaNor.arch.base.BaseMainActivity
import org.ElvaNor.base.BaseActivity
import v.a0.b
import app.view2.f0_2
import app.view2.j
import app.view2.r
import app.view2.u

object NightModelManager {

    //需要应用主题的view集合
    val attrViewMaps = SparseArrayCompat<MutableList<ViewAttributes>>()
    //夜间模式观察者
    var observers: MutableMap<NightObserve, LifecycleOwner> = mutableMapOf()

    /**
     * Starts false, becomes true during the first setNightMode call that gets past the early
     * return, and is never reset.
     */
    var initialized = false

    /**
     * A call with the mode already in effect returns at once, so it neither notifies observers nor
     * sets initialized.
     */
    fun setNightMode(isNightMode: Boolean) {
        //判断是否与当前模式一致,一致就不处理
        if (app.view.util.isNightMode() == isNightMode) return

        if (app.view.util.isNightMode() != isNightMode) {
            // Stored under the key "isNight" with apply(), which writes asynchronously.
            PreferenceManager.getDefaultSharedPreferences(getApp())
                .edit()
                .putBoolean("isNight", isNightMode)
                .apply()
            //2为夜间模式,1为日间模式
            AppCompatDelegate.setDefaultNightMode(if (isNightMode) 2 else 1)
        }

        val activities: MutableList<Activity> = b.p()

        for (activity in activities) {
            // Only ThemeAware activities are updated in place here; the others are handled by the
            // recreate pass at the end.
            if (activity.javaClass.isAnnotationPresent(ThemeAware::class.java)) {
                if (activity is AppCompatActivity) {
                    if (activity is BaseMainActivity) {
                        activity.getMainViewModel().nightMode.value = isNightMode
                    }

                    // Any exception, such as NoSuchFieldException when a field is absent, skips
                    // the rest of this block, and applyDayNight and setupTheme below still run.
                    try {
                        val rs: ReflectUtils = ReflectUtils.reflect(activity)
                        var res = rs.field("mResources").get<Resources?>()
                        // Every AppCompatActivity descends from android.view.ContextThemeWrapper,
                        // which declares mResources, so this walk ends there.
                        var resCls: Class<*> = activity.javaClass
                        //遍历父类直到 ContextThemeWrapper
                        while (resCls != ContextThemeWrapper::class.java) {
                            resCls = resCls.superclass!!
                        }
                        val mResources = resCls.getDeclaredField("mResources")
                        mResources.setAccessible(true)
                        //要点①
                        if (res == null) {
                            // Used only when the first read returned null: the field is read
                            // directly from the ContextThemeWrapper declaration.
                            res = mResources[activity] as Resources
                        }
                        //要点②
                        val mResourcesImplField = res.javaClass.getDeclaredField("mResourcesImpl")
                        mResourcesImplField.setAccessible(true)
                        // The caches cleared below are static fields of this object's class, so
                        // they are read with a null receiver.
                        val mResourcesImpl = mResourcesImplField[res]

                        //要点③
                        val sPreloadedDrawablesField = mResourcesImpl!!.javaClass.getDeclaredField("sPreloadedDrawables")
                        sPreloadedDrawablesField.setAccessible(true)
                        // The array's first two entries are cleared; if the array were shorter
                        // than two, the block would end in the catch.
                        val spd = sPreloadedDrawablesField[null] as Array<LongSparseArray<*>>
                        spd[0].clear() //要点④
                        spd[1].clear()

                        // 要点⑤
                        run {
                            val fieldColorDrawable = mResourcesImpl.javaClass.getDeclaredField("sPreloadedColorDrawables")
                            fieldColorDrawable.setAccessible(true)
                            // A static cache of color drawables, cleared in the same way as the
                            // drawable arrays above.
                            val mColorDrawableCache = fieldColorDrawable[null] as LongSparseArray<*>
                            mColorDrawableCache.clear()
                        }

                        //要点⑥
                        run {
                            val fieldColorState = mResourcesImpl.javaClass.getDeclaredField("sPreloadedComplexColors")
                            fieldColorState.setAccessible(true)
                            val sPreloadedComplexColors = fieldColorState[null] as LongSparseArray<*>
                            sPreloadedComplexColors.clear()
                        }

                        //要点⑦
                        mResources[activity] = null
                        ReflectUtils.reflect(activity).field("mResources", null)

                        val mTheme = resCls.getDeclaredField("mResources")
                        mTheme.setAccessible(true)
                    } catch (e: Exception) {
                    }

                    // Runs after the cache reset, so the delegate and setupTheme read resources
                    // under the new mode.
                    activity.delegate.applyDayNight()
                    activity.setupTheme()

                    if (activity is BaseActivity) {
                        // Transparent BaseActivity windows keep their background; all others are
                        // repainted with R.color.background2, resolved against r.c().
                        if (!activity.isTransparent()) {
                            activity.window.setBackgroundDrawable(
                                ColorDrawable(
                                    ContextCompat.getColor(
                                        r.c(),
                                        R.color.background2
                                    )
                                )
                            )
                        }
                        activity.applySystemBarStyle()
                    }
                }

            }
        }

        // Set after the activity loop, so views registered from now on are applied at once by
        // registerViewAttrs.
        initialized = true

        val size = attrViewMaps.size()
        //对比topActivity与注册时activity的hashCode,先处理当前activity下的View
        for (i in 0 until size) {
            if (attrViewMaps.keyAt(i) == f0_2.c().hashCode()) {
                for (ignored in attrViewMaps.valueAt(i)) {
                    ignored.applyAll()
                }
            }
        }
        //延时处理其他activity下的View
        for (i in 0 until size) {
            if (attrViewMaps.keyAt(i) != f0_2.c().hashCode()) {
                // Each other activity gets its own ThemeChangeRunnable over its list. For example,
                // with three registered activities, one is applied now and two runnables are
                // posted, each 100 ms out.
                val runnable = ThemeChangeRunnable(attrViewMaps.valueAt(i))
                u.a.postDelayed(runnable, 100)
            }
        }

        // Observers hear of the change after the views are updated; the safe call skips any whose
        // onResult was cleared.
        for (map in observers) map.key.onResult?.invoke(isNightMode)

        try {
            // Exceptions from this call are ignored, so the recreate pass below still runs.
            j.b(f0_2.c())
        } catch (e: Exception) {
        }

        val tempList = mutableListOf<Activity>()
        // ActivityListRestorer later writes this copy back into the list from b.p().
        tempList.addAll(b.p())

        var resetFlag = false
        //重启未标注注解的activity
        for (ac in tempList) {
            if (!ac.javaClass.isAnnotationPresent(ThemeAware::class.java) &&
                !ac.javaClass.isAnnotationPresent(ThemeIgnore::class.java)
            ) {
                ac.recreate()
                resetFlag = true
            }
        }
        // Handler() binds to the calling thread's Looper, so that thread must have one; the
        // restore runs after this method returns.
        if (resetFlag) Handler().post(ActivityListRestorer(tempList))
    }

    /**
     * Registers a single attribute for resName, handled by BackgroundHandler.
     */
    fun addViewAttr(activity: Activity, view: View?, resName: String) {
        val attrList: MutableList<AttributeValue> = ArrayList()
        attrList.add(AttributeValue(resName, BackgroundHandler()))
        registerViewAttrs(activity, view, attrList)
    }

    /**
     * An empty attrList registers nothing. Otherwise the entry joins its activity's list, which is
     * created on first use, so two registrations for one activity end up in one list of two.
     */
    fun registerViewAttrs(activity: Activity, view: View?, attrList: List<AttributeValue>) {
        if (attrList.isNotEmpty()) {
            val attr = ViewAttributes(view, attrList)
            val key = activity.hashCode()
            // indexOfKey guards get, so a missing key gets a new list; put either stores that new
            // list or stores the existing one again.
            val list =
                (if (attrViewMaps.indexOfKey(key) > -1) attrViewMaps.get(key, null) else null) ?: mutableListOf()
            list.add(attr)
            // A null view is still stored, so later setNightMode passes include it.
            attrViewMaps.put(key, list)

            //View不为空且已切换过模式时立即应用
            if (view != null && initialized) attr.applyAll()
        }
    }

    /**
     * Attached to its owner's lifecycle by observe; on ON_DESTROY it drops both its callback and
     * its observers entry.
     */
    class NightObserve(var onResult: ((Boolean) -> Unit)? = null) : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            onResult = null
            observers.remove(this)
        }
    }

    /**
     * Calls onResult once right away with the current mode, so callers need no separate first
     * read.
     */
    fun observe(lifecycleOwner: LifecycleOwner, onResult: (Boolean) -> Unit) {
        val observe = NightObserve(onResult)
        lifecycleOwner.lifecycle.addObserver(observe)
        observers[observe] = lifecycleOwner
        onResult.invoke(app.view.util.isNightMode())
    }
}
