package org.ElvaNor.arch.api.model

import com.google.gson.annotations.SerializedName

// 书架数据结构
data class BookCaseModel(
        val update: List<BookUpdateItem>? = null,
        val list: List<BookCaseBook>? = null,
        val version: String? = null,
        val coverPath: String,
        @SerializedName("cssUrl") val cssPath: String,
        @SerializedName("url") val bookPath: String
)
