package org.ElvaNor.arch.api.model

/**
 * A "Video" or "Reveals" section: the videos of one YouTube playlist.
 */
data class HomeVideoModel(
    val title: String = "",
    val playlist: String = ""
) : BaseCategoryModel()
