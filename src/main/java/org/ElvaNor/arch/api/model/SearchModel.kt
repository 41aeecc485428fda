/*
 * Mutable record of book and piece ids, position, content, url and names; every field has a
 * default, so an empty instance can be built.
 */
package org.ElvaNor.arch.api.model

data class SearchModel(
                       var bookId: String? = null,
                       var pieceId: String? = null,
                       var position: Int = 0,
                       var content: String = "",
                       var url: String? = null,
                       var bookName: String? = null,
                       var title: String = "")
