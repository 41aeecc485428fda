/*
 * Shows the user's bookcase in a RecyclerView, in either a cover grid or a text list, picked by a
 * boolean saved through bookCaseStylePref. StyleHelper turns that flag and the screen shape into a
 * column count. onCreateViewHolder and onBindViewHolder each read the flag again, so items have to
 * be re-created after it changes. Binding sizes the cover to a 90:131 width-to-height ratio,
 * aligns grid edge columns, hands download state to BookDownloadManager, and attaches a
 * BookCaseClickListener.
 */
package org.ElvaNor.book.view

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.book.label.ui.BookCaseClickListener
import app.common.UiUtils
import app.common.UiUtils.isLandscape
import app.util.isWideScreen
import d0.m.t.a.p.m.b1.a
import app.view.util.floatDpToPx
import app.view2.AppUtils
import app.view2.ToastUtils
import app.view2.hide
import app.view2.inflate2
import app.view2.setPaddingLR
import v.a0.b
import app.view2.show

import carbon.custom.FitHeightImageView
import carbon.widget.ConstraintLayout

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PreferencesDelegate

import kotlin.math.min

import org.ElvaNor.arch.api.model.BookCaseBook
import org.ElvaNor.arch.view.BookStateView
import org.ElvaNor.book.BookCaseFragment
import org.ElvaNor.book.R
import org.ElvaNor.book.util.BookDownloadManager
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class BookCaseAdapter(
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    object StyleHelper {
        /**
         * Every read and write goes through bookCaseStylePref, so the chosen style is kept in
         * preferences.
         */
        var isBookCaseStyle2 by bookCaseStylePref

        /**
         * Grid: 5 columns on tablets, 4 on landscape phones, 3 otherwise. List: 2 on tablets, 1
         * otherwise.
         */
        val columnCount: Int
            get() = if (isBookCaseStyle2) if (UiUtils.isTablet()) 5 else if (isLandscape()) 4 else 3
            else if (UiUtils.isTablet()) 2 else 1
    }

    companion object {
        // Must be initialized before styleHelper, whose delegate reads it on construction
        val bookCaseStylePref = PreferencesDelegate<Boolean>(
            "isBookCaseStyle", true, "Book"
        )

        /**
         * Points at the StyleHelper object itself, so both names share one state.
         */
        val styleHelper = StyleHelper
        /**
         * Only a missing connection gives user feedback. With a connection but no bookCaseModel,
         * nothing happens.
         */
        fun downloadBook(adapter: BookCaseAdapter, book: BookCaseBook, holder: ScreenViewHolder) {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort(R.string.app_no_internet)
            } else BookCaseFragment.bookCaseModel?.also { BookDownloadManager.startDownload(book.id, holder) }
        }
    }

    /**
     * getItemCount reads this list directly, so callers must change it and then notify the
     * adapter.
     */
    val books = mutableListOf<BookCaseBook>()
    /**
     * Set when the adapter is attached. The grid branch of onBindViewHolder reads its paddings.
     */
    private lateinit var recyclerView: RecyclerView

    override fun getItemCount() = books.size

    /**
     * Returns 0 for grid and 1 for list, but onCreateViewHolder picks its layout from the flag,
     * not from this value.
     */
    override fun getItemViewType(position: Int): Int = if (styleHelper.isBookCaseStyle2) 0 else 1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Always holds, because onCreateViewHolder wraps every inflated view in a
        // ScreenViewHolder.
        holder as ScreenViewHolder
        val book = books[position]
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = book.title

        if (styleHelper.isBookCaseStyle2) {
            holder.itemView.findViewById<TextView>(R.id.tv_title).hide()
            arrayOf(
                holder.itemView.findViewById<ConstraintLayout>(R.id.cl_book_cover)
            ).forEach {
                it.elevation = -0.06f
            }
            // Cover height is the smaller of item_bookcase_height and b.I() × 0.238 × 131/90; with
            // 1000 from b.I() the second term is about 346.
            if (isWideScreen) {
                holder.itemView.findViewById<FitHeightImageView>(R.id.iv_book_cover).layoutParams.height =
                    min(
                        AppUtils.getApp().resources.getDimension(R.dimen.item_bookcase_height),
                        b.I() * 0.238f * 131 / 90
                    ).toInt()
                // The first column hugs the start edge and the last hugs the end edge, each with
                // the dp16_20_x margin. With 3 columns, positions 0 and 3 go to start, 2 and 5 to
                // end, and 1 and 4 are centred.
                when {
                    position % styleHelper.columnCount == 0 -> {
                        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_book_cover)
                            .apply {
                                val layoutParams = layoutParams as FrameLayout.LayoutParams
                                layoutParams.gravity = Gravity.START
                                setMarginStart(
                                    AppUtils.getApp().resources.getDimension(R.dimen.dp16_20_x)
                                        .toInt())
                                setMarginEnd(0)
                            }
                    }

                    position % styleHelper.columnCount == styleHelper.columnCount - 1 -> {
                        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_book_cover)
                            .apply {
                                val layoutParams = layoutParams as FrameLayout.LayoutParams
                                layoutParams.gravity = Gravity.END
                                setMarginStart(0)
                                setMarginEnd(
                                    AppUtils.getApp().resources.getDimension(R.dimen.dp16_20_x)
                                        .toInt())
                            }
                    }

                    else -> {
                        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_book_cover)
                            .apply {
                                val layoutParams = layoutParams as FrameLayout.LayoutParams
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                                setMarginStart(0)
                                setMarginEnd(0)
                            }

                    }
                }
            } else {
                // Per-column width is b.I() minus both paddings minus 40dp per column, divided by
                // the column count. It is scaled by 131/90 and capped at 186dp on tablets or 202dp
                // otherwise.
                holder.itemView.findViewById<FitHeightImageView>(R.id.iv_book_cover).layoutParams.height =
                    min(
                        (186f.takeIf { UiUtils.isTablet() } ?: 202f).floatDpToPx, (b.I() - recyclerView.paddingLeft)
                    .minus(recyclerView.paddingRight)
                    .minus(40f.floatDpToPx * styleHelper.columnCount) / styleHelper
                    .columnCount * 131 / 90
                    )
            }
        } else {
            // Only the list layout fills a category.
            holder.itemView.findViewById<TextView>(R.id.tv_category).text = book.category
            // Landscape tablets get 20dp side padding and covers about 151dp tall (104 × 131/90).
            // Landscape phones get 64dp and about 175dp (120 × 131/90).
            if (isLandscape()) {
                if (UiUtils.isTablet()) {
                    holder.itemView.setPaddingLR((20f).floatDpToPx.toInt())
                    holder.itemView.findViewById<FitHeightImageView>(R.id.iv_book_cover).layoutParams.height =
                        (104f.floatDpToPx * 131f / 90f).toInt()
                } else {
                    holder.itemView.setPaddingLR((64f).floatDpToPx.toInt())
                    holder.itemView.findViewById<FitHeightImageView>(R.id.iv_book_cover).layoutParams.height =
                        (120f.floatDpToPx * 131f / 90f).toInt()
                }
            } else {
                // Portrait list covers are b.I() × 0.2, scaled by 131/90.
                holder.itemView.findViewById<FitHeightImageView>(R.id.iv_book_cover).layoutParams.height =
                    (b.I() * 0.2f * 131f / 90f).toInt()
            }
        }

        // Covers load only once bookCaseModel exists. In grid style the title is shown by the first
        // callback and stays visible only if no bitmap arrives.
        BookCaseFragment.bookCaseModel?.also { model ->
            val coverImageView = holder.itemView.findViewById<FitHeightImageView>(R.id.iv_book_cover)
            if (styleHelper.isBookCaseStyle2) {
                holder.itemView.findViewById<TextView>(R.id.tv_title).show()
            }
            a.P0(
                coverImageView,
                a.E(book.id to book.cover),
                a.F(model.coverPath to book.cover),
                {
                    if (styleHelper.isBookCaseStyle2) {
                        holder.itemView.findViewById<TextView>(R.id.tv_title).hide()
                    }
                },
                {
                    if (styleHelper.isBookCaseStyle2) {
                        holder.itemView.findViewById<TextView>(R.id.tv_title).show()
                    }
                })
        }


        // The state view is reset with false, then BookDownloadManager applies this book id's
        // state to the holder.
        holder.itemView.findViewById<BookStateView>(R.id.book_state)
            .updateBackground(false)
        BookDownloadManager.updateHolderState(book.id, holder)
        (holder.itemView.takeUnless { styleHelper.isBookCaseStyle2 }
            ?: holder.itemView.findViewById<ConstraintLayout>(R.id.cl_book_cover))
            .setOnClickListener(
                BookCaseClickListener(
                    holder, this, position, holder
                )
            )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = parent.inflate2(if (styleHelper.isBookCaseStyle2)
        R.layout.item_bookcase
    else R.layout.item_booklist)
        .let(::ScreenViewHolder)

}
