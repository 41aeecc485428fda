/*
 * Base for the app's activities, fixing the order of setup steps that subclasses fill in. onCreate
 * may lock portrait, applies the locale from LocaleUtil to resources, sets the layout from
 * getLayoutResId and calls initViews and initData, then setupToolbar. The same locale rewrite also
 * runs in attachBaseContext, in onConfigurationChanged and, when the locale differs, in onResume,
 * so the app locale wins over the system one. Status and navigation bar colours are applied once
 * the window is attached. onResume also logs a screen view.
 */
package org.ElvaNor.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.ViewPumpAppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import org.ElvaNor.arch.R
import org.ElvaNor.arch.base.FullScreenActivity
import org.ElvaNor.arch.util.GAEventSendUtil
import app.common.LocaleUtil
import app.theme.registry.ThemeSkin
import app.view.util.isNightMode
import java.util.Locale

abstract class BaseActivity : AppCompatActivity() {

    private var delegate: AppCompatDelegate? = null

    /**
     * Creates the ViewPump wrapper around the default delegate once and returns that cached
     * instance on every later call, including the one made by setupToolbar.
     */
    override fun getDelegate(): AppCompatDelegate {
        if (delegate == null) {
            delegate = ViewPumpAppCompatDelegate(
                super.getDelegate(),
                this
            )
        }
        return delegate!!
    }

    /**
     * Runs only when y0() returns true: the bar turns black in night mode and white in day mode,
     * and q0 gets the inverse of night mode.
     */
    open fun applyNavigationBarStyle() {
        if (d0.m.t.a.p.m.b1.a.y0()) {
            v.a0.b.p0(window, if (isNightMode()) Color.BLACK else Color.WHITE)
            v.a0.b.q0(window, !isNightMode())
        }
    }

    /**
     * Annotated classes fall back to black and others to 0xFFC9C9C9 when isNightMode() is false;
     * otherwise both use background2.
     */
    open fun applyStatusBarColor() {
        // The u0-without-w0 branch uses the background2 colour; w0 takes the branch below instead;
        // when neither holds, the status bar colour is left unchanged.
        if (d0.m.t.a.p.m.b1.a.u0() && !d0.m.t.a.p.m.b1.a.w0()) {
            if (javaClass.isAnnotationPresent(ThemeSkin::class.java)) {
                window.statusBarColor =
                    ContextCompat.getColor(this, R.color.background2).let {
                        if (isNightMode()) it else Color.BLACK
                    }
            } else {
                window.statusBarColor =
                    ContextCompat.getColor(this, R.color.background2).let {
                        if (isNightMode()) it else 0xFFC9C9C9.toInt()
                    }
            }
        } else if (d0.m.t.a.p.m.b1.a.w0()) {
            // In this branch, annotated classes use the theme's bg_toolbar attribute and others
            // use toolbar_color, whatever the mode; r0 then gets the inverse of night mode.
            if (javaClass.isAnnotationPresent(ThemeSkin::class.java)) {
                window.statusBarColor =
                    v.a0.b.t(theme, R.attr.bg_toolbar)
            } else {
                window.statusBarColor =
                    ContextCompat.getColor(this, R.color.toolbar_color)
            }
            v.a0.b.r0(window, !isNightMode())
        }
    }


    /**
     * Status bar first, then navigation bar; called from onAttachedToWindow, when the window
     * exists.
     */
    open fun applySystemBarStyle() {
        applyStatusBarColor()
        applyNavigationBarStyle()
    }

    /**
     * Does nothing unless the view with id toolbar is a Toolbar. The layout title is read before
     * setSupportActionBar, and an empty one is set to "" afterwards so the toolbar shows no other
     * title.
     */
    open fun setupToolbar() {
        val mToolbar = findViewById<View>(R.id.toolbar)
        if (mToolbar is Toolbar) {
            val toolbar = mToolbar
            val defaultTitle = toolbar.title  // 获取布局中预设的默认值
            getDelegate().setSupportActionBar(toolbar) // 替代 setSupportActionBar()
            supportActionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)  // 自动显示返回箭头
                if (TextUtils.isEmpty(defaultTitle)) {
                    it.title = ""
                }
            }
        }
    }

    /**
     * Portrait is locked only when all four hold: shouldForcePortrait, A0(), D0(this) false, and
     * the activity is not a FullScreenActivity.
     */
    open fun enforcePortraitIfNeeded() {
        if (this.shouldForcePortrait()) {
            if (d0.m.t.a.p.m.b1.a.A0() && !d0.m.t.a.p.m.b1.a.D0(this) && this !is FullScreenActivity) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }


    open fun shouldForcePortrait(): Boolean {
        return true
    }


    /**
     * The locale is written into the incoming context's resources before super.attachBaseContext,
     * so resources reached through the base context use it from the start.
     */
    override fun attachBaseContext(newBase: Context) {
        val l = LocaleUtil.getCurrentLocale()
        Locale.setDefault(l)
        val res: Resources = newBase.resources
        val config: Configuration = res.configuration
        val newconfig = Configuration(config)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            newconfig.setLocale(l)
            res.updateConfiguration(newconfig, res.displayMetrics)
        } else {
            newconfig.locale = l
            res.updateConfiguration(newconfig, res.displayMetrics)
        }
        super.attachBaseContext(newBase)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // ✅ 在窗口创建后再应用 StatusBar 和 NavigationBar 样式
        applySystemBarStyle()
    }

    /**
     * Read once, by onCreate, for setContentView.
     */
    protected abstract fun getLayoutResId(): Int
    /**
     * Re-applies the LocaleUtil locale after any configuration change, so a system change does not
     * replace it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val l = LocaleUtil.getCurrentLocale()
        Locale.setDefault(l)
        var res: Resources? = null
        res = getResources()
        val config: Configuration = res.configuration
        val newconfig = Configuration(config)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            newconfig.setLocale(l)
            res.updateConfiguration(newconfig, res.displayMetrics)
        } else {
            newconfig.locale = l
            res.updateConfiguration(newconfig, res.displayMetrics)
        }
    }


    /**
     * The locale is set before setContentView so that inflated text uses it. initViews and
     * initData run before setupToolbar, so this class has not yet installed a support action bar
     * while they run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enforcePortraitIfNeeded()// 强制竖屏设置（若有）
        val l = LocaleUtil.getCurrentLocale()
        Locale.setDefault(l)
        var res: Resources? = null
        res = getResources()
        val config: Configuration = res.configuration
        val newconfig = Configuration(config)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            newconfig.setLocale(l)
            res.updateConfiguration(newconfig, res.displayMetrics)
        } else {
            newconfig.locale = l
            res.updateConfiguration(newconfig, res.displayMetrics)
        }
        // ✅ 设置布局
        setContentView(getLayoutResId())

        initViews()
        initData()
        // ✅ 配置 Toolbar（含返回箭头、标题等）
        setupToolbar()

    }

    /** Subclasses set up their views here, or in [initView]. */
    open fun initViews() {
        initView()
    }

    open fun initView() {}

    open fun initData() {}


    /**
     * The home item is the up arrow enabled in setupToolbar: the soft keyboard is hidden first,
     * then back is handled as a normal back press.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(this)
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The resources are rewritten only when their locale differs from LocaleUtil's, for
        // example after the language is changed on another screen.
        if (getResources().getConfiguration().locale != LocaleUtil.getCurrentLocale()) {
            val l = LocaleUtil.getCurrentLocale()
            Locale.setDefault(l)
            var res: Resources? = null
            val resources = res ?: getResources()
            val config: Configuration = resources.configuration
            val newconfig = Configuration(config)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                newconfig.setLocale(l)
                resources.updateConfiguration(newconfig, resources.displayMetrics)
            } else {
                newconfig.locale = l
                resources.updateConfiguration(newconfig, resources.displayMetrics)
            }
        }
        val className = javaClass.simpleName
        var activityId: String = javaClass.simpleName
        // The simple class name is looked up in screenNames; with no entry, the name itself is
        // logged as both class and screen id.
        activityId = GAEventSendUtil.screenNames[activityId] ?: activityId
        GAEventSendUtil.logScreenViewWithClass(className, activityId)
    }
}
