package app.contract

import org.ElvaNor.router.model.PlaylistData
import org.ElvaNor.router.model.Video

interface PlaylistCallback {

    val isVideoPlayerOpen: Boolean

    fun playVideo(videoId: String, playlistId: String)

    fun openPlaylist(title: String, playlistId: String)

    /**
     * Results arrive through callbacks, not return values.
     */
    fun addResultCallback(videoId: String, onSuccess: (Video) -> Unit, onError: (String) -> Unit)

    /**
     * onError carries an Int code plus a message; hasDes is passed straight through to the
     * request.
     */
    fun loadPlaylist(
        listId: String,
        onSuccess: (PlaylistData) -> Unit,
        onError: (Int, String) -> Unit,
        hasDes: Boolean
    )

}
