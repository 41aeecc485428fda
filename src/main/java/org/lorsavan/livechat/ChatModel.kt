package org.lorsavan.livechat

/**
 * The chat offer of AppStart ("online"): the entry shown on the home screen, the other entries
 * with their guide text, and the chat popup (text, its colour and the phone and tablet images).
 */
data class ChatModel(
    val guide: String?,
    val other: List<ChatBean>?,
    val home: ChatBean,
    val popup_text: String? = null,
    val popup_text_color: String? = null,
    val popup_img: String? = null,
    val popup_pad_img: String? = null,
    val popup: List<ChatBean>? = null
)
