/*
 * Runs a lyrics search for the current keyword and lists the matching tracks, showing the lyric
 * text under each title. fetchSearchResults loads lyric matches from the API and stores each lyric
 * in lrcMap by hymn id. It then looks up the tracks for those ids and hands them to the inner
 * adapter, which reads lrcMap by track id while binding rows. The tracks, keyword and
 * tracksByRowId state comes from the parent fragment. initViews has to run before a search,
 * because it creates the adapter.
 */
package org.ElvaNor.audio

import android.content.res.Configuration
import android.widget.TextView

import app.common.LocaleUtil
import app.view2.show

import kotlinx.android.synthetic.main.fragment_audio_search.*

import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.audio.Adapter.AudioDetailAdapter
import org.ElvaNor.audio.Adapter.AudioSearchAdapter
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class AudioSearchLrcFragment : AudioSearchDailyGodWordFragment() {
    /** Adapter for lrc search results */
    private var lrcAdapter: SearchLrcAdapter? = null
    /** Lyrics content keyed by track id */
    private val lrcMap: HashMap<String, String> by lazy { hashMapOf() }

    override fun getLayoutResId(): Int = R.layout.fragment_audio_search

    override fun initViews() {
        tracks = arrayListOf()
        lrcAdapter = SearchLrcAdapter()
        rv_audio_search_list.adapter = lrcAdapter
        // The value joins the class's simple name with the API language, so it differs for each
        // language.
        lrcAdapter?.lastAlbumId = AudioSearchLrcFragment::class.java.simpleName + LocaleUtil.getApiLang()
    }

    override fun refreshAdapter() {
        lrcAdapter?.notifyDataSetChanged()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        lrcAdapter?.morePopup?.dismiss(true)
    }

    override fun onDestroy() {
        lrcAdapter?.clearTracks()
        super.onDestroy()
    }

    override fun updateTrackDownloadState(track: Track?) {
        super.updateTrackDownloadState(track)
        lrcAdapter?.notifyDataSetChanged()
    }

    override fun fetchSearchResults() {
        loading_layout.showLoading()
        org.ElvaNor.arch.api.util.request<List<org.ElvaNor.arch.api.model.AudioLrcContent>, org.ElvaNor.arch.api.model.BaseModel<List<org.ElvaNor.arch.api.model.AudioLrcContent>>> {
            setLoader { AppClient.api.lrcSearch(keyword.toString(), LocaleUtil.getApiLang()) }
            onSuccess = {
                if (it.isEmpty()) showEmptyState() else {
                    val hymnIds = arrayListOf<String>()
                    for (audioLrcContent in it) {
                        // If a hymn id comes back more than once, the later content replaces the
                        // earlier one, while hymnIds keeps both entries.
                        lrcMap[audioLrcContent.hymnId!!] = audioLrcContent.content.toString()
                        hymnIds.add(audioLrcContent.hymnId!!)
                    }
                    // Tracks come from AudioDataSource for the collected ids, so the API can
                    // report matches and the screen can still fall through to the empty state
                    // below.
                    tracks = AudioDataSource.instance.getTracks(hymnIds) as ArrayList<Track>
                    if (tracks.isNullOrEmpty()) showEmptyState() else {
                        loading_layout.showCustomChildren()
                        rv_audio_search_list.scrollToPosition(0)
                        lrcAdapter?.clearTracks()
                        lrcAdapter?.searchKeyword = keyword
                        lrcAdapter?.setTracks(tracks!!)
                        // The row-id index is rebuilt from scratch so rows from an earlier search
                        // do not stay in it.
                        tracksByRowId.clear()
                        tracks!!.forEach {
                            tracksByRowId[it.rowId] = it
                        }
                    }
                }
            }
            onError = { _: Int, _: String -> handleLoadError() }
        }
        // The event is sent when the request is started, before any result or error arrives.
        GAEventSendUtil.sendSearchEvent(keyword.toString(), 3)
    }

    inner class SearchLrcAdapter : AudioSearchAdapter() {
        override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
            // A position equal to tracks.size is a row past the last track, and this bind leaves
            // it unchanged.
            if (position == tracks.size) return
            val holder = holder as AudioDetailAdapter.TrackViewHolder
            val track = tracks[position]
            holder.containerView.findViewById<TextView>(R.id.tv_song_index).text = track.orderNumberInt.toString()
            holder.containerView.findViewById<TextView>(R.id.tv_song_title).text = track.title
            holder.containerView.findViewById<TextView>(R.id.tv_lrc).show()
            holder.containerView.findViewById<TextView>(R.id.tv_lrc).text =
                (AudioMethodUtil.instance as AudioMethodUtil).highlightKeyword(
                    lrcMap[track.id].toString(),
                    searchKeyword.toString()
                )

            holder.containerView.findViewById<TextView>(R.id.tv_song_type).text = track.albumTitle
            holder.updateDownloadStatus(track.rowId, track.downloaded, false)
            holder.updatePlayingState(track.rowId)
        }
    }
}
