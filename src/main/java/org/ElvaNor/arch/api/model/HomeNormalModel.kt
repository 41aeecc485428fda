package org.ElvaNor.arch.api.model

/**
 * A section of articles. An entry with bookId and pieceId opens that book piece; the others open
 * the article file name under the page's article path.
 */
data class HomeNormalModel(
    val title: String = "",
    val tag: String = "",
    val id: Int = 0,
    val list: List<ListBean> = emptyList()
) : BaseCategoryModel() {

    data class ListBean(
        val title: String = "",
        val image: String = "",
        val bookId: String? = null,
        val pieceId: String? = null,
        val share: String = "",
        val name: String = "",
        val id: Int = 0
    ) : BaseItemModel()
}
