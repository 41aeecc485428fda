package org.ElvaNor.arch.api.model

/**
 * Gospel questions and answers in pages; an answer is a book piece or an article file under
 * article.
 */
data class HomeGospelQAModel(
    val article: String? = null,
    val list: List<ListBeanX> = emptyList()
) {

    data class ListBeanX(
        val title: String = "",
        val list: List<ListBean> = emptyList()
    ) {

        data class ListBean(
            val title: String = "",
            val bookId: String? = null,
            val pieceId: String? = null,
            val fileName: String = ""
        )
    }
}
