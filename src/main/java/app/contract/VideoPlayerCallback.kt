package app.contract

import android.app.Activity
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

/**
 * Hooks that the video player calls into on its host, for options, navigation, history, sharing
 * and downloads.
 */
interface VideoPlayerCallback {

    fun setOption(
        s: String,
        b: Boolean
    )

    fun openUrl(
        urlRaw: String,
        dataLink: String
    )

    fun onClose()

    fun addToHistory(
        title: String, name: String, share: String, link: String, thumbUrl: String,
        duration: String
    )

    /**
     * Attach and detach receive the same mediaId and holder, so implementations can pair them.
     */
    fun onViewAttached(mediaId: String, holder: ScreenViewHolder)

    fun onViewDetached(mediaId: String, holder: ScreenViewHolder)

    fun openPlaylist(
        playlistId: String,
        position: Int,
        channelId: String,
        channelName: String,
        title: String
    )

    fun isEnabled(): Boolean

    fun refresh()

    fun download(link: String, download: String, title: String)

    fun canHandle(activity: Activity): Boolean

    fun share(link: String, title: String, share: String, thumb: String)

    fun hasItem(title: String): Boolean

    fun openImage(link: String, thumb: String)

    fun copyText(string: String, title: String)

    /**
     * confirm takes two callbacks; share is passed along to decide how it asks.
     */
    fun confirm(share: Boolean, param: () -> Unit, param1: () -> Unit)
}
