package org.ElvaNor.arch.api.model

/**
 * A story: header image (imageURL + "md/" + image) and its chapters, article files under article.
 */
data class HomeStoryModel(
    val imageURL: String = "",
    val image: String = "",
    val article: String = "",
    val articleList: List<ArticleListBean>? = null
) {

    data class ArticleListBean(
        val title: String = "",
        val name: String = "",
        val id: Int = 0,
        val share: String? = null
    )
}
