/*
 * Opens a classic-book piece on tap through the VideoPlayerCallback from ServiceLocator. The book
 * id comes from the adapter's outer holder, the book name from the adapter, and the piece id and
 * title from the item; the title is then logged.
 */
package app.home.click.classic

import android.view.View
import app.contract.VideoPlayerCallback
import org.ElvaNor.arch.api.model.HomeClassicModel
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.home.viewholder.BookVH

class ClassicBookItemClick(
    private val adapter: BookVH.BookAdapter,
    private val item : HomeClassicModel.ListBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        app.service.ServiceLocator.get(VideoPlayerCallback::class.java)?.openClassicPiece(
            adapter.outer.bookId,
            item.pieceId,
            adapter.bookName,
            item.title
        )
        GAEventSendUtil.logClassicReading(item.title)
    }
}
