/*
 * Shows three tabbed pages for one book: chapters, bookmarks and notes. The pages live in a pager
 * with a matching strip of tab titles. `bookId` and `pieceId` arrive through the constructor and
 * are read back from the saved bundle when the view is rebuilt. The system UI is shown while this
 * page is visible and hidden whenever the fragment is hidden.
 */
package org.ElvaNor.book.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager3.adapter.FragmentStateAdapter

import app.common.UiUtils
import app.view.util.floatDpToPx
import app.view2.AppUtils

import d0.m.t.a.p.m.b1.a

import kotlinx.android.synthetic.main.fragment_read_toc.*

import org.ElvaNor.arch.base.BaseNoRemoveFragment
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.book.R

import v.a0.b

/**
 * 读书页-目录
 */
class ReadTocFragment(
  var bookId: String = "",
  var pieceId: String = ""
) : BaseNoRemoveFragment() {
  override fun getLayoutResId(): Int = R.layout.fragment_read_toc


  /**
   * Pager positions and tab titles must stay in the same order: 0 is chapters, 1 is bookmarks, and
   * any other position falls through to notes.
   */
  override fun initData() {
    GAEventSendUtil.setCurrentScreen(this, "书籍阅读目录页")
    view_pager.apply {
      adapter = object : FragmentStateAdapter(this@ReadTocFragment) {
        override fun createFragment(position: Int): Fragment {
          return when (position) {
            0 -> TocFragment(bookId, true, pieceId)
            1 -> BookmarkFragment(bookId)
            else -> NoteFragment(bookId)
          }
        }

        // The count must match the three titles given to the tab strip and the branches in
        // `createFragment`.
        override fun getItemCount(): Int {
          return 3
        }
      }
    }
    tab_layout.setViewPager(
      view_pager,
      listOf(
        AppUtils.activityOrAppContext.getString(R.string.book_chapters_catalog),
        AppUtils.activityOrAppContext.getString(R.string.book_bookmarks),
        AppUtils.activityOrAppContext.getString(R.string.book_notes)
      )
    )
    // A limit of 2 keeps two pages on each side alive, so with three pages all of them stay
    // created once the pager is laid out.
    view_pager.offscreenPageLimit = 2
    if (a.z0()) {
      tab_layout.setTabSpacing(40f.floatDpToPx().toFloat())
      tab_layout.setAlignStart(false)
    }
    // The same colour call is repeated in `onHiddenChanged`, so both places need to change
    // together.
    tab_layout
      .setTextUnselectColor(
        b.o0(
          ContextCompat.getColor(AppUtils.activityOrAppContext, R.color.text1),
          0.6f
        )
      )

    toolbar.setNavigationOnClickListener {
      b.R(this)
    }
    toolbar.title =
      UiUtils.getBookName(bookId)
    activity?.apply { UiUtils.showSystemUI(this) }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // On recreation, both ids are read back under their property names ("bookId", "pieceId"). The
    // `as String` cast throws if either key is absent from the bundle.
    savedInstanceState?.let {
      bookId = it.getString(::bookId.name) as String
      pieceId = it.getString(::pieceId.name) as String
    }
    return super.onCreateView(inflater, container, savedInstanceState)
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    // Hiding the fragment hides the system UI; showing it again restores the UI and reapplies the
    // unselected tab colour.
    if (hidden) {
      activity?.apply { UiUtils.hideSystemUI(this) }
    } else {
      activity?.apply { UiUtils.showSystemUI(this) }
      tab_layout
        .setTextUnselectColor(
          b.o0(
            ContextCompat.getColor(AppUtils.activityOrAppContext, R.color.text1),
            0.6f
          )
        )
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    a.c1(outState, ::bookId, bookId)
    a.c1(outState, ::pieceId, pieceId)
  }

  override fun initViews() {
  }

}
