package org.ElvaNor.arch.api.model

import z.k.c.y.b

// 书架数据结构
data class BookCaseModel(
        val update: List<BookUpdateItem>? = null,
        val list: List<BookCaseBook>? = null,
        val version: String? = null,
        val coverPath: String,
        @b("cssUrl") val cssPath: String,
        @b("url") val bookPath: String
)
