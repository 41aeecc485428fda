package org.ElvaNor.arch.api.model

// 书籍目录页相关

data class BookDetailModel(
        val update: List<DetailUpdateItem>? = null,
        val version: Int,
        val desc: DescModel,
        val tableOfContent: List<FirstItem>? = null
)
