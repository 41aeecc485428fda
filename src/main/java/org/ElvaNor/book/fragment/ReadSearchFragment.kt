/*
 * Provides full-text search over bookText inside the reading screen. A submitted query is matched
 * case-insensitively, and each hit becomes a SearchModel holding its offset and a window of
 * surrounding text. The hits are shown in rv_list through a lazily built adapter. Tapping a hit
 * writes a read position into the activity-scoped ReadPositionVM and calls b.R on the fragment.
 * pendingQuery holds the typed text and searchQuery the last submitted one, and comparing them on
 * close decides whether old results are dropped; hiding and showing the fragment toggle system UI
 * and the status bar colour through delayed tasks.
 */
package org.ElvaNor.book.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.LocaleUtil
import app.common.UiUtils
import app.view.util.floatDpToPx
import app.view2.AppUtils
import app.view2.UiHandler
import app.view2.hide
import app.view2.setPaddingBottom
import app.view2.setPaddingTop
import app.view2.show
import carbon.custom.LoadingLayout
import cn.callarel.nightmodel.NightModelManager
import com.google.android.material.appbar.AppBarLayout
import com.lapism.searchview.SearchView
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import d0.m.t.a.p.m.b1.a
import java.util.regex.Pattern
import kotlin.math.max
import kotlin.math.min
import org.ElvaNor.arch.api.model.SearchModel
import org.ElvaNor.arch.base.BaseNoRemoveFragment
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.view.itemdecoration.DividerDecoration
import org.ElvaNor.book.BookReadActivity
import org.ElvaNor.book.R
import org.ElvaNor.book.model.ReadPositionVM
import org.lorsavan.screenadapt.recyclerview.FastScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import v.a0.b

class ReadSearchFragment(var bookText: String = "") : BaseNoRemoveFragment() {
    /**
     * Latest typed text after b.y0; onClose compares it with searchQuery.
     */
    private var pendingQuery = ""
    /**
     * Last submitted text after b.y0; null until the first submit, and reset by onClose when
     * results are dropped.
     */
    private var searchQuery: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_read_search
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        GAEventSendUtil.setCurrentScreen(this, "书籍阅读搜索页")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restore with "isHidden" set leaves the search view alone. A fresh start or a visible
        // restore calls open().
        if (savedInstanceState == null || !savedInstanceState.getBoolean("isHidden")) {
            requireView().findViewById<SearchView>(R.id.search_view).open()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // When a.z0() is true, every row is rebound after a configuration change, so bindItem runs
        // again for each one.
        if (a.z0()) {
            requireView().findViewById<RecyclerView>(R.id.rv_list)?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Created on first use in initViews; each row's content is the text window cut around one hit.
     */
    private val adapter by lazy {
        object : FastScreenListAdapter<SearchModel>(null) {
            override fun getItemLayoutId(): Int {
                return R.layout.item_read_search
            }

            override fun bindItem(holder: ScreenViewHolder, model: SearchModel) {
                // strip spaces, CJK punctuation and general punctuation from both ends
                val content = model.content.trim {
                    it == ' ' || it in '\u3000'..'\u303f' || it in '\u2000'..'\u206f'
                }
                // The content is wrapped in ellipses because it is cut from the middle of the
                // book; it is passed to b.S with the query and the main colour.
                holder.itemView.findViewById<TextView>(R.id.tv_content).setText(
                    b.S(
                        UiUtils.translate("…$content…"),
                        UiUtils.translate(searchQuery!!),
                        ContextCompat.getColor(AppUtils.getApp(), R.color.main)
                    )
                )
                // Taps act only inside BookReadActivity; the position derived from the hit and
                // query is flagged isReadSearch before it is published, then b.R is called on this
                // fragment.
                holder.itemView.setOnClickListener {
                    if (activity is BookReadActivity) {
                        // activityViewModels scopes the model to the host activity, so the value
                        // is shared beyond this fragment.
                        val readPositionVM: ReadPositionVM by activityViewModels()
                        readPositionVM.readPosition.value =
                            UiUtils.searchToReadPosition(model, searchQuery!!).apply { isReadSearch = true }
                        b.R(this@ReadSearchFragment)
                    }
                }
            }
        }
    }

    override fun initData() {}

    override fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // When a.A0() is true, a 16dp divider is added and then replaced on each night-mode
        // change; removeItemDecorationAt(0) relies on this divider being the decoration at index
        // 0.
        if (a.A0()) {
            requireView().findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
                DividerDecoration(16f.floatDpToPx(), 0)
            )
            NightModelManager.observe(viewLifecycleOwner) {
                requireView().findViewById<RecyclerView>(R.id.rv_list).removeItemDecorationAt(0)
                requireView().findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
                    DividerDecoration(16f.floatDpToPx(), 0)
                )
            }
        }

        requireView().findViewById<SearchView>(R.id.search_view).setSearchDbKey(0)
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(query: String): Boolean {
                // Only records the typed text; no search runs until submit.
                pendingQuery = b.y0(AppUtils.getApp(), query)
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                searchQuery = b.y0(AppUtils.getApp(), query)
                // Context width per side is 40 characters in Chinese locales and 80 otherwise. For
                // example, a hit at 100..104 in a 1000-character English text gives substring(20,
                // 184).
                var size = if (LocaleUtil.isChinese()) {
                    40
                } else {
                    null
                }
                if (size == null) {
                    size = 80
                }

                // the query is matched as plain text, not as a regular expression
                val matcher = Pattern.quote(searchQuery!!)
                    .toPattern(Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                    .matcher(bookText)
                val list = arrayListOf<SearchModel>()
                // find resumes after the previous match, so hits never overlap; windows near
                // either end of bookText are clamped by max and min.
                while (matcher.find()) {
                    list += SearchModel(
                        "",
                        "",
                        matcher.start(),
                        bookText.substring(
                            max(0, matcher.start() - size),
                            min(bookText.length, matcher.end() + size)
                        )
                    )
                }

                // With no hit, loading_layout shows its error state and the adapter keeps its
                // previous list; otherwise the results view is shown and scrolled to the top
                // before the new list is set.
                if (list.isEmpty()) {
                    requireView().findViewById<LoadingLayout>(R.id.loading_layout).showError()
                } else {
                    requireView().findViewById<LoadingLayout>(R.id.loading_layout).showCustomChildren()
                    requireView().findViewById<RecyclerView>(R.id.rv_list).scrollToPosition(0)
                    adapter.currentList = list
                    adapter.notifyDataSetChanged()
                }
                return true
            }
        })
        // The navigation icon calls b.R on this fragment, then empties the query and the results.
        requireView().findViewById<SearchView>(R.id.search_view).setNavigationIconListener(View.OnClickListener {
            b.R(this@ReadSearchFragment)
            clearSearch()
        })
        requireView().findViewById<SearchView>(R.id.search_view).setOnOpenCloseListener(object : SearchView.OnOpenCloseListener {
            override fun onClose(): Boolean {
                // If the query was edited after the last submit, the stale results are dropped and
                // searchQuery is reset; otherwise loading_layout is shown again with the existing
                // results.
                if (searchQuery != pendingQuery) {
                    adapter.currentList = null
                    adapter.notifyDataSetChanged()
                    searchQuery = ""
                } else {
                    view?.findViewById<LoadingLayout>(R.id.loading_layout)?.show()
                }
                return false
            }

            override fun onOpen(): Boolean {
                // Opening hides loading_layout; onClose shows it again only when the results still
                // match the query.
                view?.findViewById<LoadingLayout>(R.id.loading_layout)?.hide()
                return false
            }
        })
        // The 56dp bottom padding on the list always applies; the extra top and bottom amounts
        // from b depend on a.t0() and b.e0().
        if (a.t0()) {
            requireView().findViewById<AppBarLayout>(R.id.app_bar).setPaddingTop(b.M())
            requireView().findViewById<RecyclerView>(R.id.rv_list).setPaddingBottom(56f.floatDpToPx() + if (b.e0()) {
                b.E()
            } else {
                0
            })
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_list).setPaddingBottom(56f.floatDpToPx())
        }
        if (a.w0()) {
            activity?.let {
                UiUtils.showSystemUI(it)
                // The 50 ms delay makes the task's toolbar colour run after showSystemUI.
                UiHandler.mainHandler.postDelayed(DelayedStatusBarTask(it), 50L)
            }
        }
        // Back press clears the search, but unlike the navigation icon it does not call b.R.
        onBackPressedAction = {
            clearSearch()
        }
    }

    fun clearSearch() {
        // false empties the query without submitting it; the results become an empty list rather
        // than null, as onClose sets them.
        requireView().findViewById<SearchView>(R.id.search_view).setQuery("", false)
        adapter.currentList = arrayListOf()
        adapter.notifyDataSetChanged()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // On show, the search view reopens only when there are no results, so earlier hits
            // stay visible.
            if (adapter.itemCount == 0) {
                requireView().findViewById<SearchView>(R.id.search_view).open()
            }
        }
        if (hidden) {
            // close left slide window
            val lm = (requireView().findViewById<SearchView>(R.id.search_view).mRecyclerView
                .layoutManager as LinearLayoutManager)
            // Only rows laid out in the search view's own list are closed; a position with no view
            // is skipped.
            val firstVisiblePosition = lm.findFirstVisibleItemPosition()
            val lastVisiblePosition = lm.findLastVisibleItemPosition()
            for (i in firstVisiblePosition..lastVisiblePosition) {
                val viewHolder = requireView().findViewById<SearchView>(R.id.search_view).mRecyclerView
                    .layoutManager?.findViewByPosition(i) ?: continue
                viewHolder.findViewById<SwipeMenuLayout>(org.ElvaNor.arch.R.id.sml_item_root)?.smoothClose()
            }
            // Expands the app bar without animation, so the next show starts expanded.
            requireView().findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true, false)
            if (a.w0()) {
                activity?.let {
                    val window = it.window
                    window.statusBarColor = b.t(it.theme, R.attr.bg_toolbar)
                }
            }
            // System UI is hidden 50 ms later through code 0, after the status bar colour from
            // R.attr.bg_toolbar is set when a.w0() is true.
            UiHandler.mainHandler.postDelayed(DelayedSearchTask(0, this), 50L)
            // An error state from a failed search is swapped for the results view, so it does not
            // greet the next show.
            if (requireView().findViewById<LoadingLayout>(R.id.loading_layout).isErrorShown()) {
                requireView().findViewById<LoadingLayout>(R.id.loading_layout).showCustomChildren()
            }
        } else {
            if (a.w0()) {
                activity?.let {
                    UiUtils.showSystemUI(it)
                    // Code 1 restyles the system bars and sets the toolbar colour after
                    // showSystemUI, matching what initViews does.
                    UiHandler.mainHandler.postDelayed(DelayedSearchTask(1, it), 50L)
                }
            }
        }
    }

}
