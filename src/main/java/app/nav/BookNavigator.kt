package app.nav

import android.app.Activity
import android.content.Intent
import app.contract.VideoPlayerCallback
import app.view2.AppUtils
import app.view2.SharedPrefsHelper
import org.ElvaNor.arch.api.model.BookCaseBook
import org.ElvaNor.book.BookDetailActivity
import org.ElvaNor.book.BookReadActivity
import org.ElvaNor.book.HtmlArticleActivity
import org.ElvaNor.book.dao.BookDatabase
import org.ElvaNor.book.lucene.BookIndexService
import org.ElvaNor.book.model.ReadPosition
import org.ElvaNor.book.util.BookDownloadManager
import org.ElvaNor.book.util.requestUploadBook
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

/**
 * 书籍相关的路由行为
 */
class BookNavigator : VideoPlayerCallback {
    override fun openBookPiece(bookId: String, pieceId: String, bookName: String, pieceName: String) {
        BookReadActivity.start(ReadPosition(bookId, pieceId), bookName = bookName, pieceName = pieceName)
    }

    override fun openArticle(bookId: String, pieceId: String, url: String?) {
        HtmlArticleActivity.launchBook(bookId, pieceId, url)
    }

    override fun openArticleUrl(url: String, extra: String?) {
        HtmlArticleActivity.launch(url, extra = extra)
    }

    override fun openUrl(url: String, shareable: Boolean) {
        HtmlArticleActivity.launch(url, shareable = shareable)
    }

    override fun openStyledArticle(
            url: String,
            textSize: Int,
            mode: String,
            cssPath: String,
            extra: String?) {
        HtmlArticleActivity.launch(url, textSize, mode, cssPath, extra)
    }

    /**
     * Also true for subclasses of HtmlArticleActivity.
     */
    override fun isArticleScreen(activity: Activity): Boolean {
        return activity is HtmlArticleActivity
    }

    /**
     * This only opens the detail screen. The arguments are passed in BookCaseBook's constructor
     * order.
     */
    override fun addBookToCase(
            cover: String,
            id: String,
            detail: String,
            title: String,
            category: String,
            coverPath: String) {
        BookDetailActivity.start(
                BookCaseBook(cover, id, detail, title, category, coverPath))
    }

    /**
     * A book counts as downloaded whenever the manager returns a record for it.
     */
    override fun isBookDownloaded(bookId: String): Boolean =
            BookDownloadManager.getDownloadedBook(bookId) != null

    override fun syncBooks(force: Boolean, onSuccess: () -> Unit, onFailed: () -> Unit) {
        requestUploadBook(force, onSuccess, onFailed)
    }

    /**
     * Returns true if any one of the four tables has rows. The check stops at the first non-empty
     * table, but each check loads that whole table.
     */
    override fun hasLocalBooks(): Boolean {
        val db = BookDatabase.instance
        return db.bookmarkDao().getAll().isNotEmpty()
                || db.labelDao().getAll().isNotEmpty()
                || db.noteDao().getAll().isNotEmpty()
                || db.noteLabelDao().getAll().isNotEmpty()
    }

    /**
     * Clears the same four tables that hasLocalBooks checks. It also drops both sync keys from the
     * "Book" prefs so they cannot outlive the deleted rows. Each removal is a separate
     * asynchronous apply.
     */
    override fun clearBookData() {
        val db = BookDatabase.instance
        db.bookmarkDao().deleteAll()
        db.labelDao().deleteAll()
        db.noteDao().deleteAll()
        db.noteLabelDao().deleteAll()
        SharedPrefsHelper.getInstance("Book").prefs.edit().remove("bookSyncVer").apply()
        SharedPrefsHelper.getInstance("Book").prefs.edit().remove("uploadVersionToken").apply()
    }

    override fun clearDatabase() {
        BookDatabase.instance.d()
    }

    override fun bindBookDownload(bookId: String, holder: ScreenViewHolder) {
        BookDownloadManager.bindHolder(bookId, holder)
    }

    override fun unbindBookDownload(bookId: String, holder: ScreenViewHolder) {
        BookDownloadManager.unbindHolder(bookId, holder)
    }

    /**
     * Starts the index service with an explicit intent. A null pieceId is still put as an extra,
     * so the extra key is present with a null value.
     */
    override fun deleteBookIndex(bookId: String, pieceId: String?) {
        val context = AppUtils.getContext()
        val intent = Intent(context, BookIndexService::class.java)
        intent.action = "action.DELETE_INDEX"
        intent.putExtra("extra.BOOK_ID", bookId)
        intent.putExtra("extra.PIECE_ID", pieceId)
        context.startService(intent)
    }

    override fun buildBookIndex(bookId: String, pieceId: String?) {
        BookIndexService.startReplaceIndex(AppUtils.getContext(), bookId, pieceId)
    }
}
