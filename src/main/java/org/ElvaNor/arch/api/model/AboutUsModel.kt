package org.ElvaNor.arch.api.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The "about us" page: the church video (YouTube id churchId), photo groups, articles, questions
 * and platform links. Image and article names are relative to imageBaseUrl and articleBaseUrl.
 */
data class AboutUsModel(
    val churchId: String? = null,
    val imageBaseUrl: String? = null,
    val articleBaseUrl: String? = null,
    val aboutImage: AboutImageBean? = null,
    val aboutRead: List<ArticleBean>? = null,
    val aboutQuestion: List<ArticleBean>? = null,
    val aboutLink: List<AboutLinkBean>? = null
) {

    data class AboutImageBean(
        val churchLife: List<ChurchLifeBean>? = null,
        val choir: List<ChurchLifeBean>? = null,
        val gospel: List<ChurchLifeBean>? = null
    ) {

        @Parcelize
        data class ChurchLifeBean(var name: String = "") : Parcelable
    }

    data class ArticleBean(val title: String, val name: String)

    data class AboutLinkBean(val link: String, val image: String)
}
