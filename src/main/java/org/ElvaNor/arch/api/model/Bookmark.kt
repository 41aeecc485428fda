package org.ElvaNor.arch.api.model

// 书签类
data class Bookmark @JvmOverloads constructor(
    val bookId: String,
    val pieceId: String,
    val position: Int,
    var bookName: String = "",
    var title: String = "",
    var content: String = "",
    val date: String = "",
    var flag: String = "",
    var status: Int = 0
)
