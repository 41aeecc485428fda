/*
 * Keeps Firebase Cloud Messaging in line with the server and user settings. refreshFcmTopics reads
 * the current token's subscribed topics from the Instance ID info service and subscribes to any
 * enabled topic that is missing. It then unsubscribes from any listed topic outside that set.
 * syncFcmToken uploads the token and marks it synced, and sendFcmStatistics reports a notification
 * id.
 */
package org.ElvaNor.more.fcm

import app.common.LocaleUtil
import app.common.UiUtils
import app.fcm.settings.FcmSettings
import app.view2.LogUtils
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.FcmModel
import org.ElvaNor.arch.api.model.StatusModel
import org.ElvaNor.arch.api.util.request
import org.ElvaNor.arch.api.util.requestNoResult

fun refreshFcmTopics(key: String) {
    requestNoResult<FcmModel, FcmModel> {
        setLoader {
            AppClient.api.sendFcmId("https://iid.googleapis.com/iid/info/${FirebaseInstanceId.getInstance().token}?details=true",
                    "key=${key}")
        }
        // Builds lastTopics, the set that should stay subscribed. A subscribe call goes out only
        // for topics the server does not already list.
        onSuccess = { model ->
            //如果服务器说我订阅的主题少了，那么补上
            LogUtils.a("refreshFcmTopics", "model:$model")
            val topics = arrayOf("book"
                    , "hymnAll"
                    , "video"
                    , "article"
                    , "notification")
            val subscribeTopics = model.rel.topics.keys
            val lastTopics = ArrayList<String>()
            for (topic in topics) {
                // Maps each fixed topic name to its settings toggle. The else branch is never
                // reached with the names above.
                val status = when (topic) {
                    "book" -> FcmSettings.isBookEnable
                    "hymnAll" -> FcmSettings.isHymnEnable
                    "video" -> FcmSettings.isVideoEnable
                    "article" -> FcmSettings.isArticleEnable
                    "notification" -> FcmSettings.isNotificationEnable
                    else -> false
                }
                if (status) {
                    lastTopics.add(topic)
                    if (!subscribeTopics.contains(topic)) {
                        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    }
                }
            }
            //current topic
            val thisLanguage = LocaleUtil.getApiLang()
            lastTopics.add(thisLanguage)
            if (!subscribeTopics.contains(thisLanguage)) {
                // The language topic is kept regardless of settings, so a previous language is
                // dropped by the loop below.
                FirebaseMessaging.getInstance().subscribeToTopic(thisLanguage)
            }

            //time zone topic
            val timeZone = UiUtils.timeZoneRegion
            lastTopics.add(timeZone)
            if (!subscribeTopics.contains(timeZone)) {
                FirebaseMessaging.getInstance().subscribeToTopic(timeZone)
            }
            //非当前语言、非列表中的全部语言，自动取消订阅
            for (subscribeTopic in subscribeTopics) {
                // Example: the server lists book and an old language while book is disabled.
                // Neither is in lastTopics, so both are unsubscribed.
                if (!lastTopics.contains(subscribeTopic)) {
                    LogUtils.a("unsubscribeFromTopic: $subscribeTopic     current:${LocaleUtil.getApiLang()}")
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(subscribeTopic)
                }
            }
        }
    }
}

fun syncFcmToken(userId: String, deviceId: String) {
    requestNoResult<StatusModel, StatusModel> {
        setLoader {
            // A missing token is sent as an empty string; the upload still happens.
            AppClient.api.uploadFcmToken(userId, deviceId, FirebaseInstanceId.getInstance().token
                    ?: "", "android")
        }
        // isTokenSynced is set only on status 1; other responses leave it unchanged.
        onSuccess = {
            if (it.status == 1)
                FcmSettings.isTokenSynced = true
        }
    }
}

/**
 * No success handler is attached, so the response is not inspected.
 */
fun sendFcmStatistics(notificationId: String) {
    request<StatusModel, BaseModel<StatusModel>> {
        setLoader {
            AppClient.api.reportFcmStatistics(notificationId, "android")
        }
    }
}
