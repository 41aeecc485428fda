/*
 * Builds the about screen: the version label, a store-rating row, four link rows and a manual
 * update check, all wired in initData. Tapping the update row clears the update dot, records
 * updateStartTime, shows progressDialog and sets manualCheck. It then either runs an
 * UpdateInfoRequestBlock through a.i1 or, when offline, calls dispatchResult directly. The
 * AppUpdater listener closes the dialog no earlier than 1500 ms after the tap. resizeManager
 * exists only in the a.z0() branch and is re-applied on configuration changes.
 */
package org.ElvaNor.more

import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.dialog.LoadingDialog
import app.layout.CenterMarginHelper
import app.layout.CenterPaddingHelper
import app.common.LocaleUtil
import app.common.UiUtils
import app.rating.dialog.ScoreState
import app.view.layout.ResizeManager
import com.blankj.utilcode.util.NetworkUtils
import d0.m.t.a.p.m.b1.a
import app.view2.AppCheckUtils
import app.view2.MainHandler as HandlerHolder
import org.ElvaNor.arch.app.UpdateInfoRequestBlock
import app.view2.ToastUtils
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.app.AppUpdater
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.view.DotTextView
import org.ElvaNor.base.BaseActivity
import v.a0.b

class AboutAppActivity : BaseActivity() {

    /**
     * 内容区域的边距适配
     */
    private var resizeManager: ResizeManager? = null

    /**
     * 版本检查开始时间，用于保证加载框至少显示 1500 毫秒
     */
    private var updateStartTime: Long = 0

    override fun getLayoutResId(): Int = R.layout.activity_about_app

    override fun initViews() {
    }

    override fun initData() {
        // When a.z0() is true, children of ll_content from index 3 onward get a centered 64f
        // inset: padding for a TextView, margin for any other view. The first three children are
        // left as they are. Otherwise the logo becomes a square of width b.r() × 0.238, so 1000
        // gives 238 × 238.
        if (a.z0()) {
            val resizeManager = ResizeManager()
            val childCount = findViewById<LinearLayout>(R.id.ll_content).childCount
            for (i in 3 until childCount) {
                val childView = findViewById<LinearLayout>(R.id.ll_content).getChildAt(i)
                if (childView is TextView) {
                    resizeManager.register(CenterPaddingHelper(childView, 64f))
                } else {
                    resizeManager.register(CenterMarginHelper(childView, 64f))
                }
            }
            resizeManager.applyAll()
            // Kept so onConfigurationChanged can re-apply the insets; in the other branch it stays
            // null and the later ?. call does nothing.
            this.resizeManager = resizeManager
        } else {
            val logoView = findViewById<ImageView>(R.id.iv_logo)
            logoView.layoutParams.width = (b.r() * 0.238f).toInt()
            logoView.layoutParams.height = logoView.layoutParams.width
            logoView.requestLayout()
        }

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // The prefix and the version name are joined with no separator, so any spacing has to come
        // from the settings_version string itself.
        findViewById<TextView>(R.id.tv_app_version).text = String.format(
            LocaleUtil.getLocale(),
            "%s%s",
            resources.getString(R.string.settings_version),
            AppCheckUtils.getVersionName()
        )

        // Lazy, so ScoreState is created only on the first tap of tv_score.
        val scoreUtil by lazy { ScoreState() }
        findViewById<TextView>(R.id.tv_score).setOnClickListener {
            scoreUtil.openStore(this)
            GAEventSendUtil.sendEvent("侧边栏给我们评分", null)
        }

        findViewById<TextView>(R.id.tv_terms).setOnClickListener(LinkClickListener.terms)
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener(LinkClickListener.privacy)
        findViewById<TextView>(R.id.tv_open_source).setOnClickListener(LinkClickListener.openSource)
        findViewById<TextView>(R.id.tv_3rd_source).setOnClickListener(LinkClickListener.thirdSource)

        // Although lazy, appUpdater is read two lines below, so it is created during initData.
        val appUpdater by lazy { AppUpdater(this) }
        val updateView = findViewById<DotTextView>(R.id.tv_update)
        updateView.setHasDot(appUpdater.settings.hasUpdate)
        appUpdater.listener = object : AppUpdater.UpdateListener {
            override fun onUpdateAvailable() {
                // Keeps the loading dialog up at least 1500 ms from the tap. A result 400 ms after
                // the tap is posted with a delay of 1100 ms; one at 2000 ms runs at once.
                val currentTime = System.currentTimeMillis()
                if (currentTime - updateStartTime < 1500) {
                    HandlerHolder.handler.postDelayed({
                        progressDialog.dismiss()
                        appUpdater.showVersionDialog()
                    }, 1500 - (currentTime - updateStartTime))
                } else {
                    progressDialog.dismiss()
                    appUpdater.showVersionDialog()
                }
            }

            // The "already latest" toast appears only when currentVersionCode >= minVersionCode.
            // Below that, the dialog is dismissed without a message.
            override fun onCanceled() {
                val currentTime = System.currentTimeMillis()
                if (currentTime - updateStartTime < 1500) {
                    HandlerHolder.handler.postDelayed({
                        progressDialog.dismiss()
                        if (appUpdater.currentVersionCode >= appUpdater.settings.minVersionCode) {
                            ToastUtils.show(R.string.check_update_already_latest)
                        }
                    }, 1500 - (currentTime - updateStartTime))
                } else {
                    progressDialog.dismiss()
                    if (appUpdater.currentVersionCode >= appUpdater.settings.minVersionCode) {
                        ToastUtils.show(R.string.check_update_already_latest)
                    }
                }
            }
        }

        updateView.setOnClickListener {
            // Clears the update flag in the settings, in the main view model returned by a.e0()
            // (skipped when null) and on this row before the check begins.
            appUpdater.settings.hasUpdate = false
            a.e0()?.getMainViewModel()?.hasUpdate?.setValue(false)
            findViewById<DotTextView>(R.id.tv_update).setHasDot(false)
            updateStartTime = System.currentTimeMillis()
            progressDialog.showDialog()
            // Set before the update request or dispatchResult, so it is already in place when either
            // runs.
            appUpdater.manualCheck = true
            if (NetworkUtils.isConnected()) {
                a.i1(UpdateInfoRequestBlock(appUpdater))
            } else {
                appUpdater.dispatchResult()
            }
            GAEventSendUtil.sendEvent("侧边栏检查更新", null)
        }
    }

    // =============== 处理版本更新的进度条 ===============

    /**
     * 加载更新进度对话框
     */
    private val progressDialog: LoadingDialog by lazy { LoadingDialog(this) }

    // =============== 处理页面跳转 ===============

    private class LinkClickListener private constructor(private val index: Int) : View.OnClickListener {

        /**
         * index picks the target. Indices 0, 1 and 3 pass a URL to a.T0; index 3 appends
         * "/terms/source.html" to AppClient's base URL. Index 2 goes to LicenseActivity through
         * b.v0. Each case sends its own event, and any other index throws.
         */
        override fun onClick(v: View) {
            when (index) {
                0 -> {
                    a.T0(UiUtils.getTermsOfUseUrl())
                    GAEventSendUtil.sendEvent("侧边栏使用条款", null)
                }
                1 -> {
                    a.T0(UiUtils.getPrivacyPolicyUrl())
                    GAEventSendUtil.sendEvent("侧边栏隐私权政策", null)
                }
                2 -> {
                    b.v0(LicenseActivity::class.java)
                    GAEventSendUtil.sendEvent("侧边栏开放原始码授权", null)
                }
                3 -> {
                    a.T0(AppClient.getBaseUrl() + "/terms/source.html")
                    GAEventSendUtil.sendEvent("侧边栏第三方资料来源", null)
                }
                else -> throw NullPointerException()
            }
        }

        /**
         * The constructor is private, so these four shared, stateless instances with indices 0–3
         * are the only ones and are reused for every row.
         */
        companion object {
            val terms = LinkClickListener(0)
            val privacy = LinkClickListener(1)
            val openSource = LinkClickListener(2)
            val thirdSource = LinkClickListener(3)
        }
    }

    /**
     * Re-applies the centered insets after rotation or another configuration change; this does
     * nothing unless initData took the a.z0() branch.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        resizeManager?.applyAll()
    }
}
