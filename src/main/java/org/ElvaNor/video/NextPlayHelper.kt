/*
 * Keeps the playback queue for a paged playlist. loadMore fetches one page at a time using
 * nextToken and appends it to playlist, and updateUpcoming rebuilds upcomingVideos from the
 * current video's position. updateUpcoming calls loadMore again while fewer than six videos follow
 * the current one. skipToNext, playUpcoming and playNext change video.id, report the choice
 * through listener and then call updateUpcoming. Once a page arrives without a token, endReached
 * makes upcomingVideos loop back to the start.
 */
package org.ElvaNor.video

import app.common.UiUtils
import app.lib.video.api.YoutubeService
import org.ElvaNor.router.model.Video

open class NextPlayHelper {

    interface Listener {
        fun setLoading(isRunning: Boolean)
        fun onVideoChanged(id: String)
        fun showVideo(video: Video)
        fun onListEnd()
        fun onListUpdated()
    }

    var listener: Listener? = null
    var endReached = false
    var playlist: MutableList<Video> = mutableListOf()
    var upcomingVideos: MutableList<Video> = mutableListOf()
    var video = Video()
    var nextToken: String? = null
    var playlistId = ""
    /**
     * Blocks a second page request while one is in flight. Both callbacks clear it, so a loadMore
     * call made meanwhile is dropped rather than queued.
     */
    private var pageRequestPending = false

    open fun skipToNext() {
        // The lookup uses the current video object, whose id is replaced before each lookup
        // elsewhere in this class.
        val index = playlist.indexOf(video)
        // At the last index the choice wraps to 0: with 5 videos, index 4 gives 0. An index of -1
        // also gives 0.
        val nextIndex = if (index == playlist.size - 1) {
            0
        } else {
            index + 1
        }
        video.id = playlist[nextIndex].id
        listener?.apply {
            onVideoChanged(video.id)
            showVideo(playlist[nextIndex])
        }
        updateUpcoming()
    }

    open fun loadMore() {
        if (pageRequestPending) return
        pageRequestPending = true
        UiUtils.requestVideos {
            setHasDescription { true }
            setLoader {
                YoutubeService.service.fetchPlaylist(playlistId, nextToken, YoutubeService.apiKey)
            }
            onSuccess = { playlist ->
                pageRequestPending = false
                nextToken = playlist.token
                if (!playlist.hasToken()) {
                    endReached = true
                    listener?.onListEnd()
                }
                this@NextPlayHelper.playlist.addAll(playlist.videos)
                updateUpcoming()
            }
            onError = { _, _ ->
                pageRequestPending = false

                if(playlist.indexOf(video) == -1){
                    listener?.setLoading(false)
                }
                listener?.onListUpdated()
            }
        }
    }

    fun updateUpcoming() {
        val index = playlist.indexOf(video)
        if (index == -1 && !endReached) {
            loadMore()
        } else if (endReached) { // We have reached the end of the list, so we can play videos in a loop now
            upcomingVideos = mutableListOf()
            if (playlist.size > 1) {
                // With 5 videos, index 2 gives [3, 4, 0, 1] and index 4 gives the whole list
                // without index 4. Index 0 gives [1..4] and skips the prepend below.
                if (index + 1 == playlist.size) {
                    upcomingVideos.addAll(playlist)
                    upcomingVideos.removeAt(index)
                } else {
                    upcomingVideos.addAll(playlist.subList(index + 1, playlist.size))
                    if (index + 1 > 1) {
                        upcomingVideos.addAll(playlist.subList(0, index))
                    }
                }
            }
            listener?.onListUpdated()

        } else { // We still have items in the list
            // With 10 videos, index 3 leaves 6 after it and lists them, while index 4 leaves 5 and
            // fetches another page instead.
            if (playlist.size - index - 1 >= 6) {
                upcomingVideos = mutableListOf()
                upcomingVideos.addAll(playlist.subList(index + 1, playlist.size))
                listener?.onListUpdated()
            } else {
                loadMore()
            }
        }
    }

    open fun playUpcoming(index: Int) {
        // An out-of-range or negative index falls back to the first upcoming video.
        val videoTemp = if (index < 0 || upcomingVideos.size <= index) {
            upcomingVideos[0]
        } else {
            upcomingVideos[index]
        }
        listener?.apply {
            onVideoChanged(videoTemp.id)
            showVideo(videoTemp)
        }
        // The listener hears of the change before video.id is updated here.
        video.id = videoTemp.id
        updateUpcoming()
    }

    fun playNext(id: String){
        video.id = id
        val index = playlist.indexOf(video)
        if(index != -1){
            listener?.showVideo(playlist[index])
        }else{
            UiUtils.fetchVideo(id,{
                listener?.showVideo(it)
            }){
                listener?.setLoading(true)
            }
        }

        // Runs in both branches, without waiting for the fetch in the else branch.
        updateUpcoming()

    }
}
