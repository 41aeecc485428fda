/*
 * Fulfils PlaylistCallback by forwarding each call to the video activities' launch helpers or to
 * UiUtils request helpers, and keeps no state of its own.
 */
package org.ElvaNor.CAGLite.app.serviceProvider

import app.common.UiUtils
import app.contract.PlaylistCallback
import app.view2.ActivityUtils
import app.lib.video.api.YoutubeService
import org.ElvaNor.router.model.PlaylistData
import org.ElvaNor.router.model.Video
import org.ElvaNor.video.BaseVideoPlayerActivity
import org.ElvaNor.video.ListVideoPlayerActivity
import org.ElvaNor.video.VideoPlaylistActivity

class VideoServiceImpl : PlaylistCallback {
    override fun playVideo(
        videoId: String,
        playlistId: String
    ) {
        ListVideoPlayerActivity.launch(videoId, playlistId)
    }

    override val isVideoPlayerOpen: Boolean
        get() {
            var isOpen = false
            // Only the first two activities of the list are checked
            ActivityUtils.getActivityList().forEachIndexed { index, activity ->
                if (index < 2 && activity is BaseVideoPlayerActivity) {
                    isOpen = true
                }
            }
            return isOpen
        }

    override fun openPlaylist(
        title: String,
        playlistId: String
    ) {
        VideoPlaylistActivity.launch(title, playlistId, true)
    }

    override fun addResultCallback(
        videoId: String,
        onSuccess: (Video) -> Unit,
        onError: (String) -> Unit
    ) {
        UiUtils.fetchVideo(
            videoId = videoId,
            onSuccess = onSuccess,
            onError = onError
        )
    }

    override fun loadPlaylist(
        listId: String,
        onSuccess: (PlaylistData) -> Unit,
        onError: (Int, String) -> Unit,
        hasDes: Boolean
    ) {
        // Configures the request builder passed as the receiver. The loader lambda calls
        // fetchPlaylist with listId, null as its second argument and the API key.
        UiUtils.requestVideos {
            setHasDescription { hasDes }

            setLoader {
                YoutubeService.service.fetchPlaylist(listId, null, YoutubeService.apiKey)
            }

            // The receiver label is needed because the parameters onSuccess and onError shadow the
            // builder's properties; an unqualified onSuccess = onSuccess would refer to the
            // parameter on both sides.
            this@requestVideos.onSuccess = onSuccess
            this@requestVideos.onError = onError
        }
    }
}
