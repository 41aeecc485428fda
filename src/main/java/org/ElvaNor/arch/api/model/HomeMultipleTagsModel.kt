package org.ElvaNor.arch.api.model

/**
 * The articles of a category, grouped by tag on screen; an entry without a tag goes to "all".
 */
data class HomeMultipleTagsModel(
    val imageURL: String = "",
    val pokeUrl: String? = null,
    val turnUrl: String = "",
    val list: List<ListBean> = emptyList()
) {

    data class ListBean(
        var tag: String? = null,
        val title: String = "",
        val image: String = "",
        val bookId: String? = null,
        val pieceId: String? = null,
        val share: String = "",
        val name: String = "",
        val id: Int = 0
    )
}
