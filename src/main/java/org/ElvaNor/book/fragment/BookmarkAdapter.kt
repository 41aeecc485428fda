/*
 * Binds each Bookmark to an item_bookmark row and turns taps on a row into navigation to the
 * bookmarked reading position. The owning BookmarkFragment is read on every bind: its bookId
 * decides whether the book name shows, and its host activity decides both row padding and tap
 * behaviour. Each row's three-dot popup offers a single delete action that goes through the
 * database's bookmark DAO.
 */
package org.ElvaNor.book.fragment

import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DiffUtil
import app.common.UiUtils.bookmarkToReadPosition
import app.common.UiUtils.deleteBookmark
import app.common.UiUtils
import app.view.util.floatDpToPx
import app.view2.activityOrAppContext
import app.view2.hide
import app.view2.setPaddingLR
import app.view2.textOrGone
import d0.m.t.a.p.m.b1.a
import v.a0.b
import org.ElvaNor.arch.api.model.Bookmark
import org.ElvaNor.book.BookDetailActivity
import org.ElvaNor.book.BookReadActivity
import org.ElvaNor.book.R
import org.ElvaNor.book.dao.BookDatabase
import org.ElvaNor.book.model.ReadPositionVM
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import razerdp.custom.ThreeDotListPopup

/**
 * Holds the fragment instead of copying its values, so every bind sees the fragment's current
 * bookId and activity.
 */
class BookmarkAdapter(private val fragment: BookmarkFragment, diffCallback:DiffUtil.ItemCallback<Bookmark>) : ScreenListAdapter<Bookmark>(diffCallback){

    override fun getItemLayoutId(): Int {
        return R.layout.item_bookmark
    }

    /**
     * A null holder is skipped without binding anything.
     */
    override fun bindItem(holder: ScreenViewHolder?, item: Bookmark) {
        if (holder == null) return
        holder.containerView.findViewById<TextView>(R.id.tv_title).textOrGone(item.title)
        // A blank bookId means the list mixes books, so each row shows its book name; within one
        // book the name is hidden.
        if (fragment.bookId.isNullOrBlank()) {
            holder.containerView.findViewById<TextView>(R.id.tv_book_name).textOrGone(item.bookName)
        }else{
            holder.containerView.findViewById<TextView>(R.id.tv_book_name).hide()
        }
        holder.containerView.findViewById<TextView>(R.id.tv_content).text = item.content
        holder.containerView.findViewById<TextView>(R.id.tv_date).text = UiUtils.formatDate(item.date)

        holder.containerView.findViewById<android.widget.ImageView>(R.id.iv_menu).setOnClickListener{
            ThreeDotListPopup(
                fragment.requireContext(),
                arrayOf(activityOrAppContext.getString(R.string.app_delete))
            ) { _, _ ->
                val dao = BookDatabase.instance.bookmarkDao()
                // layoutPosition is read when the menu item is chosen, not when the row is bound,
                // so the bookmark deleted is the one currently shown in that row.
                dao.deleteBookmark(getItem(holder.layoutPosition))
            }
                .showPopupWindow(it)
        }
        //非书籍详情页内打开时按条件设置左右padding
        if (fragment.activity !is BookDetailActivity && a.z0()){
            // Which of the two side paddings (32dp or 104dp) applies depends on b.d0();
            // BookmarkFragment.onConfigurationChanged rebinds all rows so this choice is made
            // again.
            if (b.d0()) {
                holder.itemView.setPaddingLR(32f.floatDpToPx())
            }else{
                holder.itemView.setPaddingLR(104f.floatDpToPx())
            }
        }
        holder.itemView.setOnClickListener {
            // Inside the reader, the position is published to the activity-scoped ReadPositionVM
            // before going back, so the reader can pick up the new position after the list closes.
            if(fragment.activity is BookReadActivity){
                val viewModel = fragment.activityViewModels<ReadPositionVM>().value
                val position = bookmarkToReadPosition(getItem(holder.layoutPosition))
                viewModel.readPosition.value = position
                fragment.activity?.onBackPressed()
            }else{
                val bookmark = getItem(holder.layoutPosition)
                // From any other host, a new reader is started at the bookmark's position, with
                // the bookmark title passed as the piece name.
                BookReadActivity.start(bookmarkToReadPosition(bookmark), pieceName = bookmark.title)
            }
        }
    }
}
