/*
 * Loads several videos for a comma-joined id list, using cached copies where they exist. The
 * top-level function reads the cache and sends only the missing ids to one request, with each id
 * listed once. The config class builds that request. It loads the joined id string, then merges
 * the loaded videos with the cached ones back into the caller's order.
 */
package org.ElvaNor.video.youtubeApi

import app.common.UiUtils
import app.data.VideoCacheHelper
import app.lib.video.api.YoutubeService
import kotlin.jvm.internal.Ref
import org.ElvaNor.router.model.Video
import org.ElvaNor.video.youtubeApi.model.YoutubeVideoModel

class MultipleVideoRequestConfig(
        private val requestId: Ref.ObjectRef<String>,
        private val ids: List<String>,
        private val cacheMap: Map<String, Video>,
        private val onSuccess: (List<Video>) -> Unit,
        private val onError: (String) -> Unit
) : (VideoRequest<YoutubeVideoModel>) -> Unit {

    override fun invoke(cfg: VideoRequest<YoutubeVideoModel>) {
        cfg.skipSearch = true
        cfg.setLoader {
            YoutubeService.service.getVideos(requestId.element)
        }

        cfg.onSuccess = { playlist ->
            val list = ArrayList<Video>()
            val map = mutableMapOf<String, Video>()

            for (video in playlist.videos) {
                // If the response repeats an id, the later video overwrites the earlier one.
                map[video.id] = video
            }

            // cached videos take precedence over freshly loaded ones, order follows ids
            for (id in ids) {
                // Output follows ids, so repeats stay. For "a,b,a" with a cached and b loaded, the
                // result is [a, b, a]. An id found in neither map is dropped.
                val video = (cacheMap[id]) ?: (map[id])

                if (video != null) {
                    list.add(video)
                }
            }

            onSuccess(list)
        }

        cfg.onError = { _, errorMsg ->
            onError(errorMsg)
        }

        // A cancelled request calls neither callback.
        cfg.onCancel = {}
    }
}

/**
 * Loads the videos whose ids [videoIds] lists comma-joined, in that order: cached videos from the
 * cache, the others in one request.
 */
fun multipleVideoRequest(videoIds: String, onSuccess: (List<Video>) -> Unit, onError: (String) -> Unit) {
    val ids = videoIds.split(",").filter { it.isNotEmpty() }
    val cacheMap = ids.mapNotNull { id -> VideoCacheHelper.getCachedVideo(id)?.let { id to it } }.toMap()
    val requestId = Ref.ObjectRef<String>()
    // For "a,,b,b" with a cached, the empty piece is filtered out and the request string becomes
    // "b".
    requestId.element = ids.filter { it !in cacheMap }.distinct().joinToString(",")
    // When every id is cached, the result is returned at once and no request is made.
    if (requestId.element.isEmpty()) return onSuccess(ids.mapNotNull { cacheMap[it] })
    UiUtils.requestVideos(MultipleVideoRequestConfig(requestId, ids, cacheMap, onSuccess, onError))
}
