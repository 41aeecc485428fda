/*
 * Shows a book's table of contents as an expandable three-level list inside a loading layout, and
 * marks and scrolls to the current piece. initData loads the book detail, either cached or
 * versioned, into bookDetailModel, builds a fresh TocAdapter and lets scrollToSelectedPiece open
 * the path to pieceId. When the result is empty or the request fails, checkCacheFile logs the
 * cache state, edits the cached entry and reloads once. In the reading screen, position updates
 * from a shared view model replace pieceId and rebuild the list; in the detail screen, the loading
 * views follow the app bar offset.
 */
package org.ElvaNor.book.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.material.appbar.AppBarLayout
import com.lorverel.MultiLevelRecyclerView
import app.common.LocaleUtil
import app.common.UiUtils
import app.common.UiUtils.addOffsetListener
import carbon.custom.LoadingLayout
import cn.callarel.nightmodel.NightModelManager
import d0.m.t.a.p.m.b1.a
import app.view2.g
import app.view2.g0_2
import app.view2.r
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.BookDetailModel
import org.ElvaNor.arch.api.model.FirstItem
import org.ElvaNor.arch.api.model.SecondItem
import org.ElvaNor.arch.api.model.ThirdItem
import org.ElvaNor.arch.config.ReadSettings
import org.ElvaNor.base.BaseActivity
import org.ElvaNor.base.BaseFragment
import org.ElvaNor.book.BookDetailActivity
import org.ElvaNor.book.BookReadActivity
import org.ElvaNor.book.R
import org.ElvaNor.book.model.ReadPosition
import org.ElvaNor.book.model.ReadPositionVM
import org.ElvaNor.book.view.TocAdapter
import org.json.JSONObject
import kotlin.math.min

/**
 * All three constructor parameters have defaults, so Kotlin also emits a no-argument constructor,
 * which the platform uses when it recreates the fragment; the values then come back from the saved
 * Bundle in onCreateView.
 */
class TocFragment(var bookId: String = "", var cacheFirst: Boolean = true, var pieceId: String? = null) : BaseFragment() {

    /**
     * Assigned in onSuccess even when its contents are empty, so readers check isInitialized
     * first, as hasTableOfContent and the read-position observer do.
     */
    lateinit var bookDetailModel: BookDetailModel
    /**
     * Replaced by a new instance on every non-empty load and every read-position change; while it
     * is null or empty, the error paths show the network error and check the cache.
     */
    private var adapter: TocAdapter? = null
    /**
     * Set once checkCacheFile has started its automatic reload and never cleared, so each fragment
     * instance reloads by itself at most once; otherwise an empty or failed reload would call
     * checkCacheFile and reload again without end.
     */
    private var retried = false

    companion object {
        /** 滚动到对应章节 */
        private fun scrollToSelectedPiece(it: TocFragment) {
            // Searches depth first through up to three levels and stops at the first matching
            // pieceId, because return inside the inline forEachIndexed leaves the whole function.
            // A top-level match scrolls straight to its index; a deeper match first expands its
            // parents through expandTo and scrolls to the position that returns. For example, a
            // match in the second child of the fourth top item calls expandTo(3, 1).
            val pieceId = it.pieceId ?: return
            val toc = it.bookDetailModel.tableOfContent ?: return
            val rv = it.view?.findViewById<MultiLevelRecyclerView>(R.id.rv_list)
            toc.forEachIndexed { parentPosition, item ->
                if (item.pieceId == pieceId) {
                    rv?.scrollToPosition(parentPosition)
                    return
                }
                item.children?.forEachIndexed { childPosition, child ->
                    val childItem = child as SecondItem
                    if (childItem.pieceId == pieceId) {
                        val position = rv?.expandTo(parentPosition, childPosition)
                        position?.let { p -> rv?.scrollToPosition(p) }
                        return
                    }
                    childItem.children?.forEachIndexed { subChildPosition, subChild ->
                        val subChildItem = subChild as ThirdItem
                        if (subChildItem.pieceId == pieceId) {
                            val position = rv?.expandTo(parentPosition, childPosition, subChildPosition)
                            position?.let { p -> rv?.scrollToPosition(p) }
                            return
                        }
                    }
                }
            }
        }

        private fun checkCacheFile(it: TocFragment) {
            // Any exception from logging, cache access or the reload is swallowed, so this check
            // never breaks the callback that called it.
            try {
                if (a.k(it.bookId).exists()) {
                    FirebaseCrashlytics.getInstance().log("${it.bookId}:zip中json文件存在")
                } else {
                    FirebaseCrashlytics.getInstance().log("${it.bookId}:zip中json文件不存在")
                }
                val serverUrl = "lite/v1/getBookDetail"
                AppClient.getCacheDiskUtils().let { it2 ->
                    val cacheUrl = serverUrl + "?bookId=${it.bookId}&lt=${LocaleUtil.getLanguage()}"
                    val cached = it2.getBytes(cacheUrl)
                    if (cached == null) {
                        FirebaseCrashlytics.getInstance().log("${it.bookId}:接口缓存不存在")
                        FirebaseCrashlytics.getInstance().recordException(Throwable("书籍目录"))
                        a.U(it.bookId)
                        if (!it.retried) {
                            it.retried = true
                            it.initData()
                        }
                    } else {
                        val res = String(cached)
                        // The end bound is the length minus one, capped at 100: a 50-character
                        // body logs 49 characters, a 300-character body logs 100, and an empty
                        // body gives substring(0, 0) rather than a negative index.
                        FirebaseCrashlytics.getInstance().log("${it.bookId}:${res.substring(0, min(100, res.length - 1).coerceAtLeast(0))}")
                        FirebaseCrashlytics.getInstance().recordException(Throwable("书籍目录"))
                        try {
                            val json = JSONObject(res)
                            // Sets result.version to "-1" and writes the body back under the same
                            // key. Without a result object the body is written back unchanged, and
                            // a body that is not valid JSON leaves the entry as it was while the
                            // reload below still runs.
                            json.optJSONObject("result")?.put("version", "-1")
                            it2.put(cacheUrl, json.toString().toByteArray())
                        } catch (e: Exception) {
                        }
                        a.U(it.bookId)
                        if (!it.retried) {
                            it.retried = true
                            it.initData()
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_toc
    }

    /** Whether the contents are loaded and hold at least one entry. */
    fun hasTableOfContent(): Boolean = ::bookDetailModel.isInitialized && !bookDetailModel.tableOfContent.isNullOrEmpty()

    public override fun initData() {
        // Shown at the start of every load, including retries from the button and from
        // checkCacheFile.
        requireView().findViewById<LoadingLayout>(R.id.loading_layout)
            .showLoading()
        a.i1<BookDetailModel, BaseModel<BookDetailModel>> {
            setLifecycleOwner { viewLifecycleOwner }
            // cacheFirst picks the cached detail request; otherwise the versioned request is used.
            setLoader { if (cacheFirst) AppClient.api.getCachedBookDetail(bookId) else AppClient.api.getBookDetailWithVersion(bookId) }
            onSuccess = {
                val loadingLayout = view?.findViewById<LoadingLayout>(R.id.loading_layout)
                loadingLayout?.showCustomChildren()
                this@TocFragment.bookDetailModel = it
                if (it.tableOfContent.isNullOrEmpty().not()) {
                    // The adapter gets its own ArrayList, but the item objects are shared with
                    // bookDetailModel, so the expansion flags the read-position observer resets
                    // are the ones this list shows.
                    val data = ArrayList<FirstItem>()
                    data.addAll(bookDetailModel.tableOfContent!!)
                    adapter = TocAdapter(bookId, pieceId, data)
                    val rv = view?.findViewById<MultiLevelRecyclerView>(R.id.rv_list)
                    rv?.adapter = adapter
                    // Scrolling only runs while the list view still exists.
                    view?.findViewById<MultiLevelRecyclerView>(R.id.rv_list)?.let {
                        scrollToSelectedPiece(this@TocFragment)
                    }
                } else if (adapter == null || adapter?.itemCount == 0) {
                    // An empty result shows the error and checks the cache only when nothing is
                    // displayed yet; a list already on screen is kept as it is.
                    view?.findViewById<LoadingLayout>(R.id.loading_layout)?.let {
                        UiUtils.showNetworkError(it)
                    }
                    checkCacheFile(this@TocFragment)
                }
            }
            // Errors follow the same rule as an empty result; code and msg are not used.
            onError = { code, msg ->
                if (adapter == null || adapter?.itemCount == 0) {
                    view?.findViewById<LoadingLayout>(R.id.loading_layout)?.let {
                        UiUtils.showNetworkError(it)
                    }
                    checkCacheFile(this@TocFragment)
                }
            }
        }
    }

    override fun initViews() {
        // With a blank bookId, the loading layout's background is reset to background2 on every
        // night-mode change.
        if (bookId.isBlank()) {
            NightModelManager.observe(this) {
                requireView().findViewById<LoadingLayout>(R.id.loading_layout)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            r.c(), R.color.background2
                        )
                    )
            }
        }
        if (activity is BookDetailActivity) {
            // The first child of the loading layout is replaced by an animated no-network view
            // inflated into the same parent. The old child's visibility is copied so the visible
            // state does not change, and index 0 keeps the child order.
            val loadingLayout = requireView().findViewById<LoadingLayout>(R.id.loading_layout)
            loadingLayout.setErrorLayout(R.layout.layout_error_with_anim)
            val anim = R.layout.layout_no_wifi_with_anim
            val visibility = loadingLayout.getChildAt(0).visibility
            loadingLayout.removeViewAt(0)
            val inflatedView = LayoutInflater.from(loadingLayout.context)
                .inflate(anim, loadingLayout, false)
            inflatedView.visibility = visibility
            loadingLayout.addView(inflatedView, 0)
            if (a.A0()) {
                activity?.findViewById<AppBarLayout>(R.id.app_bar)?.let {
                    it.addOffsetListener {
                        this.view?.findViewById<LoadingLayout>(R.id.loading_layout)?.run {
                            // Children 0 and 1 are each expected to hold a nothing_view
                            // MotionLayout, and both follow the value handed to the offset
                            // listener.
                            getChildAt(0).findViewById<MotionLayout>(R.id.nothing_view)
                                .setProgress(it)
                            getChildAt(1).findViewById<MotionLayout>(R.id.nothing_view)
                                .setProgress(it)
                        }
                    }
                }
                val progressBar = loadingLayout.findViewById<View>(R.id.progress_bar)
                activity?.findViewById<AppBarLayout>(R.id.app_bar)?.addOnOffsetChangedListener(
                    object : AppBarLayout.OnOffsetChangedListener {
                        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                            // Half of the scroll range still showing: with totalScrollRange 400,
                            // fully expanded (offset 0) gives 200, offset -100 gives 150, and
                            // fully collapsed (-400) gives 0.
                            val prevMargin: Int  = (appBarLayout.totalScrollRange + verticalOffset) / 2
                            g0_2.l(progressBar, prevMargin)
                        }
                    })
            }
        } else if (activity is BookReadActivity) {
            (activity as BaseActivity).let { ba ->
                val readPositionVM by ba.viewModels<ReadPositionVM>()
                // The observer is tied to the fragment view's lifecycle. Lookups use view?,
                // so updates after the view is destroyed do not throw.
                readPositionVM.readPosition.observe(viewLifecycleOwner, object : Observer<ReadPosition> {
                    override fun onChanged(readPosition: ReadPosition) {
                        // Updates that arrive before the first load are dropped, and the pieceId
                        // given at construction is used instead.
                        if (!::bookDetailModel.isInitialized) {
                            return
                        }
                        // Blank ids and repeats of the current piece are ignored. The adapter's
                        // current piece is updated before the empty check, so highlighting changes
                        // even when there are no contents to rebuild.
                        if (readPosition.pieceId.isNotBlank() && pieceId != readPosition.pieceId) {
                            adapter?.currentPieceId = readPosition.pieceId
                            pieceId = readPosition.pieceId
                            if (bookDetailModel.tableOfContent.isNullOrEmpty()) {
                                return
                            }
                            // Every first- and second-level item is collapsed, so the new adapter
                            // starts closed and scrollToSelectedPiece opens only the path to the
                            // new piece.
                            bookDetailModel.tableOfContent?.forEach { tocItem ->
                                tocItem.isExpanded = false
                                tocItem.children?.forEach { subItem ->
                                    subItem.isExpanded = false
                                }
                            }
                            val data = ArrayList<FirstItem>()
                            data.addAll(bookDetailModel.tableOfContent!!)
                            adapter = TocAdapter(bookId, pieceId, data)
                            view?.findViewById<MultiLevelRecyclerView>(R.id.rv_list)?.adapter =
                                adapter
                            scrollToSelectedPiece(this@TocFragment)
                        }
                    }
                })
            }
        }
        // Manual retries reload with the same cacheFirst and leave retried as it is, so the
        // automatic reload in checkCacheFile still happens at most once.
        requireView().findViewById<LoadingLayout>(R.id.loading_layout).setButtonRetryClickListener {
            initData()
        }

        ReadSettings.addObserver(viewLifecycleOwner, object : ReadSettings.ReadSettingListener {
            override fun onPageModeChanged(pageMode: Int) {

            }

            override fun onScreenBrightnessChanged(screenBrightness: Int) {
            }

            // Only a theme change redraws the list; the other settings callbacks do nothing here.
            override fun onThemeChanged(theme: Int) {
                adapter?.notifyDataSetChanged()
            }

            override fun onScreenSaveChanged(isScreenSaveOn: Int) {
            }

            override fun onTextSizeChanged(textSize: Int) {
            }

            override fun onLineSpacingChanged(textSize: Float) {
            }

        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The detail screen skips the refresh; elsewhere the list is redrawn when a.z0() returns
        // true.
        if (activity is BookDetailActivity) {
            return
        }
        if (a.z0()) {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Restores the values saved in onSaveInstanceState before the base class builds the view;
        // a key with no value keeps the current field.
        if (savedInstanceState != null) {
            bookId = savedInstanceState.getString("bookId", bookId)
            pieceId = savedInstanceState.getString("pieceId", pieceId)
            cacheFirst = savedInstanceState.getBoolean("cacheFirst", cacheFirst)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read in onCreateView.
        outState.putString("bookId", bookId)
        outState.putString("pieceId", pieceId)
        outState.putBoolean("cacheFirst", cacheFirst)
    }
}
