/*
 * Builds a book detail request that runs before jumping to a saved reading position: it fetches
 * the detail by the activity's bookId, then refreshes the piece name and fetches the piece at that
 * position.
 */
package org.ElvaNor.book

import android.text.Spannable
import com.example.newbiechen.ireader.widget.page.PageView
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.BookDetailModel
import org.ElvaNor.arch.api.util.Request
import org.ElvaNor.book.model.ReadPosition

class JumpReadPositionRequest(private val text: Spannable, private val activity: BookReadActivity, private val readPosition: ReadPosition)
	: Function1<Request<BookDetailModel, BaseModel<BookDetailModel>>, Unit> {

	override fun invoke(params: Request<BookDetailModel, BaseModel<BookDetailModel>>) {
		params.setLoader {
			AppClient.api.getBookDetail(activity.bookId)
		}
		// fetchPiece runs only after bookDetail and the piece name are set, so the jump uses the
		// fresh detail.
		params.onSuccess = { data ->
			activity.bookDetail = data
			val pageView = activity.findViewById<PageView>(R.id.page_view)
			pageView.setPieceName(activity.bookDetail?.let { a.g0(it, activity.pieceId) } ?: "")
			activity.fetchPiece(readPosition)
		}
		// Any failure falls back to resetToStart with the held text instead of jumping.
		params.onError = { _, _ ->
			activity.resetToStart(text)
		}
	}
}
