/*
 * Shows the user's book case in rv_list, fetching it through AppClient.api.getBookCase and
 * redrawing only when the reply differs from the last one kept in the companion object. initData
 * finds the host activity's menu and search icons, attaches the fragment's GridLayoutManager and
 * adapter to rv_list, and applies spacing through updateLayoutSpacing. The menu flips
 * BookCaseAdapter.StyleHelper.isBookCaseStyle2, which drives span count, padding and item
 * decoration, or opens the bookmark, note and recent-read screens. lazyLoad also serves as the
 * loading layout's retry action. Hiding the fragment calls uploadBookIfOnline and showing it calls
 * requestSyncBook.
 */
package org.ElvaNor.book

import android.content.SharedPreferences
import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.book.ui.SpotlightLayoutListener
import app.common.showNetworkError
import app.tips.TipsPreferences
import app.view.util.floatDpToPx
import app.view2.JsonUtils
import app.view2.activityOrAppContext
import app.view2.setPaddingLR
import app.view2.setPaddingTB
import carbon.custom.LoadingLayout
import carbon.custom.itemdecoration.LinearSpacingDecor
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.material.appbar.AppBarLayout
import d0.m.t.a.p.m.b1.A0
import d0.m.t.a.p.m.b1.i1
import d0.m.t.a.p.m.b1.t1
import d0.m.t.a.p.m.b1.x0
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.BookCaseModel
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.base.LazyLoadFragment
import org.ElvaNor.book.fragment.BookmarkFragment
import org.ElvaNor.book.fragment.CaseSearchFragment
import org.ElvaNor.book.fragment.NoteFragment
import org.ElvaNor.book.fragment.RecentReadFragment
import org.ElvaNor.book.readsettings.BookConfig
import org.ElvaNor.book.util.requestSyncBook
import org.ElvaNor.book.util.uploadBookIfOnline
import org.ElvaNor.book.view.BookCaseAdapter
import org.ElvaNor.book.view.BookMenuDialog
import razerdp.custom.ThreeDotListPopup
import lib.spotlight.guide.SpotlightGuide as PageLoader
import lib.spotlight.guide.target.SimpleSpotlightLoader as ListLoader
import v.a0.b0

class BookCaseFragment : LazyLoadFragment() {
    /**
     * A stateless object shared by every instance. Each click builds a new CaseSearchFragment and
     * calls t1 on it.
     */
    object SearchClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            CaseSearchFragment().t1()
        }
    }

    /**
     * adapter.books backs the list. lazyLoad clears and refills it, then calls
     * notifyDataSetChanged.
     */
    val adapter = BookCaseAdapter()
    var pageLoader: PageLoader? = null
    var listLoader: ListLoader? = null

    override fun getLayoutResId() = R.layout.fragment_book_case

    /**
     * The span count is read here once. updateLayoutSpacing sets it again from
     * StyleHelper.columnCount after each style toggle or configuration change.
     */
    val layoutManager = GridLayoutManager(context, BookCaseAdapter.StyleHelper.columnCount)
    lateinit var ivBookMenu: ImageView
    override fun initData() {
        // Both icons live in the host activity's layout, not in this fragment's view. If
        // R.id.iv_book_menu is absent, findViewById returns null and the cast throws.
        ivBookMenu = requireActivity().findViewById<View>(R.id.iv_book_menu) as ImageView
        ivBookMenu.setOnClickListener {
            // x0() picks between a ThreeDotListPopup anchored at the icon and a BookMenuDialog.
            // Both map positions 0 to 3 to the same actions.
            if (x0()) {
                // The first label depends on the current flag: book_list_mode while
                // isBookCaseStyle2 is true, book_cover_mode otherwise.
                val items = arrayOf(
                    activityOrAppContext.getString(
                        if (BookCaseAdapter.StyleHelper.isBookCaseStyle2) R.string.book_list_mode else R.string.book_cover_mode
                    ),
                    activityOrAppContext.getString(R.string.book_all_bookmark),
                    activityOrAppContext.getString(R.string.book_all_notes),
                    activityOrAppContext.getString(R.string.book_read_history)
                )
                ThreeDotListPopup(requireContext(), items) { _, pos ->
                    when (pos) {
                        0 -> {
                            // Flipping the static flag only changes what StyleHelper reports.
                            // updateLayoutSpacing then applies the new column count, padding and
                            // decoration. The layout event sent afterwards reads the flag's new
                            // value.
                            BookCaseAdapter.StyleHelper.isBookCaseStyle2 =
                                !BookCaseAdapter.StyleHelper.isBookCaseStyle2
                            updateLayoutSpacing()
                            if (BookCaseAdapter.StyleHelper.isBookCaseStyle2) {
                                GAEventSendUtil.sendBookLayoutEvent("网格")
                            } else {
                                GAEventSendUtil.sendBookLayoutEvent("列表")
                            }
                        }
                        // Positions 1 to 3 each build a new fragment, call t1 on it and send one
                        // named analytics event.
                        1 -> {
                            BookmarkFragment("").t1()
                            GAEventSendUtil.sendEvent("书籍全部书签")
                        }
                        2 -> {
                            NoteFragment("").t1()
                            GAEventSendUtil.sendEvent("书籍全部笔记")
                        }
                        3 -> {
                            RecentReadFragment().t1()
                            GAEventSendUtil.sendEvent("书籍最近阅读")
                        }
                    }
                }.showPopupWindow(ivBookMenu)
            } else {
                // The dialog receives the current flag and reports a picked position. That
                // position is handled exactly as in the popup branch.
                BookMenuDialog(requireContext(), BookCaseAdapter.StyleHelper.isBookCaseStyle2) {
                    when (it) {
                        0 -> {
                            BookCaseAdapter.StyleHelper.isBookCaseStyle2 =
                                !BookCaseAdapter.StyleHelper.isBookCaseStyle2
                            updateLayoutSpacing()
                            if (BookCaseAdapter.StyleHelper.isBookCaseStyle2) {
                                GAEventSendUtil.sendBookLayoutEvent("网格")
                            } else {
                                GAEventSendUtil.sendBookLayoutEvent("列表")
                            }
                        }
                        1 -> {
                            BookmarkFragment("").t1()
                            GAEventSendUtil.sendEvent("书籍全部书签")
                        }
                        2 -> {
                            NoteFragment("").t1()
                            GAEventSendUtil.sendEvent("书籍全部笔记")
                        }
                        3 -> {
                            RecentReadFragment().t1()
                            GAEventSendUtil.sendEvent("书籍最近阅读")
                        }
                    }
                }.show()
            }
        }
        requireActivity().findViewById<View>(R.id.iv_book_search)
            .setOnClickListener(SearchClickListener)

        // setItemViewCacheSize(10) keeps up to ten off-screen item views ready for reuse without
        // rebinding.
        requireView().findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = this@BookCaseFragment.layoutManager
            adapter = this@BookCaseFragment.adapter
            setItemViewCacheSize(10)
        }

        // This must run after the layout manager is attached, since it sets that manager's span
        // count and pads rv_list.
        updateLayoutSpacing()
        requireView().findViewById<LoadingLayout>(R.id.loading_layout)
            .setButtonRetryClickListener {
                // Retry reruns the same fetch. lazyLoad shows the loading state again only if the
                // adapter is still empty.
                lazyLoad()
            }

        if (activity != null) {
            val pref = TipsPreferences()
            // The guide runs only while TipsPreferences.firstShowBookCase is true and NetworkUtils
            // reports a connection. The app bar is expanded at once, without animation, before the
            // SpotlightLayoutListener is attached to the loading layout's global layout events.
            if (pref.firstShowBookCase && NetworkUtils.isConnected()) {
                val appBarLayout = requireActivity().findViewById<View>(R.id.app_bar) as AppBarLayout
                appBarLayout.setExpanded(true, false)

                requireView().findViewById<LoadingLayout>(R.id.loading_layout)
                    .viewTreeObserver.addOnGlobalLayoutListener(
                        SpotlightLayoutListener(
                            this,
                            appBarLayout,
                            pref
                        )
                    )
            }
        }

        val config = BookConfig()
        // Only the booksNeedUpdate key triggers a full redraw of the books already held. Any other
        // key is ignored.
        val bookCaseUpdateListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if ("booksNeedUpdate" == key) {
                adapter.notifyDataSetChanged()
            }
        }
        config.registerPreferenceChangeListener(this, bookCaseUpdateListener)
    }

    override fun lazyLoad() {
        // The loading view appears only over an empty list, so a refresh keeps existing books
        // visible while the request runs.
        if (adapter.getItemCount() == 0) {
            requireView().findViewById<LoadingLayout>(R.id.loading_layout).showLoading()
        }
        // The request block ties the call to viewLifecycleOwner and loads through
        // AppClient.api.getBookCase. Both callbacks reach the layout through view?., so they do
        // nothing to it when the view is null.
        i1<BookCaseModel, BaseModel<BookCaseModel>> {
            setLifecycleOwner { viewLifecycleOwner }
            setLoader { AppClient.api.getBookCase() }
            onSuccess { model ->
                view?.findViewById<LoadingLayout>(R.id.loading_layout)?.let {
                    if (it.isLoadingShown) {
                        it.showCustomChildren()
                    }
                }
                // The list is replaced only when nothing is cached yet, the adapter is empty, or
                // the new model serializes differently from the last one. An identical reply
                // leaves the shown books untouched. bookCaseModel lives in the companion object, so a
                // new instance of this fragment compares against a model stored by an earlier one.
                // The empty-adapter check is what forces the first fill in that case.
                if (bookCaseModel == null || adapter.getItemCount() == 0 ||
                    JsonUtils.toJson(bookCaseModel!!) != JsonUtils.toJson(model)
                ) {
                    bookCaseModel = model
                    // A null list becomes empty. The books are then cleared, so such a reply
                    // empties the case instead of keeping old entries.
                    val data = model.list ?: listOf()
                    adapter.books.clear()
                    adapter.books.addAll(data)
                    adapter.notifyDataSetChanged()
                }
            }
            // A failure shows the network error only when nothing is displayed. With books already
            // shown, they stay and the error code is ignored.
            onError { code, _ ->
                if (adapter.getItemCount() == 0) {
                    view?.findViewById<LoadingLayout>(R.id.loading_layout)
                        ?.showNetworkError()
                }
            }
        }
    }

    /**
     * A configuration change may change columnCount and which padding case applies. The rebind is
     * posted to rv_list's queue, so it runs after this callback returns.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutSpacing()
        view?.findViewById<RecyclerView>(R.id.rv_list)?.let {
            it.post {
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroyView() {
        // The GridLayoutManager is a fragment field that outlives the view, and a LayoutManager
        // may belong to only one RecyclerView. Detaching it lets initData attach it to the next
        // rv_list without RecyclerView throwing.
        view?.findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            uploadBookIfOnline(null)
        } else {
            requestSyncBook(false)
        }
    }

    /**
     * The span count is set first, then padding by case. With A0() true, style2 gives 4dp
     * left/right and 0 top/bottom, and the other mode gives 0 left/right and 12dp top/bottom.
     * Otherwise style2 gives 48dp left/right, and the other mode gives 20dp when b0() is true,
     * else 0. requireView means the view must exist.
     */
    fun updateLayoutSpacing() {
        layoutManager.setSpanCount(BookCaseAdapter.StyleHelper.columnCount)
        if (A0()) {
            if (BookCaseAdapter.StyleHelper.isBookCaseStyle2) {
                requireView().findViewById<RecyclerView>(R.id.rv_list).setPaddingLR(
                    4f.floatDpToPx()
                )
                requireView().findViewById<RecyclerView>(R.id.rv_list).setPaddingTB(
                    0
                )
            } else {
                requireView().findViewById<RecyclerView>(R.id.rv_list).setPaddingLR(
                    0
                )
                requireView().findViewById<RecyclerView>(R.id.rv_list).setPaddingTB(
                    12f.floatDpToPx()
                )
            }
        } else {
            if (BookCaseAdapter.StyleHelper.isBookCaseStyle2) {
                requireView().findViewById<RecyclerView>(R.id.rv_list).setPaddingLR(
                    48f.floatDpToPx()
                )
            } else {
                if (b0()) {
                    requireView().findViewById<RecyclerView>(R.id.rv_list).setPaddingLR(
                        20f.floatDpToPx()
                    )
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_list).setPaddingLR(
                        0
                    )
                }
            }
            // RecyclerView throws if decorations change during a layout pass. While
            // isComputingLayout is true the decoration step is skipped for this call, and the
            // padding still applies.
            if (!requireView().findViewById<RecyclerView>(R.id.rv_list).isComputingLayout()) {
                val count =
                    requireView().findViewById<RecyclerView>(R.id.rv_list).itemDecorationCount
                for (i in 0 until count) {
                    requireView().findViewById<RecyclerView>(R.id.rv_list).removeItemDecorationAt(i)
                }
                // Only style2 gets a LinearSpacingDecor, built with 1 and 8dp. The other mode is
                // left with no decoration added here.
                if (BookCaseAdapter.StyleHelper.isBookCaseStyle2) {
                    requireView().findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
                        LinearSpacingDecor(1, 8f.floatDpToPx())
                    )
                }
            }
        }
    }

    companion object {
        @JvmField
        var bookCaseModel: BookCaseModel? = null
    }
}
