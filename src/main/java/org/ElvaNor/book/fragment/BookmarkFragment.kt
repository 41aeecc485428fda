/*
 * Shows a list of bookmarks, either for one book when bookId is set, or for all books when it is
 * null or blank. initData observes the DAO's bookmarks for that id. On each emission it switches
 * the loading layout between its error view and its content, passes the list to the adapter, and
 * notifies a callback taken from the host activity. initViews adapts the toolbar, the empty view
 * and its animation to the host. The back callback, saved state and configuration handling keep
 * bookId and row padding consistent.
 */
package org.ElvaNor.book.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import carbon.custom.LoadingLayout
import cn.callarel.nightmodel.NightModelManager
import com.google.android.material.appbar.AppBarLayout
import d0.m.t.a.p.m.b1.a
import app.note.ui.ReadCallback as OnBmChangeListener
import app.common.UiUtils.addOffsetListener
import app.view.util.floatDpToPx
import app.view2.activityOrAppContext
import app.view2.hide
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.base.BaseFragment
import org.ElvaNor.book.BookDetailActivity
import org.ElvaNor.book.R
import org.ElvaNor.book.dao.BookDatabase

/**
 * bookId 为空时为所有书签页
 */
class BookmarkFragment(var bookId: String? = "") : BaseFragment() {

    /**
     * Created lazily on first use and passed this fragment, so the adapter reads bookId and
     * activity at bind time.
     */
    private val adapter by lazy { BookmarkAdapter(this, BookmarkDiffCallback()) }
    /**
     * Assigned only when the host context implements the callback; otherwise it stays null and
     * notifications are skipped.
     */
    var bookmarkChangeListener: OnBmChangeListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_bookmark
    }

    override fun initData() {
        // A null id is turned into an empty string so the DAO always receives a non-null argument.
        val bookId = bookId ?: ""
        // Observing with viewLifecycleOwner ties delivery to the view's lifetime, so requireView()
        // inside has a view to return.
        BookDatabase.instance.bookmarkDao().getBookmarks(bookId).observe(viewLifecycleOwner,{
            // A null or empty list shows the error view and leaves the adapter's current list
            // unchanged.
            if (it.isNullOrEmpty()){
                requireView().findViewById<LoadingLayout>(R.id.loading_layout).showError()
            }else{
                requireView().findViewById<LoadingLayout>(R.id.loading_layout).showCustomChildren()
                adapter.submitList(it)
            }
            // Runs on every emission, whether or not the list was empty.
            bookmarkChangeListener?.onResult()
        })
    }

    override fun initViews() {
        // On the all-bookmarks page, the loading layout background is recolored whenever night
        // mode changes; for a single book, the toolbar and its shadow are hidden instead.
        if(bookId.isNullOrEmpty()){
            NightModelManager.observe(this) { _ ->
                requireView().findViewById<LoadingLayout>(R.id.loading_layout)
                    .setBackgroundColor(ContextCompat.getColor(activityOrAppContext, R.color.background2))
            }
        }else{
            requireView().findViewById<Toolbar>(R.id.toolbar).hide()
            requireView().findViewById<View>(R.id.toolbar_shadow).hide()
        }

        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        if (activity is BookDetailActivity){
            //设置动画
            requireView().findViewById<LoadingLayout>(R.id.loading_layout)
                .setErrorLayout(R.layout.layout_no_bookmark_with_anim)
            // When a.A0() holds, the app bar's scroll offset drives the empty view's MotionLayout
            // progress; otherwise the empty icon gets a fixed 200dp width.
            if (a.A0()){
                activity?.findViewById<AppBarLayout>(R.id.app_bar)?.addOffsetListener {
                    // view? is used because the offset listener can fire when this fragment has no
                    // view, in which case nothing is updated.
                    view?.findViewById<LoadingLayout>(R.id.loading_layout)
                        ?.let { loadingLayout ->
                            (loadingLayout.findViewById<View>(R.id.nothing_view) as MotionLayout).progress = it
                        }
                }
            }else {
                // Expects the error layout to be the loading layout's child at index 1.
                requireView().findViewById<LoadingLayout>(R.id.loading_layout)
                    .getChildAt(1).findViewById<ImageView>(R.id.nothing_icon).layoutParams.width =
                    200f.floatDpToPx()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only the all-bookmarks page handles back itself, by popping the fragment back stack; the
        // callback is removed along with the view lifecycle.
        if (bookId.isNullOrBlank()){
            activity?.onBackPressedDispatcher?.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        activity?.supportFragmentManager?.popBackStack()
                    }
                },
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnBmChangeListener) {
            bookmarkChangeListener = context
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Uses the same condition as the adapter's padding branch, and rebinds every row so the
        // padding is chosen again for the new configuration.
        if (activity !is BookDetailActivity && a.z0()){
            //更新padding
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Restores bookId from the "bookId" entry and keeps the current value if that entry is
        // missing; the callback is also set again from the context.
        if (savedInstanceState != null) {
            bookId = savedInstanceState.getString("bookId",bookId?:"")
            if (context is OnBmChangeListener){
                bookmarkChangeListener = context as OnBmChangeListener
            }
        }

        // Screen tracking is sent only for the all-bookmarks page.
        if (bookId.isNullOrBlank()) {
            GAEventSendUtil.setCurrentScreen(
                this, "所有书签页"
            )
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Passes the bookId property reference together with its current value, with null replaced
        // by an empty string.
        a.c1(outState, this::bookId, bookId?:"")
    }

}
