package org.ElvaNor.arch.api.model

/**
 * Articles and videos recommended after an article or a video. An article with a book and piece
 * id opens that piece, the others open the file name under htmlUrl.
 */
data class RecommendArticleModel(
    val title: String = "",
    val htmlUrl: String = "",
    val articleList: List<ArticleListBean>? = null,
    val videoList: List<VideoListBean> = emptyList()
) {

    data class ArticleListBean(
        val title: String = "",
        val url: String = "",
        val name: String = "",
        val id: Int = -1,
        val share: String? = null,
        private val bookId: String? = null,
        private val pieceId: String? = null
    ) {
        fun getBookId(): String = bookId ?: ""

        fun getPieceId(): String = pieceId ?: ""
    }

    data class VideoListBean(val videoId: String = "", val id: String = "")
}
