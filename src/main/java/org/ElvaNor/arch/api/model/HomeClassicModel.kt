package org.ElvaNor.arch.api.model

/**
 * A "Classic" section: one book (cover, summary) and a list of its pieces.
 */
data class HomeClassicModel(
    val title: String = "",
    val bookId: String = "",
    val bookName: String? = null,
    val cover: String = "",
    val summary: String? = null,
    val bookCategory: String? = null,
    val list: List<ListBean> = emptyList()
) : BaseCategoryModel() {

    data class ListBean(
        val title: String = "",
        val pieceId: String = "",
        val share: String = ""
    ) : BaseItemModel()
}
