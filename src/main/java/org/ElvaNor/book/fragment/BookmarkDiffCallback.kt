/*
 * Lets DiffUtil match bookmarks by their flag and treat two as unchanged only when their JSON
 * serializations are equal.
 */
package org.ElvaNor.book.fragment

import androidx.recyclerview.widget.DiffUtil
import app.view2.toJson
import org.ElvaNor.arch.api.model.Bookmark

class BookmarkDiffCallback: DiffUtil.ItemCallback<Bookmark>(){
    override fun areContentsTheSame(oldItem: Bookmark, newItem: Bookmark) = oldItem.toJson() == newItem.toJson()
    override fun areItemsTheSame(oldItem: Bookmark, newItem: Bookmark) = oldItem.flag == newItem.flag
}
