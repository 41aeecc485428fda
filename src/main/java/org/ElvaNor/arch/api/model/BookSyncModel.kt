package org.ElvaNor.arch.api.model

// 书籍上传下载
data class BookSyncModel(
    val result: Result?,
    val version: Int,
    val status: Int
)
