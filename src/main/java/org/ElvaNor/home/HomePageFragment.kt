/*
 * Shows one page of the home tab whose rows depend on a mode string read from the fragment's
 * arguments. initData shows the loading state, makes retry force a load and redraws the list when
 * the chat controller emits; onResume starts the first load. loadData throttles requests by
 * refreshInterval, fetches the home model for the mode, stores it in homePageModel and hands its
 * list to ModeAdapter, while empty results and errors go through refreshLoadingState. ModeAdapter
 * maps each row's category under the current mode to a view type, creates the matching holder and
 * fills it from homePageModel before binding. All views are reached through findCachedView, whose
 * map is cleared when the view is released.
 */
package org.ElvaNor.home

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.BuildFlags
import app.common.LocaleUtil
import app.contract.ChatController
import app.service.ServiceLocator
import app.view.util.isNightMode
import app.view2.hide
import app.view2.inflate2
import app.view2.inflate3
import app.view2.isHide
import app.view2.show
import carbon.custom.LoadingLayout
import com.blankj.utilcode.util.NetworkUtils
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseCategoryModel
import org.ElvaNor.arch.api.model.HomeBannerModel
import org.ElvaNor.arch.api.model.HomePageModel
import org.ElvaNor.arch.api.model.HomeVideoModel
import org.ElvaNor.base.BaseFragment
import org.ElvaNor.home.viewholder.BaseHomeViewHolder
import org.ElvaNor.home.viewholder.BookVH
import org.ElvaNor.home.viewholder.ImageBannerVH
import org.ElvaNor.home.viewholder.ImageTitleVH
import org.ElvaNor.home.viewholder.NumberTitleVH
import org.ElvaNor.home.viewholder.ThumbnailVH
import org.ElvaNor.home.viewholder.VideoCategoryVH

class HomePageFragment : BaseFragment() {

    /**
     * Id-to-view map filled lazily by findCachedView and cleared in releaseResources and
     * onDestroyView, so views from a destroyed layout are not handed out again.
     */
    private var viewCache: HashMap<Int?, View?>? = null
    /**
     * Minimum gap between unforced loads: 3*60*60*1000 = 10,800,000 ms (three hours) in release
     * builds, 15,000 ms otherwise.
     */
    private val refreshInterval: Long = if (BuildFlags.isRelease) 3 * 60 * 60 * 1000L else 15 * 1000L

    /**
     * Set from the "mode" argument in initData and used for view types, holder fields, the request
     * and the cache key; when the argument is missing it is "", which makes every row type -1.
     */
    var mode = ""
    /**
     * Stamped when a request starts and reset to 0 on error, so the next unforced loadData passes
     * the interval check.
     */
    var lastLoadTime = 0L
    /**
     * Set by the first loadData that passes the throttle; onResume loads only while this is false.
     */
    var dataRequested = false
    /**
     * Chosen in onSuccess; while true the list stays hidden until the first video row runs its
     * pending action.
     */
    var isVideoMode = false

    /**
     * Last stored response; onBindViewHolder reads it with !!, which holds because the adapter is
     * only installed in onSuccess after this is assigned.
     */
    var homePageModel: HomePageModel? = null

    /**
     * Night-mode flag from the last check, so onConfigurationChanged can tell a theme switch from
     * other configuration changes.
     */
    private var lastConfigState = false

    override fun getLayoutResId(): Int =
        R.layout.fragment_home_page

    override fun initViews() {}

    override fun releaseResources() {
        viewCache?.clear()
    }

    override fun initData() {
        mode = arguments?.getString("mode") ?: ""
        val loadingLayout = findCachedView(R.id.loading_layout) as LoadingLayout
        // The loading state stays until a response arrives; retry passes true, bypassing
        // refreshInterval.
        loadingLayout.showLoading()
        loadingLayout.setButtonRetryClickListener { loadData(true) }
        // Redraws every row whenever the chat controller emits; if ServiceLocator returns null, no
        // observer is added.
        ServiceLocator.get(ChatController::class.java)?.observe(this) {
            val rv = findCachedView(R.id.rv_list) as RecyclerView
            rv.adapter?.notifyDataSetChanged()
        }
        lastConfigState = isNightMode()
    }

    /**
     * Rows of one response; onSuccess swaps items in place on later loads instead of creating a
     * new adapter.
     */
    inner class ModeAdapter(var items: List<BaseCategoryModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size
        /**
         * Example: in "gospel" a "Continued" row gives 3 (ImageTitleVH) and "Classic" gives 1 or 6
         * depending on a.A0(); "witness" and "soul" give 2 for every row; unknown categories and
         * modes give -1, which onCreateViewHolder turns into a banner holder.
         */
        override fun getItemViewType(position: Int): Int {
            val category = items[position].category
            return when (mode) {
                "gospel" -> when (category) {
                    "Three-truths" -> 2
                    "Continued" -> 3
                    "Twenty-truths" -> 3
                    "Gospel-quiz" -> 1
                    "Classic" -> if (a.A0()) 1 else 6
                    "Banner" -> 0
                    else -> -1
                }
                "listen" -> when (category) {
                    "Tricks" -> 1
                    "Poke" -> 2
                    "Reveals" -> 4
                    else -> -1
                }
                "simplify" -> when (category) {
                    "Banner" -> 0
                    "Classic" -> if (a.A0()) 1 else 6
                    "Continued" -> 3
                    "Video" -> 5
                    else -> -1
                }
                "witness" -> 2
                "soul" -> 2
                else -> -1
            }
        }

        /**
         * Sets mode-dependent fields on the holder before the single bind at the end; only the
         * video branch may bind and return early.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as BaseHomeViewHolder).subtitle = mode
            when (holder) {
                is ImageBannerVH -> {
                    // Only "gospel" and "simplify" pages get the banner URL prefix; other modes
                    // leave urlPrefix untouched here.
                    if (mode == "gospel" || mode == "simplify") {
                        holder.urlPrefix = homePageModel!!.bannerURL
                    }
                }

                is NumberTitleVH -> {
                    // "listen" fills placeholderText, "simplify" and "gospel" fill modeLabel and
                    // subtitle2, other modes set nothing; null model fields become "".
                    when (mode) {
                        "listen" -> holder.placeholderText = homePageModel!!.trickURL ?: ""
                        "simplify", "gospel" -> {
                            holder.modeLabel = homePageModel!!.bookCover ?: ""
                            holder.subtitle2 = homePageModel!!.article ?: ""
                        }
                    }
                }

                is ThumbnailVH -> {
                    // Every thumbnail row gets all five paths whatever the mode, each "" when its
                    // model field is null.
                    holder.defaultPath = homePageModel!!.imageURL ?: ""
                    holder.gospelPath = homePageModel!!.gospelTruthImageURL ?: ""
                    holder.primaryPath = homePageModel!!.article ?: ""
                    holder.secondaryPath = homePageModel!!.pokeUrl ?: ""
                    holder.fallbackPath = homePageModel!!.turnURL ?: ""
                }

                is VideoCategoryVH -> {
                    // Only row 0 in video mode can carry the reveal action; every other video row
                    // clears it because holders are recycled.
                    if (isVideoMode && position == 0) {
                        val rvList = findCachedView(R.id.rv_list) as RecyclerView
                        // If the list is already visible and the loading layout fully hidden,
                        // there is nothing to reveal, so bind without an action and return to skip
                        // the second bind below.
                        if (!rvList.isHide() && (findCachedView(R.id.loading_layout) as LoadingLayout).isAllHidden()) {
                            holder.pendingAction = null
                            holder.bind(items[position])
                            return
                        }

                        // Reveals the hidden list once the first video row is ready
                        holder.pendingAction = {
                            val loadingLayout = findCachedView(R.id.loading_layout) as? LoadingLayout
                            if (loadingLayout != null && !loadingLayout.isAllHidden()) {
                                loadingLayout.showCustomChildren()
                            }
                            val rvList2 = findCachedView(R.id.rv_list) as? RecyclerView
                            if (rvList2 != null && rvList2.isHide()) {
                                rvList2.show()
                            }
                        }
                    } else {
                        // Clearing it stops a recycled holder from running a stale reveal action.
                        holder.pendingAction = null
                    }
                }

                is BookVH -> {
                    // bookCover is passed as is and may be null.
                    holder.source = homePageModel!!.bookCover
                }
            }
            holder.bind(items[position])
        }

        /**
         * Types 1 to 5 share home_mode_recycler_view, with 4 and 5 both becoming VideoCategoryVH;
         * -1 and any other unknown type fall back to a banner holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> ImageBannerVH(parent.inflate3(R.layout.item_image_banner, attachToRoot = false))
                1 -> NumberTitleVH(parent.inflate2(R.layout.home_mode_recycler_view, attachToRoot = false))
                2 -> ThumbnailVH(parent.inflate2(R.layout.home_mode_recycler_view, attachToRoot = false))
                3 -> ImageTitleVH(parent.inflate2(R.layout.home_mode_recycler_view, attachToRoot = false))
                6 -> BookVH(parent.inflate2(R.layout.home_mode_book, attachToRoot = false))
                4, 5 -> VideoCategoryVH(parent.inflate2(R.layout.home_mode_recycler_view, attachToRoot = false))
                else -> ImageBannerVH(parent.inflate3(R.layout.item_image_banner, attachToRoot = false))
            }
        }
    }

    /**
     * Used for empty results and errors: with a connection it shows the error state and drops the
     * disk-cached response for this mode and language; without one it shows the no-network state
     * and keeps the cache.
     */
    internal fun refreshLoadingState(fragment: HomePageFragment) {
        if (NetworkUtils.isConnected()) {
            val loadingLayout = fragment.findCachedView(R.id.loading_layout) as? LoadingLayout
            loadingLayout?.showError()
            // The disk cache key is built from mode and language, e.g.
            // "lite/v1/homeMode?mode=gospel&lt=" followed by the language.
            AppClient.getCacheDiskUtils().remove(
                StringBuilder("lite/v1/homeMode?mode=").append(fragment.mode).append("&lt=").append(LocaleUtil.getLanguage()).toString()
            )
        } else {
            val loadingLayout = fragment.findCachedView(R.id.loading_layout) as? LoadingLayout
            loadingLayout?.showNoWifi()
        }
    }

    fun loadData(isForce: Boolean = false) {
        // Example in release: 1,000 ms after the last load, 1,000 < 10,800,000, so the call
        // returns unless isForce is true.
        if (!(isForce || System.currentTimeMillis() - lastLoadTime >= refreshInterval)) {
            return
        }
        // Stamped before the request, so calls made while it is running are throttled too.
        lastLoadTime = System.currentTimeMillis()
        dataRequested = true
        a.i1<HomePageModel> {
            // The loading state appears only when the list is empty, so refreshing existing
            // content keeps the rows on screen.
            onStart = {
                val adapter = (findCachedView(R.id.rv_list) as? RecyclerView)
                    ?.adapter
                val itemCount = adapter?.itemCount ?: 0
                if (itemCount == 0) {
                    (findCachedView(R.id.loading_layout) as? LoadingLayout)
                        ?.showLoading()
                }
            }
            setLoader { AppClient.api.getHomeMode(mode) }
            onSuccess = onSuccess@{ result ->
                if (a.z0()) {
                    val list = result.list
                    if (!list.isEmpty() && list.get(0) is HomeBannerModel) {
                        result.list.removeAt(0)
                    }
                }
                val resultList = result.list
                if (resultList == null || resultList.isEmpty()) {
                    refreshLoadingState(this@HomePageFragment)
                } else if (this@HomePageFragment.homePageModel == result) {
                    return@onSuccess
                } else {
                    this@HomePageFragment.homePageModel = result
                    // If the list view is gone, the model is still stored but no views are
                    // touched.
                    if (findCachedView(R.id.rv_list) != null) {
                        val lastItem = result.list?.lastOrNull()
                        var recyclerView = findCachedView(R.id.rv_list) as RecyclerView
                        // Video mode is set only on the first fill (no adapter yet) and only when
                        // the last row is a HomeVideoModel and the first row is a video row. The
                        // list is then hidden until the first video row reveals it.
                        isVideoMode = if (recyclerView.adapter == null && lastItem is HomeVideoModel && ModeAdapter(result.list).getItemViewType(0) in 4..5) true else false

                        // Outside video mode the loading layout switches to its custom children at
                        // once; in video mode the list is hidden instead.
                        if (!isVideoMode) {
                            (findCachedView(R.id.loading_layout) as LoadingLayout).showCustomChildren()
                        } else {
                            recyclerView.hide(false)
                        }

                        val modelList = result.list

                        // The first response installs the adapter; later ones replace its items
                        // and redraw every row.
                        if (recyclerView.adapter == null) {
                            recyclerView.adapter = ModeAdapter(modelList)
                        } else {
                            (recyclerView.adapter as ModeAdapter).apply {
                                items = modelList
                                notifyDataSetChanged()
                            }
                        }

                        // Keep every row cached when the list holds more than one video section
                        val shouldSetCache = if (modelList.isEmpty()) {
                            false
                        } else {
                            // Example: a "listen" page with two "Reveals" rows among seven rows
                            // calls setItemViewCacheSize(7); "gospel", "soul", "witness" and other
                            // modes keep the default cache size.
                            when (mode) {
                                "gospel" -> false
                                "listen" -> modelList.filter { it.category == "Reveals" }.size > 1
                                "simplify" -> modelList.filter { it.category == "Video" }.size > 1
                                "soul" -> false
                                "witness" -> false
                                else -> false
                            }
                        }
                        if (shouldSetCache && result.list != null) {
                            recyclerView = findCachedView(R.id.rv_list) as RecyclerView
                            recyclerView.setItemViewCacheSize(result.list.size)
                        }
                    }
                    return@onSuccess
                }
            }
            // Resetting lastLoadTime lets the next unforced loadData call fetch again instead of
            // waiting out the interval.
            onError = { _, _ ->
                lastLoadTime = 0L
                refreshLoadingState(this@HomePageFragment)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only resumes before any load started trigger one; later refreshes come from retry or
        // other loadData callers.
        if (!dataRequested) {
            loadData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A night-mode switch only updates the stored flag; any other configuration change redraws
        // the rows when a.z0() holds.
        if (lastConfigState != isNightMode()) {
            lastConfigState = isNightMode()
        } else {
            if (a.z0()) {
                val rv = findCachedView(R.id.rv_list) as RecyclerView
                rv.adapter?.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /** A page of the home tab for [mode], which it reads from its "mode" argument. */
        fun newInstance(mode: String) = HomePageFragment().apply {
            arguments = android.os.Bundle().apply { putString("mode", mode) }
        }
    }

    // Looks views up once and keeps them by id
    fun findCachedView(id: Int): View? {
        // The map is created on first lookup, including after releaseResources has only cleared
        // it.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A missing entry, including a stored null, triggers a fresh findViewById on the root
        // view; null results are stored but looked up again next time, and the method returns null
        // while the fragment has no view.
        if (view == null) {
            view = this.view ?: return null
            val findViewById = view.findViewById<View>(id)
            viewCache!!.put(id, findViewById)
            return findViewById
        }
        return view
    }
}
