package org.ElvaNor.arch.api.model

/**
 * Fcm 的推送客户端订阅信息
 */
data class FcmTopicsModel(val topics:MutableList<String>)
