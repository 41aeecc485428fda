/*
 * Searches hymn tracks straight from the local track table and lists them with shxg tracks ahead
 * of jlsg tracks. searchTracks queries, sends an analytics search event and updates the adapter
 * all in one synchronous call, with no network step. The adapter is created in initViews and
 * attached in initData.
 */
package org.ElvaNor.audio

import android.content.res.Configuration

import androidx.recyclerview.widget.RecyclerView

import carbon.custom.LoadingLayout

import app.common.LocaleUtil

import java.util.ArrayList
import java.util.HashMap

import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.audio.Adapter.AudioSearchAdapter
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.base.BaseFragment

class AudioSearchHymnFragment : BaseFragment() {
    val tracksByRowId = HashMap<String, Track>()
    var tracks: ArrayList<Track>? = null
    var adapter: AudioSearchAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_audio_search
    }
    override fun initViews() {
        adapter = AudioSearchAdapter()
        adapter?.lastAlbumId = "${AudioSearchHymnFragment::class.java.simpleName}${LocaleUtil.getLanguage()}"
    }

    override fun initData() {
        // Initialize RecyclerView
        requireView().findViewById<RecyclerView>(R.id.rv_audio_search_list).adapter = adapter
    }

    override fun releaseResources() {
    }

    fun searchTracks(keyword: String?) {
        val source = AudioDataSource.instance
        // Undeleted shxg and jlsg tracks in the data source's language whose title or order number contains the keyword
        tracks = source.trackDao?.searchHymnTracks(source.language, "%$keyword%") as? ArrayList<Track>
        GAEventSendUtil.sendSearchEvent("${keyword}", 0)
        if (tracks != null && !tracks!!.isEmpty()) {
            requireView().findViewById<LoadingLayout>(R.id.loading_layout).showCustomChildren()
            val newTracks = ArrayList<Track>()
            // Reorders by type. For example, results [jlsg A, shxg B, jlsg C] become [B, A, C]. A
            // track of any other type is dropped.
            newTracks.addAll(tracks!!.filter { it.type == "shxg" })
            newTracks.addAll(tracks!!.filter { it.type == "jlsg" })

            adapter?.clearTracks()
            adapter?.setTracks(newTracks)
            adapter?.searchKeyword = keyword
            adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rv_audio_search_list).scrollToPosition(0)
            // Indexes the listed tracks by rowId. Tracks with the same rowId overwrite one
            // another.
            newTracks.forEach { tracksByRowId[it.rowId] = it }
        } else {
            // An empty or null result shows the error view.
            requireView().findViewById<LoadingLayout>(R.id.loading_layout).showError()
        }
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adapter?.morePopup?.dismiss(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
