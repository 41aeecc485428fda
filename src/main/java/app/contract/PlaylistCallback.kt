package app.contract

import org.ElvaNor.router.model.PlaylistData
import org.ElvaNor.router.model.Video

interface PlaylistCallback {

    fun isAvailable(): Boolean

    fun loadVideo(apiKey: String, videoId: String)

    /**
     * Results arrive through callbacks, not return values.
     */
    fun getVideoInfo(videoId: String, url: (Video) -> Unit, onError: (String) -> Unit)

    fun loadPlaylist(apiKey: String, playlistId: String)

    /**
     * error carries an Int code plus a message; refreshPlaylist is passed straight through to the
     * implementation.
     */
    fun getPlaylistInfo(
        playlistId: String,
        success: (PlaylistData) -> Unit,
        error: (Int, String) -> Unit,
        refreshPlaylist: Boolean
    )

}
