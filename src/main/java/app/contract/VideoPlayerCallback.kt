package app.contract

import android.app.Activity
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

/**
 * Book and article navigation that other modules call into: opening pieces, articles and books,
 * the bookcase, book downloads, book sync and the book search index. Where callers use several
 * names for one action, the extra names hand on to the first.
 */
interface VideoPlayerCallback {

    fun openClassicPiece(bookId: String, pieceId: String, bookName: String, pieceName: String)

    fun onPlayClassic(bookId: String, pieceId: String, bookName: String, pieceName: String) =
        openClassicPiece(bookId, pieceId, bookName, pieceName)

    fun openPiece(bookId: String?, pieceId: String?, share: String?)

    fun playPiece(bookId: String?, pieceId: String?, share: String?) = openPiece(bookId, pieceId, share)

    fun openBookPiece(bookId: String?, pieceId: String?, share: String?) = openPiece(bookId, pieceId, share)

    fun openArticle(url: String, share: String?)

    fun openLink(url: String, isAboutUs: Boolean)

    fun openArticle(url: String, id: Int, mode: String, cssPath: String, share: String?)

    fun playUrl(url: String, id: Int, mode: String, cssPath: String, share: String?) =
        openArticle(url, id, mode, cssPath, share)

    fun playArticle(url: String, id: Int, mode: String, cssPath: String, share: String?) =
        openArticle(url, id, mode, cssPath, share)

    fun openStory(url: String, id: Int, mode: String, cssPath: String, share: String?) =
        openArticle(url, id, mode, cssPath, share)

    fun playListen(url: String, id: Int, mode: String, cssPath: String, share: String?) =
        openArticle(url, id, mode, cssPath, share)

    fun isArticlePage(activity: Activity): Boolean

    fun addToBookCase(cover: String, id: String, detail: String, title: String, category: String, coverPath: String)

    fun openBookDetail(cover: String, id: String, detail: String, title: String, category: String, coverPath: String) =
        addToBookCase(cover, id, detail, title, category, coverPath)

    fun isBookDownloaded(bookId: String): Boolean

    /**
     * Attach and detach receive the same bookId and holder, so implementations can pair them.
     */
    fun openBook(bookId: String, holder: ScreenViewHolder)

    fun unbindBookDownload(bookId: String, holder: ScreenViewHolder)

    fun downloadBook(bookId: String, holder: ScreenViewHolder)

    /**
     * True while there is local book data (bookmarks, labels, notes) to sync.
     */
    fun isPlaying(): Boolean

    /**
     * onSuccess and onFailed report the upload; force is passed along to it.
     */
    fun syncBeforeLogout(force: Boolean, onSuccess: () -> Unit, onFailed: () -> Unit)

    fun pause()

    fun clearData()

    fun onPieceRemoved(bookId: String, pieceId: String?)

    fun onPieceUpdate(bookId: String, pieceId: String?)
}
