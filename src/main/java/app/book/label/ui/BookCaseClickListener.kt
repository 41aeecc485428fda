/*
 * Handles a tap on a book case item. It looks up the book at the holder's position and sends a
 * click event with its name. It then opens BookDetailActivity, refreshes an existing download's
 * state, or starts a download through BookCaseAdapter. Positions and the state view are read from
 * holder, while download updates go to holder1.
 */
package app.book.label.ui

import android.view.View
import app.common.UiUtils
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.view.BookStateView
import org.ElvaNor.book.BookCaseFragment
import org.ElvaNor.book.BookDetailActivity
import org.ElvaNor.book.R
import org.ElvaNor.book.util.BookDownloadManager
import org.ElvaNor.book.view.BookCaseAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class BookCaseClickListener(
    private val holder: ScreenViewHolder,
    private val adapter: BookCaseAdapter,
    position: Int,
    private val holder1: ScreenViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        // A layoutPosition of -1 gives no index into adapter.books, so the tap is ignored.
        if (holder.layoutPosition == -1) {
            return
        }
        val model = adapter.books.get(holder.layoutPosition)
        // Takes the cover path from BookCaseFragment.bookCaseModel, or null when there is none.
        model.coverPath = BookCaseFragment.bookCaseModel?.coverPath
        GAEventSendUtil.Companion.sendBookCaseClickBookEvent(
            UiUtils.getBookName(
                model.id
            )
        )
        // When r0 holds for the id, the state view is set to 2 before the detail screen opens,
        // which matches the state-2 branch below.
        if (d0.m.t.a.p.m.b1.a.r0(model.id)) {
            holder.containerView.findViewById<BookStateView>(R.id.book_state)
                .setDownState(2)
            BookDetailActivity.start(model)
        } else if (BookDownloadManager.Companion.findTask(model.id) != null) {
            BookDownloadManager.Companion.updateHolderState(model.id, holder1)
        } else if (holder.containerView.findViewById<BookStateView>(R.id.book_state)
                .getState() == 1 ||
            holder.containerView.findViewById<BookStateView>(R.id.book_state).getState()
            == 4
        ) {
            if (BookDownloadManager.Companion.findTask(model.id) == null) {
                BookCaseAdapter.downloadBook(adapter, model, holder1)
            }
        } else if (holder.containerView.findViewById<BookStateView>(R.id.book_state)
                .getState() == 2
        ) {
            BookDetailActivity.start(model)
        } else {
            BookCaseAdapter.downloadBook(adapter, model, holder1)
        }
    }
}
