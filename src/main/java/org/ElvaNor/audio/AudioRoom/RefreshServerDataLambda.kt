/*
 * Builds a Request that loads the audio home data from the API and applies it to an
 * AudioDataSource. The loader sends the stored content versions and the language. On success, the
 * response's base URL, versions, images, album ids, album data and hymn tracks are written through
 * the data source and AudioDataConfig, and a PlayRequest is posted on the default EventBus. On
 * error, only the refresh time is stamped and the failure events are posted.
 */
package org.ElvaNor.audio.AudioRoom

import app.data.track.holder.PlayRequest
import app.data.track.holder.PlaybackState
import app.audio.config.AudioDataConfig
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.api.model.AudioModel
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.HymnList
import org.ElvaNor.arch.api.util.Request
import org.greenrobot.eventbus.EventBus

class RefreshServerDataLambda(
    private val dataSource: AudioDataSource,
) : Function1<Request<AudioModel, BaseModel<AudioModel>>, Unit> {

    override operator fun invoke(request: Request<AudioModel, BaseModel<AudioModel>>) {
        request.setLoader {
            val api = AppClient.api
            // These versions are read when the load runs, so they hold whatever the previous
            // successful response stored there, or -1.
            val hymnsVersion = dataSource.hymnsVersionPref
            val hymnListVersion = dataSource.hymnListVersionPref
            val readingVersion = dataSource.readingVersionPref
            val dailyGodWordVersion = dataSource.dailyGodWordVersionPref
            val language = dataSource.language
            api.getVoiceHome(
                hymnsVersion, hymnListVersion, readingVersion, dailyGodWordVersion, language
            )
        }
        request.onSuccess {
            // If every content section is null, nothing is saved, not even the versions or
            // lastRefreshTime, and the same two failure events as the error path are posted.
            if (it?.hymns == null && it?.hymnList == null && it?.dailyGodWord == null && it?.reading == null && it?.hymnAlbum == null) {
                EventBus.getDefault().post(PlayRequest(1, false))
                EventBus.getDefault().post(PlaybackState())
                return@onSuccess
            }
            AudioDataConfig.getInstance()
                .getSpUtils()
                .getPreferences()
                .edit()
                .putString("AudioBaseUrl", it?.baseUrl ?: "")
                .apply()
            // A missing version is stored as -1, and the next load sends that -1.
            dataSource.hymnsVersionPref = it?.hymnsVersion ?: -1
            dataSource.hymnListVersionPref = it?.hymnListVersion ?: -1
            dataSource.readingVersionPref = it?.readingVersion ?: -1
            dataSource.dailyGodWordVersionPref = it?.dailyGodWordVersion ?: -1

            AudioDataConfig.getInstance().setImageSong(it?.imageSong ?: "")
            AudioDataConfig.getInstance().setImageDailyGodWord(it?.imageDailyGodWord ?: "")
            AudioDataConfig.getInstance().setImageReading(it?.imageReading ?: "")

            dataSource.lastRefreshTime = System.currentTimeMillis()
            dataSource.hasData = true


            // The id lists are replaced rather than merged, so ids from an earlier response
            // disappear when imageUpdate leaves out a category; albumImageNames is emptied but not
            // refilled here.
            dataSource.hymnAlbumIds.clear()
            dataSource.readingAlbumIds.clear()
            dataSource.dailyGodWordAlbumIds.clear()
            dataSource.albumImageNames.clear()


            val imageUpdate = it?.imageUpdate
            // Because of toString(), a null item or picName is added as the string "null".
            imageUpdate?.hymn?.forEach { item ->
                dataSource.hymnAlbumIds.add(item?.picName.toString())
            }
            imageUpdate?.reading?.forEach { item ->
                dataSource.readingAlbumIds.add(item?.picName.toString())
            }
            imageUpdate?.dailyGodWord?.forEach { item ->
                dataSource.dailyGodWordAlbumIds.add(item?.picName.toString())
            }

            // Each category is passed with its own key, so hymns and hymnAlbum are filled as
            // separate sets.
            dataSource.fillAlbumData(it?.hymns, "hymns")
            dataSource.fillAlbumData(it?.hymnAlbum, "hymnAlbum")
            dataSource.fillAlbumData(it?.dailyGodWord, "dailyGodWord")
            dataSource.fillAlbumData(it?.reading, "reading")

            when {
                it?.hymnList == null -> {
                    EventBus.getDefault().post(PlaybackState())
                }

                else -> {
                    // The when branch above guarantees hymnList is non-null here.
                    val hymnList: HymnList = it?.hymnList!!
                    // Missing URLs are stored as the string "null" rather than being skipped.
                    dataSource.shxgLowUrlPref = hymnList.shxgLowUrl.toString()
                    dataSource.jlsgLowUrlPref = hymnList.jlsgLowUrl.toString()
                    AudioDataConfig.getInstance()
                        .setShxgLyricUrl(hymnList.shxglyricsUrl.toString())
                    AudioDataConfig.getInstance()
                        .setJlsgLyricUrl(hymnList.jlsglyricsUrl.toString())
                    val shxg = hymnList.shxg
                    val jlsg = hymnList.jlsg
                    val update = hymnList.update
                    val tracks: ArrayList<Track> = ArrayList()
                    // Both lists are filled before they are merged, and shxg tracks come before
                    // jlsg tracks in the list handed to syncTrackToDB.
                    dataSource.fillTrackData(shxg, "shxg")
                    dataSource.fillTrackData(jlsg, "jlsg")
                    tracks.addAll(shxg as MutableList<Track>)
                    tracks.addAll(jlsg as MutableList<Track>)
                    // An otherwise empty Album carrying only the "hymns" category is the album the
                    // tracks are synced against.
                    val hymnAlbum = Album().apply {
                        category = "hymns"
                    }
                    dataSource.syncTrackToDB(tracks, update, hymnAlbum, true)
                }
            }
            // This is reached from both when branches, so a response without a hymnList posts an
            // empty PlaybackState followed by PlayRequest(1, true).
            EventBus.getDefault().post(PlayRequest(1, true))
        }
        // Errors stamp lastRefreshTime but leave the versions and hasData unchanged.
        request.onError { _, _ ->
            dataSource.lastRefreshTime = System.currentTimeMillis()
            EventBus.getDefault().post(PlayRequest(1, false))
            EventBus.getDefault().post(PlaybackState())
        }
    }

}
