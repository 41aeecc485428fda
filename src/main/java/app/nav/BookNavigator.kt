/*
 * Implements the VideoPlayerCallback contract with book features. The open methods start reading,
 * detail and HTML article screens, and the download methods hand a list row's ScreenViewHolder to
 * BookDownloadManager. The piece callbacks keep the BookIndexService search index in step.
 * isPlaying, pause and clearData work on BookDatabase: isPlaying reports whether any user data
 * rows exist, pause deletes them, and clearData empties every table.
 */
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
    override fun openClassicPiece(bookId: String, pieceId: String, bookName: String, pieceName: String) {
        BookReadActivity.start(ReadPosition(bookId, pieceId), bookName = bookName, pieceName = pieceName)
    }

    /**
     * Null ids are passed on as empty strings, while share may stay null.
     */
    override fun openPiece(bookId: String?, pieceId: String?, share: String?) {
        HtmlArticleActivity.launchBook(bookId.orEmpty(), pieceId.orEmpty(), share)
    }

    override fun openArticle(url: String, share: String?) {
        HtmlArticleActivity.launch(url, share = share)
    }

    override fun openLink(url: String, isAboutUs: Boolean) {
        HtmlArticleActivity.launch(url, isAboutUs = isAboutUs)
    }

    override fun openArticle(
            url: String,
            id: Int,
            mode: String,
            cssPath: String,
            share: String?) {
        HtmlArticleActivity.launch(url, id, mode, cssPath, share)
    }

    override fun isArticlePage(activity: Activity): Boolean {
        return activity is HtmlArticleActivity
    }

    /**
     * Wraps the six values, in this argument order, into a BookCaseBook and starts the detail
     * screen with it.
     */
    override fun addToBookCase(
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
     * A book counts as downloaded whenever the manager holds a download task for it.
     */
    override fun isBookDownloaded(bookId: String): Boolean =
            BookDownloadManager.findTask(bookId) != null

    override fun syncBeforeLogout(force: Boolean, onSuccess: () -> Unit, onFailed: () -> Unit) {
        requestUploadBook(force, onSuccess, onFailed)
    }

    /**
     * Returns true when any of bookmarks, labels, notes or note labels has a row. The || chain
     * stops at the first non-empty table, but each table it checks is loaded in full just to test
     * emptiness.
     */
    override fun isPlaying(): Boolean {
        val db = BookDatabase.instance
        return db.bookmarkDao().getAll().isNotEmpty()
                || db.labelDao().getAll().isNotEmpty()
                || db.noteDao().getAll().isNotEmpty()
                || db.noteLabelDao().getAll().isNotEmpty()
    }

    /**
     * Clears the same four tables that isPlaying checks. It also drops both sync keys from the
     * "Book" prefs so they cannot outlive the deleted rows. Each removal is a separate
     * asynchronous apply.
     */
    override fun pause() {
        val db = BookDatabase.instance
        db.bookmarkDao().deleteAll()
        db.labelDao().deleteAll()
        db.noteDao().deleteAll()
        db.noteLabelDao().deleteAll()
        SharedPrefsHelper.getInstance("Book").prefs.edit().remove("bookSyncVer").apply()
        SharedPrefsHelper.getInstance("Book").prefs.edit().remove("uploadVersionToken").apply()
    }

    /**
     * Unlike pause, this empties every table of the database and leaves the "Book" prefs as they
     * are.
     */
    override fun clearData() {
        BookDatabase.instance.clearAllTables()
    }

    /**
     * Only hands the holder to the download manager so it can refresh the holder's state.
     */
    override fun openBook(bookId: String, holder: ScreenViewHolder) {
        BookDownloadManager.updateHolderState(bookId, holder)
    }

    override fun unbindBookDownload(bookId: String, holder: ScreenViewHolder) {
        // If the book has no task, nothing happens; otherwise the holder is taken off that task's
        // holder list.
        BookDownloadManager.findTask(bookId)?.let { BookDownloadManager.getHolders(it).remove(holder) }
    }

    override fun downloadBook(bookId: String, holder: ScreenViewHolder) {
        BookDownloadManager.startDownload(bookId, holder)
    }

    /**
     * Asks BookIndexService to drop the piece's index through an explicit intent. pieceId may be
     * null and is then put as a null extra.
     */
    override fun onPieceRemoved(bookId: String, pieceId: String?) {
        val context = AppUtils.getContext()
        val intent = Intent(context, BookIndexService::class.java)
        intent.action = "action.DELETE_INDEX"
        intent.putExtra("extra.BOOK_ID", bookId)
        intent.putExtra("extra.PIECE_ID", pieceId)
        context.startService(intent)
    }

    override fun onPieceUpdate(bookId: String, pieceId: String?) {
        BookIndexService.startReplaceIndex(AppUtils.getContext(), bookId, pieceId)
    }
}
