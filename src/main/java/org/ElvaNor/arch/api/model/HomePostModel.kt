package org.ElvaNor.arch.api.model

/**
 * One page of an article list. nextPage is the page to ask for next, or "null" after the last.
 */
data class HomePostModel(
    val nextPage: String = "null",
    val imageURL: String = "",
    val article: String = "",
    val articleList: List<ArticleListBean> = emptyList()
) {

    data class ArticleListBean(
        val title: String = "",
        val image: String = "",
        val bookId: String? = null,
        val pieceId: String? = null,
        val share: String = "",
        val name: String = "",
        val id: Int = 0
    )
}
