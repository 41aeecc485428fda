package org.ElvaNor.arch.api.model

/**
 * One home tab: its sections and the path prefixes (under the base URL) of their images and
 * articles.
 */
data class HomePageModel(
    val list: MutableList<BaseCategoryModel> = mutableListOf(),
    val bannerURL: String = "",
    val trickURL: String = "",
    val bookCover: String = "",
    val article: String = "",
    val imageURL: String = "",
    val gospelTruthImageURL: String = "",
    val pokeUrl: String = "",
    val turnURL: String = ""
)
