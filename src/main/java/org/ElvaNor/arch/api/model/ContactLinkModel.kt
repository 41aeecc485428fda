package org.ElvaNor.arch.api.model

/**
 * Contact platforms of the "contact us" screen; image is an icon URL, link the page opened.
 */
data class ContactLinkModel(val contactLink: List<ListBean>? = null) {

    data class ListBean(val title: String, val image: String, val link: String)
}
