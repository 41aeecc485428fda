/*
 * Fetches one video with its description and hands the first loaded video to the caller; failures
 * reach the caller only as a message string.
 */
package org.ElvaNor.video.youtubeApi

import app.lib.video.api.YoutubeService
import org.ElvaNor.router.model.Video
import org.ElvaNor.video.youtubeApi.model.YoutubeVideoModel

class SingleVideoRequestConfig(
        private val videoId: String,
        private val onSuccess: (Video) -> Unit,
        private val onError: (String) -> Unit
) : (VideoRequest<YoutubeVideoModel>) -> Unit {

    override fun invoke(cfg: VideoRequest<YoutubeVideoModel>) {
        cfg.skipSearch = true
        cfg.setLoader {
            YoutubeService.service.getVideosWithDescription(videoId)
        }

        // Only the first video in the loaded list is passed on.
        cfg.onSuccess = { playlist ->
            val video: Video = playlist.videos[0]
            onSuccess(video)
        }

        cfg.onError = { _, errorMsg ->
            onError(errorMsg)
        }

        // Cancelling calls neither callback.
        cfg.onCancel = {}
    }
}
