/*
 * Shows the home screen as tab pages, one HomePageFragment per list entry returned by
 * AppClient.api.getHomePage(). lazyLoad fetches at most once per refreshInterval and sorts the
 * list. It then either rebuilds the fragment list, adapter and tab bar, or, when the list is
 * unchanged, only reloads the visible page. The success handler, page callback, switchMode and
 * onResume share fragments, models and pendingMode. initData must run before onDestroyView,
 * because it sets pageChangeCallback.
 */
package org.ElvaNor.home

import androidx.fragment.app.Fragment
import androidx.viewpager3.adapter.FragmentStateAdapter
import androidx.viewpager3.widget.ViewPager3
import app.common.BuildFlags
import app.common.LocaleUtil
import app.common.showNetworkError
import com.blankj.utilcode.util.NetworkUtils
import d0.m.t.a.p.m.b1.i1
import kotlinx.android.synthetic.main.fragment_home.*
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.HomeModel
import org.ElvaNor.arch.app.BaseApp
import org.ElvaNor.base.LazyLoadFragment
import app.view2.hide
import app.view2.show

class HomeFragment : LazyLoadFragment() {

    /**
     * False until the first onResume, so that first resume skips lazyLoad and only later returns
     * refetch.
     */
    private var resumed: Boolean = false
    /**
     * Start time in ms of the last fetch; 0 lets the next lazyLoad through at once, since now
     * minus 0 exceeds either interval.
     */
    private var lastFetchTime = 0L
    /**
     * Throttle window in ms: 21,600,000 ms is six hours in release builds, 15,000 ms is 15 seconds
     * otherwise.
     */
    private val refreshInterval =
        if (BuildFlags.isRelease) 21_600_000L else 15_000L
    private lateinit var pageChangeCallback: ViewPager3.OnPageChangeCallback
    /**
     * Mode requested through switchMode before any list was loaded; the success handler applies
     * and clears it after rebuilding.
     */
    private var pendingMode: String? = ""
    private var models: List<HomeModel.ListBean>? = null

    /**
     * Pages in display order; the adapter and page callback index into this list, so it is
     * refilled before a new adapter is set.
     */
    private val fragments by lazy {
        mutableListOf<HomePageFragment>()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_home

    override fun initData() {
        loading_layout.showLoading()
        loading_layout.setButtonRetryClickListener {
            // 强制刷新，跳过节流
            lastFetchTime = 0
            lazyLoad()
        }

        pageChangeCallback = object : ViewPager3.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                fragments[position].loadData()
            }
        }
        view_pager.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun lazyLoad() {
        // 防止退后台再回来疯狂刷新接口（节流）
        if (System.currentTimeMillis() - lastFetchTime < refreshInterval) {
            return
        }
        // Stamped before the request starts, so another call made while it is in flight is also
        // throttled.
        lastFetchTime = System.currentTimeMillis()

        i1<HomeModel, BaseModel<HomeModel>> {
            setLifecycleOwner { viewLifecycleOwner }
            setLoader { AppClient.api.getHomePage() }
            // Compares the sorted list with the previous models item by item using ListBean
            // equality. For example, two lists of 3 equal items only reload the current page,
            // while a different size or any unequal item rebuilds everything.
            onSuccess { model ->
                loading_layout?.showCustomChildren()
                BaseApp.enabled = false
                //按照order_number字段升序排序
                if (model.list.size > 1)
                    model.list.sortWith(OrderComparator())
                // 比较新数据和现有数据，决定是全量更新还是仅更新当前页面
                val isDataSame = models != null && model.list.size == models!!.size &&
                        model.list.mapIndexed { index, item -> item == models!![index] }
                            .all { it }
                if (isDataSame) {
                    // 如果数据没有变化，只更新当前页面
                    refreshCurrentPage()
                    return@onSuccess
                } else {
                    // 数据有变化，进行全量更新
                    models = model.list
                    // 先处理 fragments，确保数据一致性
                    fragments.clear()
                    model.list.forEach { fragments.add(HomePageFragment.newInstance(it.mode)) }

                    // 设置预加载数量，让ViewPager3提前预加载所有页面
                    view_pager?.setOffscreenPageLimit(model.list.size)

                    // 设置 ViewPager，确保 adapter 的 itemCount 与 fragments 一致
                    view_pager?.setAdapter(object :
                        FragmentStateAdapter(this@HomeFragment) {
                        override fun createFragment(position: Int): Fragment {
                            // Hands out the instance stored in fragments, so loadData calls made
                            // through that list reach this page's fragment.
                            return fragments[position]
                        }

                        override fun getItemCount(): Int {
                            return fragments.size
                        }
                    })
                    // A single entry or an empty list hides the tab bar; otherwise titles follow
                    // the sorted order, so they line up with the pages.
                    if (model.list.size <= 1) {
                        tab_layout?.hide()
                    } else {
                        tab_layout?.show()
                        tab_layout?.setViewPager(view_pager, model.list.map { it.title })
                    }
                }

                // 处理切换模式的请求
                if (!pendingMode.isNullOrEmpty()) {
                    // Runs after the rebuild, so models holds the new list and the index found
                    // matches the new adapter.
                    switchMode(pendingMode!!)
                    pendingMode = ""
                }
            }
            // If BaseApp.enabled is true and the device is online, drops the cached home-page
            // entry for the current language and retries once, because the flag is cleared first;
            // otherwise shows a network error.
            onError { _, _ ->
                if (BaseApp.enabled && NetworkUtils.isConnected()) {
                    AppClient.getCacheDiskUtils().remove("lite/v1/homePage?&lt=${LocaleUtil.getLanguage()}")
                    BaseApp.enabled = false
                    lastFetchTime = 0 // the retry skips the throttle, as the retry button's does
                    lazyLoad()
                } else {
                    loading_layout?.showNetworkError()
                }
            }
        }
    }

    // 切换到对应的 mode
    fun switchMode(mode: String) {
        try {
            // Stored first, so the request survives while models is still null.
            pendingMode = mode
            if (models != null) {
                models!!.forEachIndexed { index, model ->
                    if (mode == model.mode) {
                        // 直接切换页面
                        view_pager?.setCurrentItem(index, false)

                        tab_layout?.notifyDataSetChanged()
                        tab_layout?.invalidate()

                        pendingMode = ""
                    }
                }
                pendingMode = ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        // Needs initData to have set pageChangeCallback; otherwise the lateinit access throws.
        view_pager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (resumed) {
            lazyLoad()
        } else {
            resumed = true
        }
        refreshCurrentPage()
    }

    // 刷新当前显示的页面
    private fun refreshCurrentPage() {
        // Skips the call before the first successful load, when no adapter is set, and when the
        // current index lies beyond the rebuilt list.
        if (view_pager.adapter != null && view_pager.currentItem < fragments.size) {
            fragments[view_pager.currentItem].loadData()
        }
    }

    companion object {
        // 初始页
        const val initialPosition = 0
    }
}
