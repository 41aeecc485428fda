/*
 * Shows a searchable list of tracks, limited to the track ids passed in the launching intent.
 * initViews reads the intent extras and builds the adapter, and initData attaches that adapter to
 * the list and wires the search view, so it relies on initViews having run first. Submitting a
 * query stores it in searchQuery and calls loadTracks, which rebuilds the adapter's list and
 * trackMap or shows the empty view. Between registering in onStart and unregistering in onDestroy,
 * PlayRequest events arrive on the main thread and refresh the list, patch a track's download
 * fields or rerun the last search.
 */
package org.ElvaNor.audio

import android.content.res.Configuration
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.theme.registry.ThemeAware
import app.view2.AppUtils
import app.view2.KeyboardUtils
import app.view2.hide
import app.view2.show
import com.lapism.searchview.SearchView
import kotlinx.android.synthetic.main.fragment_audio_search_list.*
import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.audio.Adapter.AudioSearchAdapter
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.audio.config.AudioDataConfig
import app.data.track.holder.PlayRequest
import app.fragment2.FragmentCallback
import app.common.LocaleUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@ThemeAware
class AudioSearchListActivity : AudioBaseMainActivity(), FragmentCallback {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_audio_search_list
    }

    override fun onCreate2() {
    }

    override fun onStart2() {
    }

    override fun onResume2() {
    }

    /**
     * Created in initViews; every use goes through a safe call.
     */
    private var searchAdapter: AudioSearchAdapter? = null
    private var nothingView: ConstraintLayout? = null
    /**
     * Holds the Track instances from the last search, keyed by rowId, and is rebuilt on every
     * loadTracks; case 5 of onMessageEvent finds tracks to update here.
     */
    private val trackMap = HashMap<String, Track>()

    /**
     * Every search is limited to these ids, which come from the intent's "trackIds" extra.
     */
    private var trackIds: ArrayList<String> = arrayListOf()
    /**
     * The last submitted query after processing; loadTracks(false) reuses it when the list is
     * reloaded.
     */
    private var searchQuery: String = ""
    private var hymnMode: Boolean = true

    override fun initViews() {
        // Without an "album" extra an empty Album is used, so rowId and category come from its
        // defaults.
        val album = intent.extras?.getParcelable<Album>("album") ?: Album()
        searchAdapter = AudioSearchAdapter(true)
        // Creates the shared config when none exists yet, so the cast on the next line cannot fail
        // on null.
        if (AudioDataConfig.instance == null) {
            AudioDataConfig.instance = AudioDataConfig()
        }
        searchAdapter?.offline = (AudioDataConfig.instance as AudioDataConfig).isLocalPlayList
        trackIds.clear()
        // A missing "trackIds" extra throws here, so the screen cannot open without ids.
        trackIds = intent.extras?.getStringArrayList("trackIds") ?: throw NullPointerException()
        // The key joins the class's simple name, the album rowId and the current locale, so each
        // album and locale gets its own key.
        searchAdapter?.lastAlbumId = AudioSearchListActivity::class.java.simpleName + album.rowId + LocaleUtil.getCurrentLocale()
        // Only the "hymns" and "hymnAlbum" categories turn this mode on.
        hymnMode = album.category == "hymns" || album.category == "hymnAlbum"
    }

    override fun initData() {
        rv_list.adapter = searchAdapter
        nothingView = findViewById(R.id.nothing_view)
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // A new state of 1 is RecyclerView.SCROLL_STATE_DRAGGING, so the search view
                // closes as soon as the user starts dragging the list.
                if (newState == 1) {
                    search_view.close()
                }
            }
        })

        search_view.apply {
            setSearchDbKey(2)
            mImageViewArrow.setOnClickListener {
                // Goes through onBackPressed so the keyboard is hidden before leaving.
                this@AudioSearchListActivity.onBackPressed()
            }
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(p0: String): Boolean {
                    var searchText = p0
                    // Blank or whitespace-only input starts no search, yet still returns true so
                    // the submit is consumed; the untrimmed text is what gets passed on.
                    if (searchText.trim().isNotEmpty()) {
                        searchText = v.a0.b.U(AppUtils.appContext(), searchText)
                        searchQuery = searchText
                        loadTracks(true)
                    }
                    return true
                }

                override fun onQueryTextChange(p0: String?): Boolean {
                    // Returning false means nothing searches while typing; results change only on
                    // submit.
                    return false
                }
            })
        }
    }

    /**
     * Clears the map and the adapter first so old results never remain; scroll is true for a new
     * query and false for an event-driven reload, which keeps the position.
     */
    private fun loadTracks(scroll: Boolean) {
        trackMap.clear()
        searchAdapter?.clearTracks()

        val tracks: List<Track>? = if (hymnMode) {
            AudioDataSource.instance.searchTracks(
                trackIds,
                searchQuery
            )
        } else {
            // The config is checked again in case it was not created before this point.
            if (AudioDataConfig.instance == null) {
                AudioDataConfig.instance = AudioDataConfig()
            }
            if ((AudioDataConfig.instance as AudioDataConfig).isLocalPlayList) {
                AudioDataSource.instance.searchTracks(trackIds, searchQuery)
            } else {
                AudioDataSource.instance.searchTracks(trackIds, searchQuery)
            }
        }

        // A null or empty result hides the list and shows nothing_view; nothing_view is null until
        // initData has run.
        if (tracks.isNullOrEmpty()) {
            rv_list.hide()
            if (nothingView != null) nothingView?.show()
        } else {
            rv_list.show()
            if (nothingView != null) nothingView?.hide()
            for (i in tracks) {
                trackMap[i.rowId] = i
            }
            searchAdapter?.setTracks(tracks as ArrayList<Track>)
            searchAdapter?.searchKeyword = searchQuery
            searchAdapter?.notifyDataSetChanged()
            // Only new searches jump back to the top.
            if (scroll) {
                rv_list.scrollToPosition(0)
            }
        }

        // Sent on every load, including reloads and searches that found nothing.
        GAEventSendUtil.sendSearchEvent(searchQuery, 4)
    }

    override fun onPause2() {
        audio_music_controller?.apply {
            updateSongInfo()
            updateTrackInfo()
        }
    }

    override fun onBackPressed() {
        // 销毁输入法键盘
        KeyboardUtils.hideKeyboard(this)
        super.onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(playRequest: PlayRequest) {
        when (playRequest.index) {
            4 -> {
                searchAdapter?.notifyDataSetChanged()
                audio_music_controller?.apply {
                    refreshPlaylists()
                }
            }
            5 -> {
                val track = playRequest.track
                // Ignores events with no track, or for a track that is not in the current results.
                if (track == null || trackMap[track.rowId] == null) {
                    return
                }

                trackMap[track.rowId]?.downloaded = track.downloaded
                trackMap[track.rowId]?.offlineTitle = track.offlineTitle
                trackMap[track.rowId]?.offlineName = track.offlineName

                searchAdapter?.notifyDataSetChanged()
            }
            // Reruns the stored query without scrolling.
            8 -> {
                loadTracks(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        audio_music_controller.apply {
            refreshPlayback()
        }
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws when a subscriber registers twice; this check matters because onStop
        // does not unregister, so onStart can run again while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Paired with removeListener in onStop.
        addListener(this)
    }

    override fun onStop() {
        super.onStop()
        removeListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onNavigate() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Closes any open popup when the configuration changes.
        searchAdapter?.morePopup?.dismiss(true)
    }

    override fun onDestroy2() {
        audio_music_controller?.progressUpdater?.stop()
    }

    override fun onShow() {
        audio_music_controller?.updateSongInfo()
    }
}
