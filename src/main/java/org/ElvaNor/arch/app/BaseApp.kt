/*
 * Sets up app-wide behaviour for an Android application. At construction it registers static hooks
 * and initializers on view, refresh and popup libraries. In onCreate it installs crash handling,
 * the inflation interceptor chain, a custom screen-adapt attribute and night mode. Views inflated
 * later are configured through these registrations rather than by each screen. The nested classes
 * supply the initializers, footer creator, popup hook and text transformer that the registrations
 * point to.
 */
package org.ElvaNor.arch.app

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.multidex.MultiDexApplication

import app.common.FontHelper
import app.common.UiUtils
import app.inflater.Interceptor
import app.inflater.Interceptors
import app.inflater.ViewPumpInterceptor
import app.layout.ConstraintOffsetHelper
import app.nightmode.intercept.NightModeInterceptor
import app.nightmode.intercept.ThemeInterceptor
import app.popup.ViewHook
import app.view.CustomViewInflater
import app.view.util.floatDpToPx
import app.view.util.init
import app.view.util.updateNightMode

import carbon.custom.BadgeView
import carbon.custom.LoadingLayout
import carbon.custom.ThumbnailView

import cat.ereza.customactivityoncrash.config.CaocConfig

import cn.callarel.nightmodel.ThemeModelManager

import app.view2.LogUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor

import org.ElvaNor.arch.R
import org.lorsavan.screenadapt.ScreenAdaptInterceptor

import razerdp.custom.ThreeDotListPopup

import scwang.smartrefresh.footer.ProgressBarFooter

import app.view2.l
import app.view2.r
import app.view2.x_2

open class BaseApp : MultiDexApplication() {

    /**
     * Runs when the application object is constructed, before onCreate, so the static hooks are in
     * place before any activity inflates these views.
     */
    init {
        LoadingLayout.setInitializer(ViewInitializer.loadingLayoutInitializer)
        BadgeView.setsInitializer(ViewInitializer.badgeInitializer)
        SmartRefreshLayout.setDefaultRefreshInitializer(SmartRefreshInitializer.instance)
        SmartRefreshLayout.setDefaultRefreshFooterCreator(ProgressFooterCreator.instance)
        ThreeDotListPopup.popupViewHook = PopupBackgroundInitializer()
        ThreeDotListPopup.itemViewHook = object : ViewHook {
            override fun onBind(context: Context, view: View) {
                // Every popup item gets at least 60 dp of width, converted to pixels here.
                view.minimumWidth = 60f.floatDpToPx()
                // Text items are held to one line ending in an ellipsis, then coloured and sized;
                // the size uses COMPLEX_UNIT_PX because getDimension already returns pixels. Items
                // that are not TextViews only get the minimum width.
                if (view is TextView) {
                    val tv = view as TextView
                    tv.setMaxLines(1)
                    tv.setEllipsize(TextUtils.TruncateAt.END)
                }
                (view as? TextView)?.setTextColor(
                    ContextCompat.getColor(
                    r.c(), R.color.text1)
                )
                (view as? TextView)?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    this@BaseApp.resources.getDimension(R.dimen.caption1)
                )
            }
        }
        ThumbnailView.setInitializer(ViewInitializer.thumbnailInitializer)
    }

    companion object {
        @JvmField
        var enabled = true
    }

    override fun onCreate() {
        super.onCreate()
        init(this)
        l.a(this)
        x_2.setTextTransformationsListener(TextTransformer.instance)
        // Crashes open ErrorActivity with activity tracking on, and the custom screen requires at
        // least 1_000 * 5 = 5000 ms between crashes.
        CaocConfig.Builder.create()
            .backgroundMode(CaocConfig.BACKGROUND_MODE_SHOW_CUSTOM)
            .enabled(true)
            .trackActivities(true)
            .minTimeBetweenCrashesMs(1_000 * 5)
            .errorActivity(ErrorActivity::class.java)
            .apply()
        LogUtils.getConfig().setLogSwitch(false)
        val fontInterceptor = createFontInterceptor()
        // The two chains are the same except that, when createFontInterceptor returns one, the
        // font interceptor sits between ThemeInterceptor and ScreenAdaptInterceptor.
        if (fontInterceptor != null) {
            Interceptors.setInterceptors(
                NightModeInterceptor(),
                ThemeInterceptor(),
                fontInterceptor,
                ScreenAdaptInterceptor,
                CustomViewInflater()
            )
        }
        else {
            Interceptors.setInterceptors(
                NightModeInterceptor(),
                ThemeInterceptor(),
                ScreenAdaptInterceptor,
                CustomViewInflater()
            )
        }
        // Attribute value has the form "<first>_<second>"
        ScreenAdaptInterceptor.putCustomAdapt("percent_marginTop") { view, attrValue ->
            val list = attrValue.split("_")
            // A value of "10_20" splits into ["10", "20"] and gives ConstraintOffsetHelper(view,
            // 10, 20). A value without an underscore or with non-numeric parts throws while the
            // attribute is handled.
            ConstraintOffsetHelper(view, list[0].toInt(), list[1].toInt())
        }
        updateNightMode()
        ThemeModelManager.addStyleableIds(R.styleable.Book)
    }

    /**
     * Passes the loaded typeface to x_2 on every call. Returns the wrapped interceptor when
     * FontHelper reports a font path, or null when the path is null or empty.
     */
    fun createFontInterceptor(): Interceptor? {
        val t: String?
        x_2.a(FontHelper.loadTypeface())
        t = FontHelper.fontPath()
        if (!TextUtils.isEmpty(t)) {
            // Calligraphy uses the FontHelper path as the default font, and R.attr.fontPath lets a
            // single view name its own font.
            val c = CalligraphyInterceptor(
                CalligraphyConfig.Builder()
                    .setDefaultFontPath(t)
                    .setFontAttrId(R.attr.fontPath).build()
            )
            return ViewPumpInterceptor(c)
        }
        return null
    }

    /**
     * kind picks the view type: 0 sets the no-wifi, error and loading layouts of a LoadingLayout,
     * 1 sets a BadgeView typeface, 2 sets the typeface of a ThumbnailView paint. Any other kind
     * throws NullPointerException, and a view of another class throws ClassCastException.
     */
    class ViewInitializer(private val kind: Int) : app.view.util.ViewInitializer {
        override fun initialize(context: Context, view: View) {
            when(kind) {
                0 -> {
                    (view as LoadingLayout).noWifiLayoutRes = R.layout.layout_no_wifi
                    (view as LoadingLayout).errorLayoutRes = R.layout.layout_error
                    (view as LoadingLayout).loadingLayoutRes = R.layout.layout_loading
                }
                1 -> (view as BadgeView).setTypeface(FontHelper.loadTypeface())
                2 -> (view as ThumbnailView).getPaint().setTypeface(FontHelper.loadTypeface())
                else -> {
                    throw NullPointerException()
                }
            }
        }

        /**
         * These shared instances are what the init block hands to the static setters.
         */
        companion object {
            val loadingLayoutInitializer = ViewInitializer(0)
            val badgeInitializer = ViewInitializer(1)
            val thumbnailInitializer = ViewInitializer(2)
        }
    }

    /**
     * Applied to every SmartRefreshLayout: pull-to-refresh is off, and load-more is on and fires
     * automatically, even when the content does not fill the view. Over-scroll bounce and drag are
     * also off.
     */
    class SmartRefreshInitializer private constructor() : DefaultRefreshInitializer {
        override fun initialize(context: Context, layout: RefreshLayout) {
            with(layout as SmartRefreshLayout) {
                setEnableLoadMoreWhenContentNotFull(true)
                setEnableLoadMore(true)
                setEnableRefresh(false)
                setEnableAutoLoadMore(true)
                setEnableFooterFollowWhenNoMoreData(false)
                setEnableOverScrollBounce(false)
                setEnableOverScrollDrag(false)
                setFooterInsetStart(-5f)
                setDragRate(1f)
                setPrimaryColorsId(R.color.main)
            }
        }

        companion object {
            val instance = SmartRefreshInitializer()
        }
    }

    /**
     * Each refresh layout gets its own new ProgressBarFooter, so the single creator instance holds
     * no state.
     */
    class ProgressFooterCreator private constructor() : DefaultRefreshFooterCreator {
        override fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
            return ProgressBarFooter(context)
        }

        companion object {
            val instance = ProgressFooterCreator()
        }
    }

    class PopupBackgroundInitializer : ViewHook {
        override fun onBind(context: Context, view: View) {
            view.setBackgroundResource(R.drawable.bg_popup_b16)
        }
    }

    /**
     * Registered with x_2 in onCreate. The !! makes a null result from translateText throw
     * NullPointerException.
     */
    class TextTransformer private constructor() : x_2.d {
        override fun a(charSequence: CharSequence): CharSequence {
            return UiUtils.translateText(charSequence)!!
        }

        companion object {
            val instance = TextTransformer()
        }
    }

}
