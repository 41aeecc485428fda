package org.ElvaNor.arch.api.model

/**
 * The home tabs, shown in ascending orderNumber; mode names the page loaded by getHomeMode.
 */
data class HomeModel(val list: MutableList<ListBean> = mutableListOf()) {

    data class ListBean(
        val title: String = "",
        val mode: String = "",
        val orderNumber: Int = 0
    )
}
