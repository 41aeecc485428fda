/*
 * Shows a book's table of contents as an expandable list of up to three levels, built on
 * MultiLevelAdapter. Attaching to a MultiLevelRecyclerView saves that view and its activity, which
 * binding and click handling read later. Binding chooses a row's look from its level and whether
 * it has children. Parent rows toggle open or closed in the recycler view, while leaf rows open
 * their piece. When currentPieceId is set, the row with that piece is drawn in the highlight
 * colour.
 */
package org.ElvaNor.book.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.LocaleUtil
import app.common.UiUtils
import app.view2.ActivityUtils
import app.util.DisplayUtils
import app.view.util.floatDpToPx
import app.view2.AppUtils
import app.view2.hide
import app.view2.inflate2
import app.view2.setPaddingLR
import app.view2.show
import com.blankj.utilcode.util.SpanUtils
import com.lorverel.MultiLevelAdapter
import com.lorverel.MultiLevelRecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_toc_first.*
import org.ElvaNor.arch.api.model.BookCaseBook
import org.ElvaNor.arch.api.model.FirstItem
import org.ElvaNor.arch.api.model.SecondItem
import org.ElvaNor.arch.api.model.ThirdItem
import org.ElvaNor.base.BaseActivity
import org.ElvaNor.book.BookDetailActivity
import org.ElvaNor.book.BookReadActivity
import org.ElvaNor.book.R
import org.ElvaNor.book.model.ReadPosition
import org.ElvaNor.book.model.ReadPositionVM
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import z.n.c.a

/**
 * bookId is used only when starting the reader. Setting currentPieceId to null turns off both the
 * highlight and the background recolouring.
 */
class TocAdapter(val bookId: String, var currentPieceId: String?, items: List<a>) : MultiLevelAdapter(items) {
    /**
     * Both fields are null until onAttachedToRecyclerView runs. Binding and openPiece read them
     * after that.
     */
    var recyclerView: MultiLevelRecyclerView? = null
    var activity: Activity? = null
    /**
     * Binding reads the level from items and the item from items2 at the same position, so both
     * lists must stay aligned. Each entry is cast to the class for its level: 0 FirstItem, 1
     * SecondItem, anything else ThirdItem.
     */
    private val items2 = items
    /**
     * Resolved once, from the application context, when the adapter is built.
     */
    private val highlightColor = ContextCompat.getColor(AppUtils.getApp(), R.color.main)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The adapter needs a MultiLevelRecyclerView, because toggle() is only reachable through
        // it; any other RecyclerView makes this cast throw ClassCastException.
        this.recyclerView = recyclerView as MultiLevelRecyclerView
        activity = ActivityUtils.findActivity((this.recyclerView as MultiLevelRecyclerView).context)
        // remove the view's built-in item touch listener
        this.recyclerView?.itemTouchListener?.let {
            this.recyclerView?.removeOnItemTouchListener(it)
        }
    }

    /**
     * View types 0 and 1 get the first- and second-level layouts, and any other value gets the
     * third. Binding reads tv_title and btn_rotate through the item_toc_first synthetic import, so
     * every layout must use those ids.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> ScreenViewHolder(parent.inflate2(R.layout.item_toc_first))
            1 -> ScreenViewHolder(parent.inflate2(R.layout.item_toc_second))
            else -> ScreenViewHolder(parent.inflate2(R.layout.item_toc_third))
        }
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val holder = vh as ScreenViewHolder
        // The level comes from the base list and the data from items2 at the same index.
        when (items[position].level) {
            0 -> {
                val item = items2[position] as FirstItem
                // Extra side padding applies only on tablets and outside BookDetailActivity: 64dp
                // when narrow padding is used, otherwise 136dp.
                if (activity !is BookDetailActivity && UiUtils.isTablet()) {
                    if (ActivityUtils.useNarrowSidePadding()) {
                        vh.itemView.setPaddingLR(64f.floatDpToPx())
                    } else {
                        vh.itemView.setPaddingLR(136f.floatDpToPx())
                    }
                }
                // A row with no children is a leaf. It shows plain text, hides the rotate button
                // and opens its piece on click. A row with children shows a bold title with no
                // line limit, sets the button to its expanded state and toggles on click.
                if (item.children.isNullOrEmpty()) {
                    vh.tv_title.text = item.sectionName
                    // In RTL, takeIf keeps 2. Otherwise it yields null and the elvis gives 3.
                    vh.tv_title.maxLines = 2.takeIf { LocaleUtil.isRtl() } ?: 3
                    vh.btn_rotate.hide()
                    vh.itemView.setOnClickListener(TocItemClickListener(0, position, item, vh, this))
                } else {
                    // Only first-level parent titles go through UiUtils.translate. Leaf titles and
                    // second-level titles are shown as stored.
                    SpanUtils.with(vh.tv_title)
                        .append(UiUtils.translate(item.sectionName))
                        .setBold()
                        .create()
                    vh.tv_title.maxLines = Int.MAX_VALUE
                    vh.btn_rotate.show()
                    vh.btn_rotate.setExpand(item.isExpanded)
                    vh.itemView.setOnClickListener(TocExpandClickListener(0, position, vh, this))
                }
                // The theme background is read from activity with !!, so this needs the adapter to
                // be attached.
                currentPieceId?.let { currentId ->
                    vh.tv_title.setTextColor(if (currentId == item.pieceId) highlightColor else ContextCompat.getColor(AppUtils.getApp(), R.color.text1))
                    vh.itemView.setBackgroundColor(ActivityUtils.resolveColor(activity!!.theme, R.attr.bg_read))
                }
            }
            1 -> {
                val item = items2[position] as SecondItem
                if (activity !is BookDetailActivity && UiUtils.isTablet()) {
                    if (ActivityUtils.useNarrowSidePadding()) {
                        vh.itemView.setPaddingLR(64f.floatDpToPx())
                    } else {
                        vh.itemView.setPaddingLR(136f.floatDpToPx())
                    }
                }
                if (item.children.isNullOrEmpty()) {
                    vh.tv_title.text = item.title
                    vh.tv_title.maxLines = 2.takeIf { LocaleUtil.isRtl() } ?: 3
                    vh.btn_rotate.hide()
                    vh.itemView.setOnClickListener(TocItemClickListener(1, position, item, vh, this))
                } else {
                    SpanUtils.with(vh.tv_title)
                        .append(item.title)
                        .setBold()
                        .create()
                    vh.tv_title.maxLines = Int.MAX_VALUE
                    vh.btn_rotate.show()
                    vh.btn_rotate.setExpand(item.isExpanded)
                    vh.itemView.setOnClickListener(TocExpandClickListener(1, position, vh, this))
                }
                currentPieceId?.let { currentId ->
                    vh.tv_title.setTextColor(if (currentId == item.pieceId) highlightColor else ContextCompat.getColor(AppUtils.getApp(), R.color.text1))
                    vh.itemView.setBackgroundColor(ActivityUtils.resolveColor(activity!!.theme, R.attr.bg_read))
                }
            }
            else -> {
                // Third-level rows never check for children, so they always get the open-piece
                // listener.
                val item = items2[position] as ThirdItem
                if (activity !is BookDetailActivity && UiUtils.isTablet()) {
                    if (ActivityUtils.useNarrowSidePadding()) {
                        vh.itemView.setPaddingLR(64f.floatDpToPx())
                    } else {
                        vh.itemView.setPaddingLR(136f.floatDpToPx())
                    }
                }
                vh.tv_title.text = item.title
                currentPieceId?.let { currentId ->
                    vh.tv_title.setTextColor(if (currentId == item.pieceId) highlightColor else ContextCompat.getColor(AppUtils.getApp(), R.color.text1))
                    vh.itemView.setBackgroundColor(ActivityUtils.resolveColor(activity!!.theme, R.attr.bg_read))
                }
                vh.itemView.setOnClickListener(TocItemClickListener(2, position, item, vh, this))
            }
        }
    }

    /**
     * kind must match the item's class: 0 for FirstItem, 1 for SecondItem, 2 for ThirdItem.
     */
    class TocItemClickListener(private val kind: Int, private val position: Int, private val item: Any, private val holder: Any, private val adapter: TocAdapter) : View.OnClickListener {
        override fun onClick(v: View) {
            when (kind) {
                0 -> (item as FirstItem).pieceId.openPiece(adapter, adapter.bookId)
                1 -> (item as SecondItem).pieceId.openPiece(adapter, adapter.bookId)
                2 -> (item as ThirdItem).pieceId.openPiece(adapter, adapter.bookId)
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Only kinds 0 and 1 are valid, because only first- and second-level rows can expand.
     */
    class TocExpandClickListener(private val kind: Int, private val position: Int, private val holder: Any, private val adapter: TocAdapter) : View.OnClickListener {
        override fun onClick(v: View) {
            when (kind) {
                0 -> {
                    // layoutPosition is read at click time rather than using the bound position.
                    // That way the toggle targets where the row sits now, after rows above it have
                    // expanded or collapsed.
                    adapter.recyclerView?.toggle((holder as ScreenViewHolder).layoutPosition)
                    (holder as LayoutContainer).btn_rotate.toggle()
                }
                1 -> {
                    adapter.recyclerView?.toggle((holder as ScreenViewHolder).layoutPosition)
                    (holder as LayoutContainer).btn_rotate.toggle()
                }
                else -> throw NullPointerException()
            }
        }
    }

    companion object {
        /**
         * Whether the reader is showing is decided from the recycler view's context, while the
         * other steps use the saved activity.
         */
        private fun String.openPiece(adapter: TocAdapter, bookId: String) {
            if (adapter.recyclerView?.context is BookReadActivity) {
                (adapter.activity as BaseActivity).viewModels<ReadPositionVM>().value.readPosition.value = ReadPosition(pieceId = this)
                adapter.activity?.onBackPressed()
            } else {
                // Outside the reader, a new reader is started at bookId and this piece. The book
                // name comes from the "book" extra's title when that extra is present.
                BookReadActivity.start(ReadPosition(bookId, this), bookName = adapter.activity?.intent?.getParcelableExtra<BookCaseBook>("book")?.title ?: "")
            }
        }
    }
}
