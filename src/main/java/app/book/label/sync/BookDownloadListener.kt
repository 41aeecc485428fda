/*
 * Handles download callbacks for one book. Failure dismisses the optional dialog, passes
 * book_download_failed to x_2.c and runs the error callback. Success runs post-download steps for
 * bookId, then wraps the success callback in CallbackRunnable and hands it to u.a. update moves
 * the progress bar as a percentage.
 */
package app.book.label.sync

import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import org.ElvaNor.book.R
import org.ElvaNor.book.lucene.BookIndexService
import org.ElvaNor.book.readsettings.BookConfig
import org.ElvaNor.router.model.DownloadListener
import app.view2.h
import app.view2.r
import app.view2.s
import app.view2.u
import app.view2.x_2

class BookDownloadListener(
    private val progressBar: ProgressBar,
    private val dialog: AlertDialog?,
    private val bookId: String,
    private val onSuccessCallback: (() -> Unit)?,
    private val onErrorCallback: (() -> Unit)?
) : DownloadListener {

    override fun onError() {
        dialog?.dismiss()
        x_2.c(R.string.book_download_failed)
        onErrorCallback?.invoke()
    }

    override fun onSuccess() {
        dialog?.dismiss()
        // One try covers every step, so a throw at any step skips the rest, including the
        // BookConfig changes and the success callback, and the catch reports failure instead.
        try {
            v.a0.b.A0(d0.m.t.a.p.m.b1.a.n(bookId), d0.m.t.a.p.m.b1.a.o(bookId))
            d0.m.t.a.p.m.b1.a.U(bookId)
            BookIndexService.startReplaceIndex(r.c(), bookId, null)
            val bookConfig = BookConfig()
            // Appends this id to the opened books and writes the set back.
            val bookIds = bookConfig.booksOpened + bookId
            bookConfig.booksOpened = bookIds
            bookConfig.booksNeedUpdate = bookConfig.booksNeedUpdate - bookId
            val sharedPreferences = s.c("BookUpdatePopupTime")
            sharedPreferences.a_4.edit().remove(bookId).apply()
            u.a(CallbackRunnable(onSuccessCallback))
        } catch (e: Exception) {
            e.printStackTrace()
            h.e(d0.m.t.a.p.m.b1.a.n(bookId))
            x_2.c(R.string.book_download_failed)
            onErrorCallback?.invoke()
        }
    }

    override fun update(current: Int, total: Int) {
        // Float math keeps current * 100 from overflowing Int; for example, 30 of 120 gives 25.0,
        // which is shown as 25.
        progressBar.progress = (current * 100f / total).toInt()
    }
}
