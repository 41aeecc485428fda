/*
 * Opens the reader at a clicked search result. The read position is built from the model and the
 * fragment's searchKeyword, which must be non-null, and the piece name is taken from the row's
 * tv_title view.
 */
package app.note.ui

import android.view.View
import android.widget.TextView
import app.common.UiUtils
import org.ElvaNor.arch.api.model.SearchModel
import org.ElvaNor.book.BookReadActivity
import org.ElvaNor.book.R
import org.ElvaNor.book.fragment.NetworkSearchFragment
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

internal class SearchResultClickListener(
    private val holder: ScreenViewHolder, private val owner: NetworkSearchFragment, private val model: SearchModel
) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = UiUtils.searchToReadPosition(
            model, owner.searchKeyword!!
        )
        // 正文不含关键词而标题含有时，定位到标题
        if (!model.content.contains(owner.searchKeyword!!)) {
            if (model.title.contains(owner.searchKeyword!!)) {
                position.content = model.title
            }
        }
        // The piece name is whatever text the bound row currently shows, not a field of the model.
        BookReadActivity.start(
            position, pieceName = (holder.containerView.findViewById<View>(R.id.tv_title) as TextView)
                .text.toString()
        )
    }
}
