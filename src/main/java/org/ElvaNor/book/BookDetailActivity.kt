/*
 * Shows one bookcase book's detail screen: its cover, title, category and description, plus a
 * three-tab pager of table of contents, bookmarks and notes. The book arrives as a parcelable in
 * the launching intent, and every view setup in initData reads it. Which description layout is
 * used depends on a.A0(). The last-read button opens the reader at a stored position, or else at
 * the first leaf of the table-of-contents fragment's data. The update button and checkUpdatePopup
 * share the iv_update enabled state and a per-book popup timestamp kept in preferences.
 */
package org.ElvaNor.book

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager3.adapter.FragmentStateAdapter
import androidx.viewpager3.widget.ViewPager3
import carbon.custom.FitWidthImageView
import carbon.widget.FrameLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PreferencesDelegate
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import app.annotation.PageMarker
import app.common.BuildFlags
import app.common.LocaleUtil
import app.common.UiUtils.downloadBook
import app.book.ui.AppBarOffsetListener
import app.view2.ToastUtils
import app.view2.gone
import app.view2.setEnabledAlpha
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.api.model.BookCaseBook
import org.ElvaNor.arch.api.model.SecondItem
import org.ElvaNor.arch.api.model.ThirdItem
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.view.LoadButton
import org.ElvaNor.base.BaseActivity
import org.ElvaNor.book.dao.BookDatabase
import org.ElvaNor.book.fragment.BookmarkFragment
import org.ElvaNor.book.fragment.DetailSearchFragment
import org.ElvaNor.book.fragment.NoteFragment
import org.ElvaNor.book.fragment.TocFragment
import org.ElvaNor.book.model.ReadPosition
import org.ElvaNor.book.readsettings.BookConfig
import org.ElvaNor.book.view.BookUpdatePopup

/**
 * Most members force-unwrap book, so the activity must be started with a "book" extra, as start
 * does, or they throw.
 */
@PageMarker
class BookDetailActivity : BaseActivity() {
    companion object {
        /**
         * Puts the book under the "book" key, which is the same key the lazy book property reads
         * back from the intent.
         */
        fun start(book: BookCaseBook) {
            val bundle = Bundle().apply {
                putParcelable("book", book)
            }
            ActivityUtils.startActivity(bundle, BookDetailActivity::class.java)
        }

        /**
         * Scans the activity's fragments in manager order and returns the first TocFragment, or
         * null if the pager has not created that page yet.
         */
        private fun findTocFragment(activity: BookDetailActivity): TocFragment? {
            val fragmentList = FragmentUtils.getFragments(activity.supportFragmentManager)

            var tocFragment: TocFragment? = null
            for (it in fragmentList) {
                if (it is TocFragment) {
                    tocFragment = it
                    break
                }
            }
            return tocFragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_book_detail
    }

    override fun initViews() {}

    val book: BookCaseBook? by lazy { intent.getParcelableExtra<BookCaseBook>("book") }

    val bookConfig: BookConfig by lazy { BookConfig() }

    /**
     * descView is a captured var because the enter button's listener hides it after it has been
     * assigned below.
     */
    override fun initData() {
        var descView: View? = null
        // When a.A0() is true, the description overlay is inflated from the stub only for books
        // not yet recorded in booksOpened. Otherwise the description fields come from the
        // activity's own root layout.
        if (a.A0()) {
            if (!bookConfig.booksOpened.contains(book!!.id)) {
                GAEventSendUtil.logScreenView("书籍简介页")
                descView = findViewById<ViewStub>(R.id.vs_phone_desc).inflate().apply {
                    // 拦截点击
                    setOnClickListener { }
                    // Entering records the book as opened before calling checkUpdatePopup, because
                    // that check requires an opened book whenever a.z0() is false.
                    findViewById<LoadButton>(R.id.btn_enter_desc).setOnClickListener {
                        GAEventSendUtil.logScreenView("书籍目录页")
                        descView?.gone()
                        bookConfig.booksOpened = bookConfig.booksOpened + book!!.id
                        checkUpdatePopup()
                    }
                }
            }

            findViewById<AppBarLayout>(R.id.app_bar)?.addOnOffsetChangedListener(AppBarOffsetListener(this))

            findViewById<FitWidthImageView>(R.id.iv_cover)?.run {
                val file = a.E(Pair(book!!.id, book!!.cover))
                a.P0(
                    this,
                    file,
                    a.F(Pair(book!!.coverPath!!, book!!.cover)),
                    null,
                    null
                )
            }

            findViewById<TextView>(R.id.tv_title)?.run {
                text = book?.title
            }
        } else {
            descView = findViewById<ConstraintLayout>(R.id.root_view)
        }

        // Runs for the inflated overlay or the root layout, and is skipped when the book was
        // already opened, because descView then stays null.
        descView?.run {
            this.findViewById<FitWidthImageView>(R.id.iv_cover_desc)?.run {
                val file = a.E(Pair(book!!.id, book!!.cover))
                a.P0(
                    this,
                    file,
                    a.F(Pair(book!!.coverPath!!, book!!.cover)),
                    null,
                    null
                )
            }

            this.findViewById<Toolbar>(R.id.toolbar_desc).apply {
                setNavigationOnClickListener { this@BookDetailActivity.onBackPressed() }
            }

            this.findViewById<TextView>(R.id.tv_title_desc).run {
                text = book?.title
            }

            this.findViewById<TextView>(R.id.tv_desc).run {
                text = LocaleUtil.translate(book?.detail)
            }
        }

        findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            a.t1(
                DetailSearchFragment(book!!.id),
                false,
                2
            )
        }

        findViewById<TextView>(R.id.tv_title_toolbar)?.run {
            text = book?.title
        }

        findViewById<TextView>(R.id.tv_category)?.run {
            text = book?.category
        }

        // On click, any saved last-read record wins. Otherwise reading starts from the table of
        // contents the TocFragment already loaded.
        findViewById<FrameLayout>(R.id.fl_last_read).apply {
            setOnClickListener {
                val lastRead = BookDatabase.instance.lastReadDao().findByBookId(book!!.id)
                if (lastRead == null) {
                    findTocFragment(this@BookDetailActivity)?.also {
                        // Returning here skips the sendEvent below, so no event is logged when
                        // there is no table of contents. If no TocFragment is found, nothing
                        // starts, but the event is still sent.
                        if (!it.hasTableOfContent()) {
                            return@setOnClickListener
                        }
                        val tableOfContent = it.bookDetailModel.tableOfContent
                        BookReadActivity.start(
                            ReadPosition(
                                book!!.id,
                                pieceId = if (tableOfContent != null) {
                                    // Takes the deepest first entry across up to three levels. A
                                    // first item without children uses its own pieceId. If its
                                    // first child has no children, that SecondItem's pieceId is
                                    // used. Otherwise the first grandchild's ThirdItem pieceId is
                                    // used.
                                    if (tableOfContent[0].children.isNullOrEmpty()) {
                                        tableOfContent[0].pieceId
                                    } else {
                                        if (tableOfContent[0].children!![0].children.isNullOrEmpty())
                                            (tableOfContent[0].children!![0] as SecondItem).pieceId
                                        else
                                            (tableOfContent[0].children!![0].children!![0] as ThirdItem).pieceId
                                    }
                                } else {
                                    ""
                                }
                            )
                        )
                    }
                } else {
                    BookReadActivity.start(
                        ReadPosition(
                            bookId = lastRead.bookId,
                            pieceId = lastRead.pieceId,
                            position = lastRead.position
                        )
                    )
                }
                GAEventSendUtil.sendEvent("书籍上次阅读")
            }
        }

        findViewById<ImageView>(R.id.iv_update).apply {
            // The update icon reflects whether this book id is in booksNeedUpdate. The isEnabled
            // check below and checkUpdatePopup both read this view's state.
            setEnabledAlpha(bookConfig.booksNeedUpdate.contains(book!!.id))
            setOnClickListener {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(org.ElvaNor.arch.R.string.app_no_internet)
                } else {
                    // On success, the TOC fragment reloads its data and the icon is dimmed, so
                    // later checkUpdatePopup calls stop at the isEnabled test.
                    downloadBook(book!!.id, {
                        // 更新tableOfContents
                        findTocFragment(this@BookDetailActivity)?.initData()
                        findViewById<ImageView>(R.id.iv_update).setEnabledAlpha(false)
                    }, null)
                    GAEventSendUtil.sendEvent("书籍整本更新")
                }
            }
            if (isEnabled) {
                checkUpdatePopup()
            }
        }

        findViewById<ViewPager3>(R.id.viewpager).run {
            // Page order here must match the tab titles passed to setViewPager below: chapters,
            // bookmarks, notes.
            this.adapter = object : FragmentStateAdapter(this@BookDetailActivity) {
                override fun getItemCount(): Int {
                    return 3
                }

                override fun createFragment(position: Int): Fragment {
                    return when (position) {
                        // The needs-update flag is read once, when the fragment is created, so the
                        // fragment does not see later changes to booksNeedUpdate.
                        0 -> TocFragment(
                            book?.id!!,
                            bookConfig.booksNeedUpdate.contains(book?.id!!)
                        )
                        1 -> BookmarkFragment(book?.id)
                        else -> NoteFragment(book?.id)
                    }
                }
            }
            // With three pages, a limit of 2 covers both pages beside the current one.
            offscreenPageLimit = 2
        }
        val tabs = findViewById<SlidingTabLayout>(R.id.tabs)
        tabs.setViewPager(
            findViewById(R.id.viewpager),
            listOf(
                resources.getString(R.string.book_chapters_catalog),
                resources.getString(R.string.book_bookmarks),
                resources.getString(R.string.book_notes)
            )
        )
    }

    /**
     * The popup is built only on first use, through value in checkUpdatePopup.
     */
    private val bookUpdatePopupDelegate = lazy {
        BookUpdatePopup(this)
    }

    /**
     * 关闭过，24小时内就不弹，一天一次
     * 必须有更新
     * 必须打开过，或者是VIP
     * @see BookUpdatePopup
     */
    fun checkUpdatePopup() {
        // The interval is in milliseconds. In a non-release build, a popup last shown at time T
        // shows again at T + 60001 but not at T + 60000.
        val intervalTime = if (BuildFlags.isRelease) 86400000 else 60000
        // The timestamp is stored per book id in the "BookUpdatePopupTime" preferences. The
        // default -1 means the popup was never shown for this book.
        var lastPopupTime: Long by PreferencesDelegate(book!!.id, -1L, "BookUpdatePopupTime")

        if (findViewById<ImageView>(R.id.iv_update).isEnabled && NetworkUtils.isConnected()) {
            // a.z0() alone is enough. Otherwise a.A0() must hold and the book must already be in
            // booksOpened.
            if (a.z0() || (a.A0() && bookConfig.booksOpened.contains(book!!.id))) {
                if (lastPopupTime == -1L || System.currentTimeMillis() - lastPopupTime > intervalTime) {
                    // 弹框
                    bookUpdatePopupDelegate.value.showPopupWindow(findViewById<ImageView>(R.id.iv_update))
                    // Recording the time right after showing makes the next call within the
                    // interval a no-op.
                    lastPopupTime = System.currentTimeMillis()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // This is re-checked on every resume, because returning from the reader may have created a
        // last-read record that switches the label from start to continue.
        val isStart = BookDatabase.instance.lastReadDao().findByBookId(book!!.id) == null
        findViewById<AppCompatTextView>(R.id.tv_last_read).text = resources.getString(if (isStart) R.string.book_start_read else R.string.book_last_read)
    }
}
