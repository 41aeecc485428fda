package org.ElvaNor.arch.api.model

/**
 * One page of a gospel truth list. nextPage is the page to ask for next, or "null" after the last.
 */
data class HomeGospelTrueModel(
    val imageURL: String? = null,
    val bookUrl: String = "",
    val nextPage: String = "null",
    val list: List<ListBean> = emptyList()
) {

    data class ListBean(
        val title: String = "",
        val image: String = "",
        val bookId: String = "",
        val pieceId: String = "",
        val share: String = ""
    )
}
