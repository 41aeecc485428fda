/*
 * Groups one paged response: nullable lists of labels, note-label bindings, notes, deletions and
 * bookmarks, plus the total page count.
 */
package org.ElvaNor.arch.api.model

data class Result(val bookLabel: List<Label>?, //書圖 經句 單元標籤
                  val noteLabel: List<NoteLabel>?, //筆記與標籤Binding
                  val bookNote: List<Note>?, //經句筆記
                  val totalPage: Int, //總頁數
                  val delete: List<SyncBookDelete>?,
                  val bookMark: List<Bookmark>?
)
