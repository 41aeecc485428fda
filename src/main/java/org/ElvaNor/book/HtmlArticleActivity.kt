/*
 * Shows one article as styled text inside a scroll view. The article comes either from a book
 * piece, with HTML and per-book CSS read from a cache file or URL, or from a plain URL with an
 * optional stylesheet. initViews launches loadArticle on the main scope; it fetches HTML and CSS
 * in parallel on IO, turns them into spans with HtmlSpanner, enables the toolbar buttons, then
 * loads up to four recommended articles. Reading-setting and theme observers restyle the text,
 * while applyWithScreenshot and onConfigurationChanged share enterBeforePos so the reading
 * position survives re-layout. Companion launchers build the intent extras that the lazy fields
 * read back.
 */
package org.ElvaNor.book

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spannable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import carbon.widget.Button
import cn.callarel.nightmodel.NightModelManager
import com.blankj.utilcode.util.ReflectUtils
import com.google.firebase.analytics.FirebaseAnalytics
import app.common.HttpCacheClient
import app.common.LocaleUtil
import app.common.UiUtils
import app.contract.ChatController
import app.layout.CenterMarginHelper
import app.layout.CenterPaddingHelper
import app.view.layout.ResizeManager
import app.view2.AppUtils
import app.view2.hide
import app.view2.setEnabledAlpha
import app.view2.show
import app.view2.visible
import kotlinx.android.synthetic.main.activity_html_article.*
import kotlinx.android.synthetic.main.item_number_title.*
import net.nightwhistler.htmlspanner.HtmlSpanner
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.config.ReadSettings
import org.ElvaNor.base.BaseActivity
import org.ElvaNor.book.readsettings.ReadSettingsPopup
import org.ElvaNor.arch.api.model.RecommendArticleModel
import app.book.ui.RecommendItemClickListener
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * HtmlArticleActivity（HTML 文章页面）
 *
 * 核心功能：
 *  - 文章详情展示：支持两种加载模式
 *      1. 图书模式：根据 isBook 参数，按图书 ID 和片段 ID 读取文章
 *      2. URL 模式：直接通过网络地址获取 HTML 文章
 *  - HTML 解析与渲染：使用 HtmlTextView 展示格式化内容
 *  - 阅读设置：提供字体大小、行间距、主题色、屏幕亮度等设置（ReadSettingsPopup）
 *  - 文章分享
 *  - 相关推荐：根据 articleId 加载并展示推荐文章列表
 *  - 聊天功能：如有 ChatController，则显示聊天入口
 *
 * 注意事项：
 *  - 主题联动：监听主题变化，主动更新文章文字颜色和推荐列表
 */
@app.theme.registry.ThemeAware
@app.theme.registry.ThemeSkin
class HtmlArticleActivity : BaseActivity(), CoroutineScope by MainScope(),
    NestedScrollView.OnScrollChangeListener {


    // 文章 ID（用于推荐列表 API）
    private val articleId by lazy { intent.getIntExtra("id", -1) }

    // 推荐列表接口的 mode 参数
    val mode by lazy { intent.getStringExtra("mode") ?: "" }

    // HTML 文章的网络地址
    private val url by lazy { intent.getStringExtra("url") ?: "" }

    /**
     * Stylesheet URL for URL mode; empty means loadArticle falls back to the standard.css path
     * under the current language.
     */
    val cssUrl by lazy { intent.getStringExtra("cssUrl") ?: "" }

    // 分享内容
    private val shareText by lazy { intent.getStringExtra("share") ?: "" }

    // 阅读设置弹窗实例（懒加载）
    private val readSettingsPopup by lazy { ReadSettingsPopup(this) }

    // 标识是否来自图书
    private val isBook by lazy { intent.getBooleanExtra("isBook", false) }

    // 图书 ID（isBook=true 时有效）
    private val bookId by lazy { intent.getStringExtra("bookId") ?: "" }

    // 文章片段 ID（isBook=true 时有效）
    private val pieceId by lazy { intent.getStringExtra("pieceId") ?: "" }

    // 是否为"关于我们"页面（用于隐藏分享按钮和聊天入口）
    val isAboutUs by lazy { intent.getBooleanExtra("isAboutUs", false) }

    // 记录的阅读位置（用于配置变化或调整阅读设置后恢复滚动位置）
    var enterBeforePos: Int? = null

    // 记录上次的配置状态
    var orientationToken = false

    // 居中边距管理
    private var resizeManager: ResizeManager? = null

    // 提供布局 ID
    override fun getLayoutResId(): Int = R.layout.activity_html_article

    // 启动协程加载文章
    override fun initViews() {
        // Retry from loading_layout calls this again, so each retry starts a fresh loadArticle
        // coroutine on the activity's scope.
        try {
            launch {
                loadArticle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            loading_layout.apply {
                UiUtils.showNetworkError(this)
            }
        }
    }

    // 初始化视图、事件监听和基础设置
    override fun initData() {
        // 满足条件时将分享按钮移到工具栏末尾
        if (LocaleUtil.isChineseLocale()) {
            // Removing and re-adding the view makes it the toolbar's last child, which moves the
            // share icon to the end.
            iv_share.let {
                toolbar.removeView(it)
                toolbar.addView(it)
            }
        }

        // 关于我们页面隐藏聊天分隔线和分享按钮
        if (isAboutUs) {
            line_chat.visible(false)
            iv_share.hide()
        }

        // When the d0.m.t.a.p.m.b1.a.z0() check passes, the same check later gates margin
        // re-application in onConfigurationChanged and center padding in RecommendAdapter, so
        // these three places stay in step.
        if (d0.m.t.a.p.m.b1.a.z0()) {
            line_chat.visible(false)
            // 调整正文、推荐标题和聊天分隔线的居中边距
            resizeManager = ResizeManager().apply {
                register(CenterMarginHelper(tv_content))
                register(CenterMarginHelper(tv_recommend))
                register(CenterMarginHelper(line_chat))
                applyAll()
            }
        }

        // 默认禁用分享和阅读设置按钮（文章加载完成后启用）
        iv_share.setEnabledAlpha(false)
        // Both buttons stay dimmed until loadArticle has real HTML; on a 404 or empty result they
        // remain disabled.
        iv_read_settings.setEnabledAlpha(false)

        iv_read_settings.setOnClickListener {
            readSettingsPopup.showPopupWindow(it)
            val bundle = Bundle()
            bundle.putString("语言", LocaleUtil.getLanguage())
            FirebaseAnalytics.getInstance(AppUtils.getApp())
                .logEvent("文章阅读页设置按钮", bundle)
        }

        // 设置加载失败时的重试按钮点击事件
        loading_layout.setButtonRetryClickListener {
            initViews()
        }

        // 监听滚动（用于判断是否需要清除记录的阅读位置）
        scroll_view.setOnScrollChangeListener(this)

        // 加载聊天控制器（非关于我们页面）
        if (!isAboutUs) {
            // If no ChatController is registered, the lookup yields null and no chat entry is set
            // up.
            app.service.ServiceLocator.get(ChatController::class.java)?.let {
                it.setupChat(this, ll_chat, line_chat)
            }
        }

        // 监听阅读设置变化，更新文章样式并上报埋点
        ReadSettings.addObserver(this, object : ReadSettings.ReadSettingListener {
            override fun onTextSizeChanged(textSize: Int) {
                // Wrapping the change keeps the reader on the same line after the text reflows at
                // the new size.
                applyWithScreenshot {
                    tv_content.setTextSize(textSize)
                }
                val bundle = Bundle().apply {
                    putString("语言", LocaleUtil.getLanguage())
                }
                FirebaseAnalytics.getInstance(AppUtils.getApp())
                    .logEvent("文章阅读页设置字号", bundle)
            }

            override fun onScreenSaveChanged(screenSave: Int) {

            }

            override fun onLineSpacingChanged(lineSpacing: Float) {
                applyWithScreenshot {
                    tv_content.setLineSpacing(lineSpacing)
                }
                // Only exact float matches get a label: 1f gives "紧密", 1.2f gives "正常", and any
                // other value, for example 1.5f, is logged as "疏松".
                val lineVaule = when (lineSpacing) {
                    1f -> "紧密"
                    1.2f -> "正常"
                    else -> "疏松"
                }
                val bundle = Bundle().apply {
                    putString("语言", LocaleUtil.getLanguage())
                    putString("值", lineVaule)
                }
                FirebaseAnalytics.getInstance(AppUtils.getApp())
                    .logEvent("文章阅读页设置行间距", bundle)
            }

            override fun onScreenBrightnessChanged(screenBrightness: Int) {
                // 亮度最低为 10
                var screenBrightness = screenBrightness
                // Clamps the incoming value before applying it, so a setting of 5 is applied as 10
                // while 10 or more passes through unchanged.
                if (screenBrightness < 10) {
                    screenBrightness = 10
                }
                v.a0.b.s0(window, screenBrightness)
            }

            override fun onThemeChanged(theme: Int) {
                // Unknown theme ids are logged as white, the same label as WhiteTheme.
                val style = when (theme) {
                    R.style.WhiteTheme -> "白色"
                    R.style.GreenTheme -> "绿色"
                    R.style.BrownTheme -> "棕色"
                    R.style.BeigeTheme -> "黄色"
                    R.style.NightTheme -> "黑色"
                    else -> "白色"
                }

                val bundle = Bundle().apply {
                    putString("语言", LocaleUtil.getLanguage())
                    putString("颜色值", style)
                }
                FirebaseAnalytics.getInstance(AppUtils.getApp())
                    .logEvent("文章阅读页设置主题色", bundle)
            }

            override fun onPageModeChanged(pageMode: Int) {

            }

        })

        // 监听主题切换，更新推荐列表和文章样式
        NightModelManager.observe(this) {
            // Rebinding all rows makes the recommendation items pick up the current theme colors;
            // the chat label and body text are recolored directly because they are not list items.
            rv_recommend.adapter?.notifyDataSetChanged()
            (ll_chat.getChildAt(0) as? TextView)?.run {
                setTextColor(ContextCompat.getColor(this@HtmlArticleActivity, R.color.text1))
            }
            tv_content.setTextColor(ContextCompat.getColor(this@HtmlArticleActivity, R.color.text1))
        }

        // 初始化屏幕亮度
        UiUtils.initBrightness(this)
        // Stores the baseline that onConfigurationChanged compares against; it is refreshed at the
        // end of every configuration change.
        orientationToken = app.view.util.j.z()
    }

    /**
     * The saved offset is taken before super so it reflects the old layout. It is kept only if no
     * earlier position is pending and app.view.util.j.z() still equals orientationToken. Example:
     * scrollY 500 with a top margin of 40 looks up the line at vertical 460 and stores that line's
     * starting character offset.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // 保存配置变化前的阅读位置（用于恢复）
        if (d0.m.t.a.p.m.b1.a.z0() && enterBeforePos == null && app.view.util.j.z() == orientationToken) {
            enterBeforePos = tv_content.getLineStartForVertical(scroll_view.scrollY - ((tv_content.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0))
        }
        super.onConfigurationChanged(newConfig)


        // 重新调整边距并按新宽度计算图片尺寸，避免变形
        if (d0.m.t.a.p.m.b1.a.z0() && app.view.util.j.z() == orientationToken) {
            resizeManager?.applyAll()
            rv_recommend.adapter?.notifyDataSetChanged()
            (tv_content.getText() as? Spannable)?.let {
                val list = it.getSpans(0, it.length, net.nightwhistler.htmlspanner.spans.HtmlImageSpan::class.java)
                // 图像宽度为屏幕宽度减去正文左右边距，高度按比例缩放
                list.forEach {
                    // Width is v.a0.b.I() minus the content's left and right margins, truncated to
                    // Int.
                    val width = (v.a0.b.I() - ((tv_content.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) - ((tv_content.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)).toInt()
                    // Height keeps the image's aspect ratio with integer division. For example, a
                    // width of 1000 and an 800×400 intrinsic size gives bounds 1000×500.
                    it.drawable.setBounds(0, 0, width, width * it.drawable.intrinsicHeight / it.drawable.intrinsicWidth)
                }
            }
            // The 90 ms delay lets the text re-layout first, so getLineTopForOffset uses the new
            // line positions. Offset 0 scrolls to the very top; any other offset scrolls to that
            // line's top plus the top margin.
            scroll_view?.postDelayed({
                enterBeforePos?.let {
                    scroll_view.scrollY = if (it == 0) 0 else tv_content.getLineTopForOffset(it) + ((tv_content.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                }
            }, 90)
        }
        orientationToken = app.view.util.j.z()
    }

    // 销毁 Activity 时取消协程
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the MainScope stops a pending loadArticle. loadArticle rethrows the
        // CancellationException, so no network error is shown on the way out.
        cancel()
    }

    // 用户拖动时清除记录的阅读位置
    override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        try {
            // Reads NestedScrollView's private mIsBeingDragged field by reflection. Only a user
            // drag clears the saved position; the programmatic scrollY changes made during
            // restoration also fire this callback but keep it. Any reflection failure is ignored
            // and leaves the position as is.
            val isBeingDragged = ReflectUtils.reflect(scroll_view).field("mIsBeingDragged").get<Boolean>() == true
            if (isBeingDragged) {
                enterBeforePos = null
            }
        } catch (e: Exception) {
        }
    }

    // 调整正文样式：先用截图遮挡页面，调整后恢复阅读位置
    private fun applyWithScreenshot(block: () -> Unit) {
        var container: ImageView? = null
        // When the d0.m.t.a.p.m.b1.a.u0() check passes, a full-size ImageView tagged
        // "ScreenShotView" is reused or added over the decor view. It shows a bitmap of the
        // current screen so the reflow is hidden until the delayed restore clears it.
        if (d0.m.t.a.p.m.b1.a.u0()) {
            container = window?.decorView?.let { it as ViewGroup }?.run {
                children
                    .firstOrNull { it is ImageView && it.tag == "ScreenShotView" }
                    ?.let { it as ImageView }
                    ?: ImageView(this@HtmlArticleActivity).apply {
                        tag = "ScreenShotView"
                        // Both -1 arguments are MATCH_PARENT, so the overlay covers the whole
                        // decor view.
                        addView(this, -1, -1)
                    }
            }!!
            v.a0.b.M()
            window.decorView.run {
                isDrawingCacheEnabled = true
                setWillNotCacheDrawing(false)
                container?.setImageBitmap(Bitmap.createBitmap(
                        drawingCache,
                        0, 0, width, height
                ))
                destroyDrawingCache()
            }
        }
        // A position already recorded, for example by an earlier setting change not yet undone by
        // a drag, is kept rather than recomputed. Nothing is saved while the view is still within
        // the top margin, so the restore leaves the scroll where it is.
        if (enterBeforePos == null) {
            if (scroll_view.scrollY > ((tv_content.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)) {
                enterBeforePos = tv_content.getLineStartForVertical(scroll_view.scrollY - ((tv_content.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0))
            }
        }
        block()
        // After 90 ms the reflowed text is laid out: the saved offset is mapped back to a scroll
        // position and the overlay bitmap is removed.
        scroll_view.postDelayed({
            enterBeforePos?.let {
                scroll_view.scrollY = if (it == 0) 0 else tv_content.getLineTopForOffset(it) + ((tv_content.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            }
            container?.setImageBitmap(null)
        }, 90)
    }

    // 核心方法：加载文章数据并展示
    private suspend fun loadArticle() {
        loading_layout.showLoading()
        try {
            val htmlDeferred: Deferred<String?>
            val cssDeferred: Deferred<String?>

            // Book mode ignores url and cssUrl; file and URL names are built from bookId and
            // pieceId, with default media paths when BookCaseFragment has no model.
            if (isBook) {
                // 图书模式：根据图书路径和 CSS 路径生成本地文件与地址，在 IO 线程并行读取 HTML 和 CSS
                val bookPath = BookCaseFragment.bookCaseModel?.bookPath ?: "/medias/${LocaleUtil.getLanguage()}/books/"
                val cssPath = BookCaseFragment.bookCaseModel?.cssPath ?: "/medias/${LocaleUtil.getLanguage()}/css/"
                val bookCacheFile = d0.m.t.a.p.m.b1.a.W0(bookId to pieceId)
                val cssCacheFile = d0.m.t.a.p.m.b1.a.H(bookId)
                val bookCacheUrl = d0.m.t.a.p.m.b1.a.Y0(Triple(bookPath, bookId, pieceId))
                val cssCacheUrl = d0.m.t.a.p.m.b1.a.I(cssPath to bookId)
                htmlDeferred = async(Dispatchers.IO) {
                    UiUtils.readOrFetch(bookCacheFile, bookCacheUrl)
                }
                cssDeferred = async(Dispatchers.IO) {
                    UiUtils.readOrFetch(cssCacheFile, cssCacheUrl)
                }
            } else {
                // URL 模式：并行获取 CSS（未指定时使用默认样式表）和 HTML
                cssDeferred = async(Dispatchers.IO) {
                    HttpCacheClient.fetchWithCache(
                        cssUrl.takeIf { it.isNotEmpty() }
                            ?: AppClient.getBaseUrl() + "/medias/" + LocaleUtil.getLanguage() + "/article/css/standard.css",
                        true
                    )
                }
                htmlDeferred = async(Dispatchers.IO) {
                    HttpCacheClient.fetchWithCache(url, true)
                }
            }
            // HTML is awaited first while the CSS request keeps running; CSS is only awaited just
            // before parsing.
            val htmlText = htmlDeferred.await()

            // The literal body "404" marks a deleted article. It swaps in the delete layout, whose
            // confirm button closes the activity.
            if (htmlText == "404") {
                iv_share.setEnabledAlpha(false)
                iv_read_settings.setEnabledAlpha(false)
                loading_layout.setErrorLayout(R.layout.layout_article_delete)
                loading_layout.findViewById<Button>(R.id.btn_ensure).setOnClickListener {
                    finish()
                }
                loading_layout.showError()
                return
            }

            if (htmlText.isNullOrEmpty()) {
                iv_share.setEnabledAlpha(false)
                iv_read_settings.setEnabledAlpha(false)
                UiUtils.showNetworkError(loading_layout)
                return
            }


            // 启用阅读设置按钮
            iv_read_settings.setEnabledAlpha(true)

            // 处理分享按钮
            if (shareText.isNullOrEmpty()) {
                iv_share.setEnabledAlpha(false)
            } else {
                iv_share.setEnabledAlpha(true)
                iv_share.setOnClickListener {
                    d0.m.t.a.p.m.b1.a.p1 { shareText }
                    // 分享埋点（关于我们页面除外）
                    if (!isAboutUs) {
                        val bundle = Bundle().apply {
                            putString("语言", LocaleUtil.getLanguage())
                            putString("分享url", shareText)
                        }
                        FirebaseAnalytics.getInstance(AppUtils.getApp())
                            .logEvent("首页文章分享", bundle)
                    }
                }
            }

            val css = cssDeferred.await()

            // 解析 HTML 和 CSS 并设置到 HtmlTextView
            val content = async(Dispatchers.IO) {
                val spanner = HtmlSpanner()
                val imageHandler = app.span.image.ImageTagHandler(v.a0.b.I() - ((tv_content.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) - ((tv_content.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0))
                spanner.registerHandler("img", imageHandler)
                spanner.unregisterHandler("a")
                if (css.isNullOrBlank()) {
                    spanner.fromHtml(htmlText)
                } else {
                    spanner.setCss(css)
                    spanner.fromHtml(htmlText)
                }
            }.await()
            tv_content.setText(content)
            tv_content.requestLayout()

            // 处理推荐文章（id非法时隐藏推荐列表）
            if (articleId == -1) {
                tv_recommend.hide()
                rv_recommend.hide()
            } else {
                // 获取推荐列表
                val articleModel = async(Dispatchers.IO) {
                    AppClient.api.getRecommendArticle(articleId.toString(), mode, "article")
                }.await()
                // 判断是否存在推荐内容
                val recommendModel = articleModel.body()?.result
                // The list is shown only for HTTP 200 with a non-empty article list; any other
                // response hides both the title and the list.
                if (articleModel.code() == 200 && recommendModel != null && !recommendModel.articleList.isNullOrEmpty()) {
                    // 渲染推荐列表
                    tv_recommend.show()
                    rv_recommend.show()

                    tv_recommend.text = recommendModel.title
                    // At most the first four articles are shown; for example, six results display
                    // items 1–4.
                    rv_recommend.adapter = RecommendAdapter(recommendModel, recommendModel.articleList.take(4))
                } else { // 隐藏推荐列表
                    tv_recommend.hide()
                    rv_recommend.hide()
                }
            }

            // 显示内容并回到顶部
            loading_layout.showCustomChildren()
            // Resets to the top so a retried load does not keep an old scroll offset.
            scroll_view.scrollY = 0
        } catch (e: Exception) {
            // Cancellation must propagate so the coroutine actually stops; every other exception
            // becomes the network-error state.
            if (e is CancellationException) throw e
            loading_layout.apply {
                UiUtils.showNetworkError(this)
            }
        }
    }

    // 推荐文章列表适配器
    private inner class RecommendAdapter(private val model: RecommendArticleModel, list: List<RecommendArticleModel.ArticleListBean>?) : ScreenListAdapter<RecommendArticleModel.ArticleListBean>() {
        init {
            list?.run { submitList(this) }
        }

        override fun getItemLayoutId() = R.layout.item_number_title

        override fun bindItem(holder: ScreenViewHolder?, item: RecommendArticleModel.ArticleListBean) {
            holder!!
            if (d0.m.t.a.p.m.b1.a.z0()) {
                CenterPaddingHelper(holder.itemView).onViewAttached()
            }
            // Numbers are 1-based: the row at position 0 shows "1".
            holder.tv_number.text = (holder.layoutPosition + 1).toString()
            holder.tv_title.text = item.title
            holder.tv_title.maxLines = 2
            holder.itemView.setOnClickListener(RecommendItemClickListener(this@HtmlArticleActivity, model, item))
        }
    }

    companion object {
        /**
         * Puts "share" only when non-empty and never puts "id", so the opened page has no
         * recommendations and enables sharing only with share text.
         */
        fun launchBook(bookId: String, pieceId: String, share: String?) {
            val bundle = Bundle().apply {
                putString("bookId", bookId)
                putString("pieceId", pieceId)
                putBoolean("isBook", true)
                if (!share.isNullOrEmpty()) {
                    putString("share", share)
                }
            }
            v.a0.b.u0(bundle, HtmlArticleActivity::class.java)
        }

        /**
         * Extra keys here must match the intent keys read by the activity's lazy fields; a null
         * cssUrl or share reads back as an empty string.
         */
        fun launch(url: String, id: Int = -1, mode: String = "",
                   cssUrl: String? = "", share: String? = "", isAboutUs: Boolean = false) {
            val bundle = Bundle().apply {
                putInt("id", id)
                putString("mode", mode)
                putString("url", url)
                putString("cssUrl", cssUrl)
                putString("share", share)
                putBoolean("isAboutUs", isAboutUs)
            }
            v.a0.b.u0(bundle, HtmlArticleActivity::class.java)
        }
    }
}
