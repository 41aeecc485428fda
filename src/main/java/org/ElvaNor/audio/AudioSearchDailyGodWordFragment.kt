/*
 * Searches dailyGodWord audio tracks by keyword and lists them, switching a LoadingLayout between
 * its loading, no-network, error and list states. A search stores the keyword, checks connectivity
 * and asks AudioDataSource to refresh results; the list is filled only once handleSearchResult is
 * called with success, which then reads matching tracks back from the local track table. The
 * keyword, the track list and a rowId index are shared across these steps. That index lets
 * download-state updates patch tracks already on screen.
 */
package org.ElvaNor.audio

import android.content.res.Configuration
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import carbon.custom.LoadingLayout

import com.blankj.utilcode.util.NetworkUtils

import app.common.LocaleUtil
import app.view.util.floatDpToPx
import app.view2.setPaddingBottom

import java.util.ArrayList
import java.util.HashMap

import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.audio.Adapter.AudioSearchAdapter
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.base.BaseFragment

open class AudioSearchDailyGodWordFragment : BaseFragment() {
    /**
     * Holds the Track objects of the last non-empty successful result, keyed by rowId.
     * handleSearchResult rebuilds it and updateTrackDownloadState reads it.
     */
    val tracksByRowId = HashMap<String, Track>()
    /**
     * Stored by search before the connectivity check, so the retry button later re-runs the same
     * keyword.
     */
    var keyword: String? = null
    var adapter: AudioSearchAdapter? = null
    var tracks: ArrayList<Track>? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_audio_search
    }

    override fun initViews() {
        tracks = ArrayList()
        adapter = AudioSearchAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_audio_search_list).adapter = adapter
        // The key joins this class's simple name with the current language, so it differs per
        // screen and per language.
        adapter?.lastAlbumId = "${AudioSearchDailyGodWordFragment::class.java.simpleName}${LocaleUtil.getLanguage()}"
    }

    override fun initData() {
        // The same view is looked up as a FrameLayout here, and each of its first three children
        // gets 120dp of bottom padding. A missing child gives null and is skipped.
        view?.findViewById<FrameLayout>(R.id.loading_layout)?.getChildAt(0)?.let {
            it.setPaddingBottom(floatDpToPx(120f))
        }
        view?.findViewById<FrameLayout>(R.id.loading_layout)?.getChildAt(1)?.let {
            it.setPaddingBottom(floatDpToPx(120f))
        }
        view?.findViewById<FrameLayout>(R.id.loading_layout)?.getChildAt(2)?.let {
            it.setPaddingBottom(floatDpToPx(120f))
        }

        // Offline, handleLoadError checks the network again and shows the no-wifi state.
        view?.findViewById<LoadingLayout>(R.id.loading_layout)?.setButtonRetryClickListener {
            if (NetworkUtils.isConnected()) {
                fetchSearchResults()
            } else {
                handleLoadError()
            }
        }
    }

    /**
     * Replaces tracks. When trackDao is null the result is null, which handleSearchResult treats
     * like an empty result.
     */
    open fun loadTracksFromDatabase() {
        val source = AudioDataSource.instance
        // Undeleted dailyGodWord tracks in the data source's language whose title contains the keyword
        tracks = source.trackDao?.searchDailyGodWordTracks(source.language, "%$keyword%") as ArrayList<Track>?
    }

    open fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    fun search(keyword: String?) {
        this.keyword = keyword
        if (!NetworkUtils.isConnected()) {
            val loadingLayout = view?.findViewById<LoadingLayout>(R.id.loading_layout)
            loadingLayout?.showNoWifi()
            return
        }
        fetchSearchResults()
    }

    /**
     * This only starts the refresh and shows the spinner. The loading state stays until
     * handleSearchResult is called.
     */
    open fun fetchSearchResults() {
        val loadingLayout = view?.findViewById<LoadingLayout>(R.id.loading_layout)
        loadingLayout?.showLoading()

        GAEventSendUtil.sendSearchEvent("${keyword}", 1)
        AudioDataSource.instance.refreshSearchResult("dailyGodWord", "${keyword}")
    }

    /**
     * On success an empty or null result shows the error view. Otherwise the adapter is cleared
     * before it gets the new keyword and tracks. The index is cleared before it is refilled, so
     * rows from an earlier search no longer take download updates.
     */
    fun handleSearchResult(success: Boolean) {
        if (success) {
            loadTracksFromDatabase()
            if (tracks.isNullOrEmpty()) {
                showEmptyState()
            } else {
                val loadingLayout = view?.findViewById<LoadingLayout>(R.id.loading_layout)
                loadingLayout?.showCustomChildren()
                requireView().findViewById<RecyclerView>(R.id.rv_audio_search_list).scrollToPosition(0)
                adapter?.clearTracks()
                adapter?.searchKeyword = keyword
                adapter?.setTracks(tracks!!)
                tracksByRowId.clear()
                tracks!!.forEach {
                    tracksByRowId[it.rowId] = it
                }
            }
        } else {
            handleLoadError()
        }
    }

    /**
     * Connected means the failure is shown with the same error view as an empty result. Offline
     * shows no-wifi instead.
     */
    fun handleLoadError() {
        if (NetworkUtils.isConnected()) {
            showEmptyState()
        } else {
            val loadingLayout = view?.findViewById<LoadingLayout>(R.id.loading_layout)
            loadingLayout?.showNoWifi()
        }
    }

    fun showEmptyState() {
        val loadingLayout = view?.findViewById<LoadingLayout>(R.id.loading_layout)
        loadingLayout?.showError()
    }
    override fun releaseResources() {
    }

    open fun onDataRefreshed() {
        if (view?.findViewById<LoadingLayout>(R.id.loading_layout)?.isErrorShown() == true ||
            view?.findViewById<FrameLayout>(R.id.loading_layout)?.let { it.getChildAt(0).visibility == View.VISIBLE } == true) {
        }
        refreshAdapter()
    }

    /**
     * Only a track whose rowId is in the last result is patched. Its downloaded flag, offlineTitle
     * and offlineName are copied onto the held object, and the whole list is redrawn.
     */
    open fun updateTrackDownloadState(updatedTrack: Track?) {
        updatedTrack?.let { track ->
            if (tracksByRowId[track.rowId] != null) {
                tracksByRowId[track.rowId]?.downloaded = track.downloaded
                tracksByRowId[track.rowId]?.offlineTitle = track.offlineTitle
                tracksByRowId[track.rowId]?.offlineName = track.offlineName
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Closes the adapter's open popup so it is not left over the resized layout.
        adapter?.morePopup?.dismiss(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Clears the adapter's tracks before the fragment is torn down.
        adapter?.clearTracks()
        super.onDestroy()
    }
}
