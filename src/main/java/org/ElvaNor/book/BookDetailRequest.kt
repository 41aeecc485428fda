/*
 * Configures a book detail request for the reading screen: it installs a BookDetailLoader bound to
 * the activity and, on success, stores the result on the activity and refreshes the page view's
 * piece name.
 */
package org.ElvaNor.book

import com.example.newbiechen.ireader.widget.page.PageView
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.BookDetailModel
import org.ElvaNor.arch.api.util.Request

class BookDetailRequest(private val activity: BookReadActivity) : Function1<Request<BookDetailModel, BaseModel<BookDetailModel>>, Unit> {

	override fun invoke(params: Request<BookDetailModel, BaseModel<BookDetailModel>>) {
		params.setLoader(BookDetailLoader(activity))
		// If bookDetail is null after assignment, setPieceName still runs, with a blank name.
		params.onSuccess = { data ->
			activity.bookDetail = data
			val pageView = activity.findViewById<PageView>(R.id.page_view)
			pageView.setPieceName(activity.bookDetail?.let { a.g0(it, activity.pieceId) } ?: "")
		}
	}
}
