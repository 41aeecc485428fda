/*
 * Shows the audio home screen: a vertical list of new tracks and four album groups, backed by the
 * shared AudioDataSource and its LiveData view models. LiveData observers copy each list into the
 * data source and push it into AudioHomeAdapter, and refreshAdapter rebuilds the adapter from the
 * data source when needed. Lifecycle callbacks and EventBus PlayRequest events decide whether to
 * show the loading view, the content or a network error, and they ask the server for fresh data. A
 * scroll listener saves the first visible row so that a rebuilt adapter can return to it.
 */
package org.ElvaNor.audio

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import carbon.custom.LoadingLayout
import app.view2.ActivityUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import app.player.remote.MusicPlayerRemote
import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.audio.Adapter.AudioHomeAdapter
import org.ElvaNor.audio.AudioRoom.AlbumViewModel
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.audio.AudioRoom.TrackViewModel
import app.storage.BackgroundRestriction
import unnamed.PromptClickListener
import org.ElvaNor.audio.config.AudioDataConfig
import app.data.track.holder.PlayRequest
import app.common.UiUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * onStart must run before onResume, because updateLoadingState reads the isDataLoaded value that
 * onStart sets.
 */
class AudioFragment : AudioBaseFragment() {

    /**
     * Stays null until refreshAdapter builds it, either on first data or through the index-2 album
     * observer. Every use checks for null first.
     */
    private var homeAdapter: AudioHomeAdapter? = null

    /**
     * Copied from audioDataSource.hasData in onStart and on index-1 PlayRequest events. It decides
     * which branch updateLoadingState takes.
     */
    private var isDataLoaded = false

    /**
     * Adapter position of the top row, saved by the scroll listener so that refreshAdapter(true)
     * can restore it.
     */
    private var firstVisiblePosition = DEFAULT_INDEX

    /**
     * Pixel top of that row, which can be negative when it is partly scrolled off. It is passed as
     * the offset to scrollToPositionWithOffset.
     */
    private var firstVisibleOffset = DEFAULT_INDEX


    override fun getLayoutResId(): Int {
        return R.layout.fragment_audio_home
    }

    override fun initViews() {


        val musicDataTrackViewModel =
            ViewModelProvider(this).get(TrackViewModel::class.java)
        // Only a non-null, non-empty list is used. An empty or null emission is ignored, so the
        // adapter and data source keep their previous tracks.
        musicDataTrackViewModel.tracks!!.observe(
            this,
            { myAllSongs: List<Track>? ->
                if (myAllSongs != null && myAllSongs.isNotEmpty()) {
                    homeAdapter?.setNewTracks(myAllSongs)
                    val audioDataSource = audioDataSource
                    // Stores the list in the shared data source as well, so an adapter rebuilt
                    // later by refreshAdapter starts with these tracks.
                    audioDataSource.trackList = myAllSongs as ArrayList<Track>
                    // Switches the loading layout to its content once any track data arrives. The
                    // call is skipped when the layout reports all children hidden.
                    if (!requireView().findViewById<LoadingLayout>(R.id.loading_layout).isAllHidden()) {
                        requireView().findViewById<LoadingLayout>(R.id.loading_layout).showCustomChildren()
                    }
                }
            })

        val albumViewModel =
            ViewModelProvider(this).get(AlbumViewModel::class.java)
        // The integer passed to each observer picks the list it handles: 0 hymns, 1 hymn albums, 2
        // daily albums, 3 reading albums.
        albumViewModel.hymns!!.observe(this, LiveDataObserver(0, this))
        albumViewModel.hymnAlbums!!.observe(this, LiveDataObserver(1, this))
        albumViewModel.dailyGodWordAlbums!!.observe(this, LiveDataObserver(2, this))
        albumViewModel.readingAlbums!!.observe(this, LiveDataObserver(3, this))
    }

    override fun initData() {
        // Retry uses ClickListener index 0 (DEFAULT_INDEX), which asks the data source to reload
        // from the server.
        requireView().findViewById<LoadingLayout>(R.id.loading_layout).setButtonRetryClickListener(ClickListener(DEFAULT_INDEX,  this))
        val context: FragmentActivity? = activity
        // The search and settings icons are looked up in the hosting activity, not in this
        // fragment's view. If either is absent, no listener is set.
        val ivAudioSearch = context?.findViewById<ImageView>(R.id.iv_audio_search)
        val ivAudioSetting = context?.findViewById<ImageView>(R.id.iv_audio_setting)
        ivAudioSearch?.setOnClickListener(ClickListener(1, this))
        ivAudioSetting?.setOnClickListener(ClickListener(2, this))

        requireView().findViewById<RecyclerView>(R.id.rv_audio).setItemAnimator(DefaultItemAnimator())
        (requireView().findViewById<RecyclerView>(R.id.rv_audio).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
            false
        // Orientation 1 is vertical, and the layout is not reversed.
        requireView().findViewById<RecyclerView>(R.id.rv_audio).setLayoutManager(
            MyLinearLayoutManager(requireContext(), 1, false)
        )
        if (requireView().findViewById<RecyclerView>(R.id.rv_audio) != null) {
            val homeRecycler = requireView().findViewById<RecyclerView>(R.id.rv_audio) as RecyclerView?
            homeRecycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Each scroll state change records the first attached child, so the saved values
                // follow the last scroll.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (recyclerView.getLayoutManager() != null) {
                        val firstView = (requireView().findViewById<RecyclerView>(R.id.rv_audio).layoutManager as LinearLayoutManager?)!!.getChildAt(0)
                        if (firstView != null) {
                            firstVisibleOffset = firstView.top
                            firstVisiblePosition = (requireView().findViewById<RecyclerView>(R.id.rv_audio).layoutManager as LinearLayoutManager?)!!.getPosition(firstView)
                        }
                    }
                }
            })
        } else {
            firstVisibleOffset = DEFAULT_INDEX
            firstVisiblePosition = firstVisibleOffset
        }
    }

     /**
      * With needScroll false and an existing adapter, this only rebinds all rows. Otherwise it
      * creates a new adapter filled from the data source's lists and attaches it. With needScroll
      * true it restores the saved row 200 ms later, after the new adapter has had time to lay out.
      * For example, a saved position of 3 and offset of -40 give scrollToPositionWithOffset(3,
      * -40).
      */
     fun refreshAdapter(needScroll: Boolean) {
        if (homeAdapter != null && !needScroll) {
            homeAdapter!!.notifyDataSetChanged()
        } else {
            val audioDataSource = audioDataSource
            homeAdapter = AudioHomeAdapter()
            homeAdapter!!.setNewTracks(audioDataSource.trackList)
            homeAdapter!!.setKingdomAlbums(audioDataSource.hymnAlbums)
            homeAdapter!!.setHymnAlbums(audioDataSource.hymnAlbumList)
            homeAdapter!!.setDailyGodWordAlbums(audioDataSource.dailyGodWordAlbums)
            homeAdapter!!.setReadingAlbums(audioDataSource.readingAlbums)
            requireView().findViewById<RecyclerView>(R.id.rv_audio).setAdapter(homeAdapter)
            if (needScroll) {
                ThreadUtils.runOnUiThreadDelayed(object : Runnable {
                    override fun run() {
                        // Looks up the view again inside the delayed task and skips the scroll if
                        // the view is gone by then.
                        val homeRecycler = view?.findViewById<RecyclerView>(R.id.rv_audio) as RecyclerView?
                        if (homeRecycler != null) {
                            (homeRecycler.layoutManager as LinearLayoutManager?)!!.scrollToPositionWithOffset(firstVisiblePosition, firstVisibleOffset)
                        }
                    }
                }, 200L)
            }
        }
    }


    /**
     * Runs on resume and whenever the fragment becomes visible. With data already loaded it
     * refreshes from the server when connected, rebinds and shows content at once. Without data it
     * shows the spinner and requests data when connected, or the network error view when offline.
     */
    private fun updateLoadingState() {
        if (isDataLoaded) {
            if (NetworkUtils.isConnected()) {
                audioDataSource.refreshServerData()
            }
            // Passing false keeps the current adapter and scroll position if an adapter exists. It
            // only builds one from the data source when none exists yet.
            refreshAdapter(false)
            view?.findViewById<LoadingLayout>(R.id.loading_layout)?.showCustomChildren()
        } else {
            if (NetworkUtils.isConnected()) {
                view?.findViewById<LoadingLayout>(R.id.loading_layout)?.showLoading()
                audioDataSource.refreshServerData()
            } else {
                val loadingLayout = view?.findViewById<LoadingLayout>(R.id.loading_layout)
                if (loadingLayout != null) {
                    UiUtils.showNetworkError(loadingLayout)
                }
            }
        }
    }

    /**
     * Reads AudioDataSource.instance on every access instead of keeping a reference in the
     * fragment.
     */
    private val audioDataSource: AudioDataSource
        get() = AudioDataSource.instance


    /**
     * Marks both nested album lists as needing a scroll and stores each nested adapter's current
     * span count as its scroll position, or 0 when that adapter does not exist. The full rebind is
     * posted to the RecyclerView so it runs on a later pass of the main thread, not inside the
     * configuration callback.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (homeAdapter != null) {
            homeAdapter!!.hymnScrollPending = true
            homeAdapter!!.dailyScrollPending = true
            homeAdapter!!.dailyScrollPosition = if (homeAdapter!!.dailyGodWordAdapter != null) {
                    homeAdapter!!.dailyGodWordAdapter!!.getSpanCount()
                } else {
                    0
                }
            homeAdapter!!.hymnScrollPosition = if (homeAdapter!!.hymnAlbumAdapter != null) {
                    homeAdapter!!.hymnAlbumAdapter!!.getSpanCount()
                } else {
                    0
                }
        }
        val homeRecycler = view?.findViewById<RecyclerView>(R.id.rv_audio) as RecyclerView?
        homeRecycler?.post(object : Runnable {
            override fun run() {
                if (homeAdapter != null) {
                    homeAdapter!!.notifyDataSetChanged()
                }
            }
        })
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateLoadingState()
        }
    }

    /**
     * Runs on the main thread. Index 1 re-reads whether data is loaded and updates the screen;
     * index 4 refreshes row 1 and the controller's playlists. Any other index is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(playRequest: PlayRequest) {
        when (playRequest.index) {
            1 -> {
                isDataLoaded = audioDataSource.hasData
                // Only autoPlay requests rebind the list here. Without autoPlay, the adapter is
                // left as it is.
                if (playRequest.autoPlay) {
                    refreshAdapter(false)
                }
                if (isDataLoaded) {
                    val runnable = object : Runnable {
                        override fun run() {
                            val loadingLayout = view?.findViewById<LoadingLayout>(R.id.loading_layout)
                            if (loadingLayout != null) {
                                loadingLayout.showCustomChildren()
                            }
                        }
                    }
                    // Content is shown after a one-second delay. The view is looked up again when
                    // the task runs, in case it has been destroyed.
                    ThreadUtils.runOnUiThreadDelayed(runnable, 1000)
                } else {
                    val loadingLayout = view?.findViewById<LoadingLayout>(R.id.loading_layout)
                    if (loadingLayout != null) {
                        UiUtils.showNetworkError(loadingLayout)
                    }
                }
            }

            4 -> {
                if (homeAdapter != null) {
                    // Only adapter row 1 is rebound. With change animations off, it updates
                    // without a cross-fade.
                    homeAdapter!!.notifyItemChanged(1)
                }
                requireView().findViewById<AudioMusicController>(R.id.audio_music_controller).refreshPlaylists()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateLoadingState()
        // A current track with a non-empty rowId means something is loaded in the player, so the
        // controller refreshes playback. Otherwise it only updates the song info.
        if (MusicPlayerRemote.getCurrentTrack().rowId.isNotEmpty()) {
            requireView().findViewById<AudioMusicController>(R.id.audio_music_controller).refreshPlayback()
        } else {
            requireView().findViewById<AudioMusicController>(R.id.audio_music_controller).updateSongInfo()
        }
    }

    override fun onStart() {
        super.onStart()
        isDataLoaded = audioDataSource.hasData
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Creates the shared BackgroundRestriction the first time and stores it in sInstance, so
        // later calls reuse the same object.
        val restriction = BackgroundRestriction.sInstance ?: BackgroundRestriction().also { BackgroundRestriction.sInstance = it }
        if (restriction.isBackgroundRestricted() &&
            getActivity() != null
        ) {
            val intent = requireActivity().intent
            val type = intent.getStringExtra("type")
            // The prompt is shown only when the activity was started without a "type" extra, the
            // "prompt" preference is still 0, the restriction's enable flag is set and a top
            // activity exists.
            if (TextUtils.isEmpty(type)) {
                if (AudioDataConfig.getInstance().preferences.getInt("prompt", 0) == 0 &&
                    restriction.enable &&
                    ActivityUtils.getTopActivity() != null) {
                    // The three buttons use the companion's PromptClickListener instances. The
                    // dialog cannot be dismissed by touching outside it, so one of the buttons has
                    // to be chosen.
                    AlertDialogBuilder(ActivityUtils.getTopActivity())
                        .setMessageId(R.string.audio_background_constrict)
                        .setNeutralButtonId(
                            R.string.check_update_not_show,
                            PROMPT_ENABLE
                        )
                        .setPositiveButtonId(
                            R.string.fcm_later,
                            PROMPT_DISABLE
                        )
                        .setNegativeButtonId(
                            R.string.fcm_to_settings,
                            OPEN_SETTINGS
                        )
                        .show()
                        .setCanceledOnTouchOutside(false)
                    // Clearing enable makes later view creations skip the dialog for as long as
                    // this flag stays false.
                    restriction.enable = false
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Catches any exception thrown while laying out children and prints its stack trace instead of
     * letting it propagate.
     */
    internal class MyLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each instance handles one album list, chosen by index. It stores the emitted list in the
     * data source and, when an adapter exists, passes it to the matching adapter setter. Indexes
     * outside 0 to 3 do nothing.
     */
    internal class LiveDataObserver(private val index: Int, owner: AudioFragment) : Observer<Any?> {
        private val fragment: AudioFragment
        override fun onChanged(t: Any?) {
            when (index) {
                0 -> {
                    // The adapter setter for this list is setKingdomAlbums, while the data source
                    // field is hymnAlbums.
                    val hymns = t as ArrayList<Album>
                    val audioDataSource = fragment.audioDataSource
                    audioDataSource.hymnAlbums = hymns
                    if (fragment.homeAdapter != null) {
                        fragment.homeAdapter!!.setKingdomAlbums(hymns)
                    }
                }
                1 -> {
                    val hymnAlbums = t as ArrayList<Album>
                    val audioDataSource = fragment.audioDataSource
                    audioDataSource.hymnAlbumList = hymnAlbums
                    if (fragment.homeAdapter != null) {
                        fragment.homeAdapter!!.setHymnAlbums(hymnAlbums)
                    }
                }
                2 -> {
                    val dailyGodWordAlbums = t as ArrayList<Album>
                    val audioDataSource1 = fragment.audioDataSource
                    audioDataSource1.dailyGodWordAlbums = dailyGodWordAlbums
                    // Only the daily-album list forces the adapter to be built. When homeAdapter
                    // is null, refreshAdapter(false) builds it from the data source, which already
                    // holds this list from the line above.
                    if (fragment.homeAdapter == null) {
                        fragment.refreshAdapter(false)
                    }
                    if (fragment.homeAdapter != null) {
                        fragment.homeAdapter!!.setDailyGodWordAlbums(dailyGodWordAlbums)
                    }
                }
                3 -> {
                    val readingAlbums = t as ArrayList<Album>
                    val audioDataSource4 = fragment.audioDataSource
                    audioDataSource4.readingAlbums = readingAlbums
                    if (fragment.homeAdapter != null) {
                        fragment.homeAdapter!!.setReadingAlbums(readingAlbums)
                    }
                }
                else -> { }
            }
        }

        init {
            fragment = owner
        }
    }

    /**
     * Index 0 retries the server load, 1 opens the search screen and 2 opens the settings
     * activity. Any other index does nothing.
     */
    internal class ClickListener(private val index: Int, owner: AudioFragment) :
        View.OnClickListener {
        private val fragment: AudioFragment
        override fun onClick(v: View) {
            when (index) {
                0 -> fragment.audioDataSource.refreshServerData()
                // The search fragment is added on top of the activity's content root rather than
                // replacing it. It goes on the back stack under its class name, so Back removes
                // it.
                1 -> fragment.requireActivity().supportFragmentManager.beginTransaction().add(
                    android.R.id.content,
                    AudioWholeSearchFragment()
                ).addToBackStack(AudioWholeSearchFragment::class.java.name).commit()
                2 -> fragment.requireContext().startActivity(
                    Intent(
                        fragment.requireContext(),
                        AudioSettingActivity::class.java
                    )
                )
            }
        }

        init {
            fragment = owner
        }
    }

    companion object {
        /**
         * Shared as the starting scroll position and offset and as the retry button's
         * ClickListener index.
         */
        private val DEFAULT_INDEX = 0
        // The background restriction prompt: don't show again, later, open the app's settings.
        private val PROMPT_ENABLE = PromptClickListener(0)
        private val PROMPT_DISABLE = PromptClickListener(1)
        private val OPEN_SETTINGS = PromptClickListener(2)
    }
}
