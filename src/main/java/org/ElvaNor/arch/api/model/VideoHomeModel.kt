package org.ElvaNor.arch.api.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The video tab: groups of YouTube playlists of one channel, shown in ascending orderNumber.
 */
data class VideoHomeModel(
    val channelId: String? = null,
    val list: MutableList<ListBean> = mutableListOf()
) {

    @Parcelize
    data class ListBean(
        val title: String = "",
        val orderNumber: String = "0",
        val childList: List<ChildListBean> = emptyList()
    ) : Parcelable {

        @Parcelize
        data class ChildListBean(
            val listId: String = "",
            val title: String = "",
            val orderNumber: String = "0"
        ) : Parcelable
    }
}
