package org.ElvaNor.arch.api.model

/**
 * A "Twenty-truths" section: topics, each opening a gospel truth list by id.
 */
data class HomeTwentyTruthsModel(
    val title: String = "",
    val list: List<ListBean> = emptyList()
) : BaseCategoryModel() {

    data class ListBean(
        val title: String = "",
        val id: Int = 0,
        val total: Int = 0
    ) : BaseItemModel()
}
