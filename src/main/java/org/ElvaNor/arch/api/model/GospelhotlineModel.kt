package org.ElvaNor.arch.api.model

/**
 * Gospel hotlines per country. A flag image is at base URL + flagBase + country + ".png".
 */
data class GospelhotlineModel(
    val flagBase: String = "",
    val list: MutableList<ListBean> = mutableListOf()
) {

    data class ListBean(val country: String, val name: String, val phone: List<String>)
}
