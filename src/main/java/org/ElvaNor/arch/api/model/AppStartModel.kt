package org.ElvaNor.arch.api.model

import org.lorsavan.livechat.ChatModel
import org.lorsavan.livechat.PlatformBean

/**
 * Only userMessage may be null; every other field must always be supplied.
 */
data class AppStartModel(
    val updateInfo: UpdateInfoModel, //更新信息
    val recommendApp: List<RecommendApp>,  //推荐应用
    val online: ChatModel,  //在线客服
    val platform: List<PlatformBean>,  //平台列表
    val userMessage: UserMessageModel?,  //用户详情
    val YoutubeDataKey: String,  //youtube 的key
    val status: Int  //状态
)
