/*
 * Loads the video home data and shows one ViewPager3 page per category, titled in a
 * SlidingTabLayout. lazyLoad throttles requests by the time of the last fetch. fetchData passes a
 * block that sets a loading indicator, the getVideoHome loader, and success and error handlers. On
 * success it sorts categories by orderNumber, stores the result in videoHome and rebuilds the
 * pages: one-child categories get a SingleVideoPagerFragment, the rest a MultiVideoPagerFragment.
 * ClickHandler serves the navigation, search and retry buttons wired in initData; navigation and
 * search read videoHome, and retry resets the throttle.
 */
package org.ElvaNor.video

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager3.adapter.FragmentStateAdapter
import androidx.viewpager3.widget.ViewPager3
import app.common.BuildFlags
import app.common.UiUtils
import carbon.custom.LoadingLayout
import cn.callarel.nightmodel.NightModelManager
import com.flyco.tablayout.SlidingTabLayout
import java.util.Comparator
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.VideoHomeModel
import org.ElvaNor.base.LazyLoadFragment
import app.view.util.isNightMode
import v.a0.b
import app.view2.c
import app.view2.t

class VideoFragment : LazyLoadFragment() {

    @LayoutRes
    override fun getLayoutResId(): Int = R.layout.fragment_video

    /**
     * Null until the first successful response; the navigation click does nothing while it is
     * null.
     */
    private var videoHome: VideoHomeModel? = null

    /**
     * Zero means never fetched, so the first lazyLoad always passes the interval check.
     */
    private var lastFetchTime: Long = 0L

    /**
     * Release builds wait 90 * 60 * 1000 = 5,400,000 ms (90 minutes) between fetches; other builds
     * wait 15,000 ms (15 seconds).
     */
    private var refreshInterval = if (BuildFlags.isRelease) 90 * 60 * 1000L else 15 * 1000L

    override fun lazyLoad() {
        if (System.currentTimeMillis() - lastFetchTime < refreshInterval) {
            return
        }
        // Stamped when the request starts rather than when it succeeds, which is why retry has to
        // clear it before it can fetch again.
        lastFetchTime = System.currentTimeMillis()
        fetchData()
    }

    private fun fetchData() {
        d0.m.t.a.p.m.b1.a.i1 {
            setLifecycleOwner { viewLifecycleOwner }

            onStart {
                requireView().findViewById<LoadingLayout>(R.id.loading_layout)
                    .showLoading()
            }

            setLoader {
                AppClient.api.getVideoHome()
            }

            onSuccess {
                // 根据orderNumber从小到大排序
                try {
                    // Sorting is done in place on the response's list before the response is
                    // stored, so videoHome, the tabs and the pages all share one order; any
                    // exception is printed and the list keeps its received order.
                    val list = it.list
                    if (list.size > 1) {
                        // Lists of zero or one entry are already ordered, so sorting is skipped.
                        list.sortWith(OrderComparator())
                    }
                } catch (t: Exception) {
                    t.printStackTrace()
                }
                videoHome = it
                // The navigation icon shows only when there is more than one category; a null list
                // counts as zero.
                requireView().findViewById<ImageView>(R.id.iv_navigation).isVisible =
                    (it.list?.size ?: 0) > 1
                if (it.list.isEmpty()) {
                    requireView().findViewById<RelativeLayout>(R.id.ll_tab).c()
                    requireView().findViewById<LoadingLayout>(R.id.loading_layout)
                        .showCustomChildren()
                } else {
                    val viewPager = requireView().findViewById<ViewPager3>(R.id.view_pager)
                    // Read before the new adapter replaces the old one, so the user's page can be
                    // restored afterwards.
                    val currentItem = viewPager.currentItem

                    val list = mutableListOf<Fragment>()
                    val titleList = mutableListOf<String>()
                    // Titles and fragments are added in the same pass, so the tab at index i names
                    // the page at index i.
                    it.list.forEach { listBean ->
                        titleList.add(listBean.title)
                        // 如果只有一个列表，则不显示list分类，直接展示内容
                        if (listBean.childList.size == 1) {
                            list.add(SingleVideoPagerFragment().apply {
                                arguments = Bundle().apply {
                                    putParcelableArrayList(
                                        "list",
                                        ArrayList(listBean.childList)
                                    )
                                }
                            })
                        } else { // 显示分类
                            list.add(MultiVideoPagerFragment().apply {
                                arguments = Bundle().apply {
                                    putParcelableArrayList(
                                        "list",
                                        ArrayList(listBean.childList)
                                    )
                                }
                            })
                        }
                    }

                    // A fresh adapter is set on each success, and createFragment returns the
                    // prebuilt instances by position.
                    viewPager.adapter = object : FragmentStateAdapter(this@VideoFragment) {
                        override fun createFragment(position: Int): Fragment {
                            return list[position]
                        }

                        override fun getItemCount(): Int {
                            return list.size
                        }

                    }
                    if (it.list.size <= 1) {
                        requireView().findViewById<RelativeLayout>(R.id.ll_tab).c()
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.ll_tab).t()

                        // Keeps all other pages alive: with 4 categories the limit is 3, so all
                        // four fragments stay created while swiping.
                        viewPager.offscreenPageLimit = it.list.size - 1
                    }

                    val tabLayout = requireView().findViewById<SlidingTabLayout>(R.id.tab_layout)
                    tabLayout.setViewPager(viewPager, titleList)
                    // Example: a user on page 2 is returned there only if the new list has at
                    // least 3 pages; otherwise the pager keeps the position the new adapter gives
                    // it.
                    if (currentItem >= 0 && list.size > currentItem) {
                        viewPager.setCurrentItem(currentItem, false)
                        tabLayout.notifyDataSetChanged()
                        tabLayout.invalidate()
                    }
                    requireView().findViewById<LoadingLayout>(R.id.loading_layout)
                        .showCustomChildren()
                }

            }
            // Reads view through a safe call, so when there is no view no error state is shown.
            onError { _, _ ->
                this@VideoFragment.view?.findViewById<LoadingLayout>(R.id.loading_layout)
                    ?.let { loadingLayout ->
                        UiUtils.showNetworkError(loadingLayout)
                    }
            }
        }
    }

    /**
     * Sorts ascending by orderNumber converted to Int; both sides are cast to ListBean, so it only
     * works on lists of that type.
     */
    private class OrderComparator<T> : Comparator<T> {
        override fun compare(left: T?, right: T?): Int {
            return compareValues(
                (left as VideoHomeModel.ListBean).orderNumber.toInt(),
                (right as VideoHomeModel.ListBean).orderNumber.toInt()
            )
        }
    }


    override fun initData() {

        // Reapplies the loading layout background on every night-mode change: opaque dark grey at
        // night, opaque white otherwise.
        NightModelManager.observe(viewLifecycleOwner) {
            val loadingLayout = requireView().findViewById<LoadingLayout>(R.id.loading_layout)
            if (isNightMode()) {
                loadingLayout.background = ColorDrawable(0xFF121212.toInt())
            } else {
                loadingLayout.background = ColorDrawable(0xFFFFFFFF.toInt())
            }
        }

        requireView().findViewById<LoadingLayout>(R.id.loading_layout)
            .setButtonRetryClickListener(ClickHandler(MSG_RETRY, this))
        requireView().findViewById<ImageView>(R.id.iv_navigation)
            .setOnClickListener(ClickHandler(MSG_NAV, this))
        // The search icon is in the host activity's layout; the safe call skips wiring it when it
        // is absent.
        if (activity != null) {
            requireActivity().findViewById<ImageView>(R.id.iv_video_search)?.setOnClickListener(
                ClickHandler(MSG_SEARCH, this)
            )
        }
    }

    /**
     * One listener class serves three buttons, with msgWhat choosing the branch and owner cast to
     * VideoFragment inside each one.
     */
    private class ClickHandler(private val msgWhat: Int, private val owner: Any) : View.OnClickListener {
        override fun onClick(v: View) {
            when (msgWhat) {
                MSG_NAV -> {
                    // The bundle key "list" matches the extra that VideoCategoryActivity reads;
                    // nothing happens before the first success or while the list is null.
                    if ((owner as VideoFragment).videoHome != null) {
                        val list = owner.videoHome!!.list
                        if (list != null) {
                            b.u0(
                                Bundle().apply {
                                    putParcelableArrayList("list", ArrayList(list))
                                },
                                VideoCategoryActivity::class.java
                            )
                        }
                    }
                }
                MSG_SEARCH -> b.u0(
                    Bundle().apply {
                        // The channel id is null until data has loaded.
                        putString("channelId", (owner as VideoFragment).videoHome?.channelId)
                    },
                    VideoSearchActivity::class.java
                )
                // Retry clears the timestamp, so that lazyLoad passes the interval check and fetches.
                MSG_RETRY -> (owner as VideoFragment).run { lastFetchTime = 0L; lazyLoad() }
            }
        }
    }


    /**
     * The values only tell ClickHandler's branches apart, so any three distinct numbers work.
     */
    companion object {
        private const val MSG_NAV = 1
        private const val MSG_SEARCH = 2
        private const val MSG_RETRY = 0
    }
}
