/*
 * Builds the server request that refreshes one album and stores its tracks. The loader fetches the
 * album data through the source. On success, the low-URL prefix is saved to the preference for the
 * album's category, and the new version goes to the DAO and the album. Each track is then stamped
 * with ids, album details, a full URL, type and language, and the list goes to syncTrackToDB. On
 * failure, a PlayRequest(2, false) is posted on the EventBus.
 */
package org.ElvaNor.audio.AudioRoom

import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.api.model.AudioAlbumModel
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.util.Request
import app.data.track.holder.PlayRequest
import org.greenrobot.eventbus.EventBus

internal class RefreshAlbumServerRequest(
    private val source: AudioDataSource,
    private val album: Album
) : Function1<Request<AudioAlbumModel, BaseModel<AudioAlbumModel>>, Unit> {
    override fun invoke(request: Request<AudioAlbumModel, BaseModel<AudioAlbumModel>>) {
        request.setLoader { source.fetchAlbumServerData(album, source) }
        request.onSuccess = {
            if ("reading" == album.category) {
                // This must run before the track loop, which reads the same preference back to
                // build each URL. Only the exact category "reading" takes this branch.
                source.readingLowUrlPref = it.lowUrl.toString()
            } else {
                // Every category other than "reading", including null, shares this preference.
                source.dailyGodWordLowUrlPref = it.lowUrl.toString()
            }
            source.albumDao?.updateVersion(album.rowId, it.version.toString())
            album.version = it.version.toString()
            val trackList = it.list
            val update = it.update
            if (!trackList.isNullOrEmpty()) {
                // Stamping is skipped for a null or empty list, but syncTrackToDB still runs with
                // it and with the update data.
                trackList.forEach { t ->
                    t.rowId = t.id.toString() + "_" + source.language
                    t.albumId = album.id
                    t.albumTitle = album.title
                    // The URL is the stored prefix followed by the track name, so "p/" and "a.mp3"
                    // give "p/a.mp3".
                    t.url = (
                        if ("reading" == album.category) {
                            source.readingLowUrlPref
                        } else {
                            source.dailyGodWordLowUrlPref
                        }
                        ) + t.name
                    t.type = album.category
                    t.lan = source.language
                }
            }
            source.syncTrackToDB(trackList as ArrayList<Track>?, update, album, false)
        }
        // The error code and message are ignored.
        request.onError = { _: Int, _: String ->
            EventBus.getDefault().post(PlayRequest(2, false))
        }
    }
}
