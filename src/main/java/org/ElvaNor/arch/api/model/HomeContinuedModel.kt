package org.ElvaNor.arch.api.model

/**
 * A "Continued" section: stories, each opening a story list by id; total counts its chapters.
 */
data class HomeContinuedModel(
    val title: String = "",
    val list: List<ListBean> = emptyList()
) : BaseCategoryModel() {

    data class ListBean(
        val storyTitle: String = "",
        val id: Int = 0,
        val total: Int = 0
    ) : BaseItemModel()
}
