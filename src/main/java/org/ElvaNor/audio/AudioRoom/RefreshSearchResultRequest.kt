/*
 * Builds a keyword search request for tracks. The endpoint depends on whether audioType is
 * "reading". An empty or failed result posts PlayRequest(6 or 7, false). Found tracks are stamped
 * and upserted on an IO coroutine, which then posts the same code with true.
 */
package org.ElvaNor.audio.AudioRoom

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.AudioAlbumModel
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.util.Request
import app.data.track.holder.PlayRequest
import app.common.LocaleUtil
import org.greenrobot.eventbus.EventBus

internal class RefreshSearchResultRequest(
    private val source: AudioDataSource,
    private val audioType: String,
    private val keyWord: String
) : Function1<Request<AudioAlbumModel, BaseModel<AudioAlbumModel>>, Unit> {
    override fun invoke(requestSearchAlbumServer: Request<AudioAlbumModel, BaseModel<AudioAlbumModel>>) {
        requestSearchAlbumServer.setLoader {
            // Only the exact string "reading" selects readingSearch, and every other value goes to
            // dailyGodWordSearch. The same test picks 6 versus 7 below.
            if (audioType == "reading") {
                AppClient.api.readingSearch(keyWord, source.language)
            } else {
                AppClient.api.dailyGodWordSearch(keyWord, source.language)
            }
        }
        requestSearchAlbumServer.onSuccess = {
            val tracks = it.list
            if (tracks.isNullOrEmpty()) {
                // A null list and an empty list are both reported as no results.
                EventBus.getDefault().post(
                    PlayRequest(
                        if (audioType == "reading") 6
                        else 7, false
                    )
                )
            } else {
                // onSuccess returns before this work finishes. The true event is posted only after
                // upsertTracks returns.
                CoroutineScope(Dispatchers.IO).launch {
                    for (t in tracks) {
                        // The language here comes from LocaleUtil, while lan below uses
                        // source.language. For example, id 5 with "fr" gives "5_fr".
                        t.rowId = t.id.toString() + "_" + LocaleUtil.getLanguage()
                        // For example, "base/", album 12 and "t.mp3" give "base/12/t.mp3".
                        t.url = it.lowUrl + t.albumId + "/" + t.name
                        t.type = audioType
                        t.lan = source.language
                    }
                    source.upsertTracks(tracks)
                    EventBus.getDefault().post(
                        PlayRequest(
                            if (audioType == "reading") 6
                            else 7, true
                        )
                    )
                }
            }
        }
        // Code and message are unused, and any failure posts false with the audio type's code.
        requestSearchAlbumServer.onError = { i: Int, s: String ->
            EventBus.getDefault().post(
                PlayRequest(
                    if (audioType == "reading") 6
                    else 7, false
                )
            )
        }
    }
}
