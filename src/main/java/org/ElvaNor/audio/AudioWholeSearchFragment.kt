/*
 * Runs a tabbed audio search screen in which one search view feeds a pager of child search
 * fragments. The hymn and lrc tabs are always present, while the daily God word and reading tabs
 * appear only if AudioDataSource holds albums of that kind when initData runs. A submitted query
 * is searched at once only on the visible tab. The other tabs are flagged and search when the user
 * selects them. The submit handler, the page listener and the EventBus handler all map the pager's
 * current item to a child through readingIndex and lrcIndex, so the fragment list and the title
 * list must be built in the same order.
 */
package org.ElvaNor.audio

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import androidx.viewpager3.adapter.FragmentStateAdapter
import androidx.viewpager3.widget.ViewPager3
import app.data.track.holder.PlayRequest
import app.view.util.floatDpToPx
import app.view.util.isNightMode
import app.view2.AppUtils
import carbon.custom.LoadingLayout
import com.blankj.utilcode.util.NetworkUtils
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.lapism.searchview.SearchView
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import v.a0.b

class AudioWholeSearchFragment : AudioBaseFragment() {
    var tabLayout: SlidingTabLayout? = null
    var searchQuery: String? = null
    /**
     * Every non-blank submit sets all four NeedsReload flags together, and each flag is cleared
     * per tab once that tab has run the query.
     */
    var hymnNeedsReload = false
    var lrcNeedsReload = false
    var readingNeedsReload = false
    var dailyGodWordNeedsReload = false
    /**
     * Both flags are read once in initData and fix which tabs exist, so later changes in
     * AudioDataSource do not add or remove tabs.
     */
    var hasReadings = false
    var hasDailyGodWord = false
    /**
     * readingIndex and lrcIndex default to 1 and are overwritten in initData. With both optional
     * tabs, hymn is 0, daily God word 1, reading 2 and lrc 3. With neither, lrc is 1 and
     * readingIndex is 0.
     */
    var readingIndex = 1
    var lrcIndex = 1

    override fun getLayoutResId(): Int = R.layout.fragment_audio_whole_search

    override fun initData() {
        GAEventSendUtil.setCurrentScreen(this, "音频全局搜索页")

        val source = AudioDataSource.instance
        hasReadings = source.readingAlbums.size > 0
        hasDailyGodWord = source.dailyGodWordAlbums.size > 0

        val search_view = requireView().findViewById<SearchView>(R.id.search_view)

        search_view.setSearchDbKey(2)

        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Blank or whitespace-only queries are ignored, yet true is still returned. A
                // query containing a space is stored exactly as typed, leading and trailing spaces
                // included, and any other query is trimmed.
                if (query.trim().isNotEmpty()) {
                    searchQuery = if (!query.contains(" ")) query.trim() else query
                    hymnNeedsReload = true
                    lrcNeedsReload = true
                    readingNeedsReload = true
                    dailyGodWordNeedsReload = true
                    
                    // Only the visible tab searches now and clears its flag. Position 1 counts as
                    // the daily God word tab only when hasDailyGodWord is true; otherwise it falls
                    // through to the reading or lrc checks.
                    val viewpager = requireView().findViewById<ViewPager3>(R.id.viewpager)
                    if (viewpager.currentItem == 0) {
                        getHymnFragment()?.searchTracks(searchQuery)
                        hymnNeedsReload = false
                    } else if (hasDailyGodWord && viewpager.currentItem == 1) {
                        getDailyGodWordFragment()?.search(searchQuery)
                        dailyGodWordNeedsReload = false
                    } else if (hasReadings && viewpager.currentItem == readingIndex) {
                        getReadingFragment()?.search(searchQuery)
                        readingNeedsReload = false
                    } else if (viewpager.currentItem == lrcIndex) {
                        getLrcFragment()?.search(searchQuery)
                        lrcNeedsReload = false
                    }
                }
                return true
            }

            // Returning false leaves text changes to the search view's default handling, so typing
            // alone never starts a search here.
            override fun onQueryTextChange(query: String): Boolean = false
        })

        search_view.mImageViewArrow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })

        tabLayout = search_view.getTabLayout()

        tabLayout?.setIndicatorColor(ContextCompat.getColor(AppUtils.getActivityOrAppContext(), R.color.main))
        val textColor = Color.parseColor(if (isNightMode()) "#D0D0D0" else "#ff181E27")
        tabLayout?.setTextSelectColor(textColor)
        tabLayout?.setTextUnselectColor(ContextCompat.getColor(AppUtils.getActivityOrAppContext(), R.color.text3))
        // The text size falls back to 0f when the fragment has no context.
        val textSize = context?.resources?.getDimension(R.dimen.body2) ?: 0f
        tabLayout?.setTextsize(textSize)
        tabLayout?.setIndicatorCornerRadius(floatDpToPx(2f).toFloat())

        // The insertion order here defines the tab positions, and mTitles below must be added in
        // the same order so that titles line up with pages.
        val Fragments: ArrayList<Fragment> = ArrayList()
        Fragments.add(AudioSearchHymnFragment())
        if (hasDailyGodWord) {
            Fragments.add(AudioSearchDailyGodWordFragment())
        }
        if (hasReadings) {
            Fragments.add(AudioSearchReadingFragment())
            // readingIndex is set from the list size right after the reading fragment is added.
            // Without daily God word it is 1, and with it, it is 2.
            readingIndex = Fragments.size - 1
        } else {
            // With no readings, readingIndex becomes 0. Every comparison against it also checks
            // hasReadings, so position 0 still resolves to the hymn tab.
            readingIndex = 0
        }
        Fragments.add(AudioSearchLrcFragment())
        lrcIndex = Fragments.size - 1

        requireView().findViewById<ViewPager3>(R.id.viewpager).adapter =
            object : FragmentStateAdapter(this) {
                // The adapter hands back the pre-built instances from the list instead of creating
                // a new fragment on each call.
                private val fragments = Fragments
                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getItemCount(): Int {
                    return fragments.size
                }
            }

        // The titles follow the same conditional order as the fragment list, one title per page.
        val mTitles = ArrayList<String>()
        mTitles.add(AppUtils.getActivityOrAppContext().getString(R.string.audio_tab_hymn))
        if (hasDailyGodWord) {
            mTitles.add(AppUtils.getActivityOrAppContext().getString(R.string.audio_daily_god_word))
        }
        if (hasReadings) {
            mTitles.add(AppUtils.getActivityOrAppContext().getString(R.string.audio_readings))
        }
        mTitles.add(AppUtils.getActivityOrAppContext().getString(R.string.audio_tab_lrc))

        /**
         * 需要预加载 viewpager 全部页面。
         */
        requireView().findViewById<ViewPager3>(R.id.viewpager)
            .setOffscreenPageLimit(4)

        // Binding the tab layout to the pager uses the titles list, so its size must equal the
        // adapter's item count.
        tabLayout?.setViewPager(requireView().findViewById<ViewPager3>(R.id.viewpager), mTitles)

        tabLayout?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Runs the deferred search for the selected tab when its flag is set and a query
            // exists, passing the query through b.U first. For the non-hymn tabs, the flag is kept
            // while NetworkUtils reports no connection.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    if (hymnNeedsReload && (searchQuery?.length ?: 0) > 0) {
                        getHymnFragment()?.searchTracks(b.U(requireContext(), searchQuery.toString()))
                        hymnNeedsReload = false
                    }
                    
                    // Each time the hymn tab is selected, the app bar is expanded if the child's
                    // loading layout shows an error, and the child's list is redrawn whether or
                    // not a search ran.
                    val fragment = getHymnFragment()
                    fragment?.let {
                        val app_bar = view?.findViewById<AppBarLayout>(R.id.app_bar)
                        val loading_layout = it.requireView().findViewById(R.id.loading_layout) as LoadingLayout
                        if(loading_layout.isErrorShown()) {
                            if (app_bar != null) {
                                app_bar.setExpanded(true, true)
                            }
                        }
                        it.adapter?.notifyDataSetChanged()
                    }
                } else if (position == 1 && hasDailyGodWord) {
                    if (dailyGodWordNeedsReload && (searchQuery?.length ?: 0) > 0) {
                        // context?.let yields null when this fragment has no context, and that
                        // null is what search receives.
                        getDailyGodWordFragment()?.search(context?.let { b.U(it, searchQuery.toString()) })
                        // The flag is cleared only when NetworkUtils.isConnected() returns true. Otherwise
                        // the next visit to this tab repeats the search.
                        if(NetworkUtils.isConnected()) {
                            dailyGodWordNeedsReload = false
                        }
                    }
                    // onDataRefreshed is called on every selection of this tab, whether or not a
                    // search just ran.
                    getDailyGodWordFragment()?.onDataRefreshed()
                } else if (position == readingIndex && hasReadings) {
                    if (readingNeedsReload && (searchQuery?.length ?: 0) > 0) {
                        getReadingFragment()?.search(b.U(requireContext(), searchQuery.toString()))
                        if(NetworkUtils.isConnected()) {
                            readingNeedsReload = false
                        }
                    }
                    getReadingFragment()?.onDataRefreshed()
                } else if (position == lrcIndex) {
                    if (lrcNeedsReload && (searchQuery?.length ?: 0) > 0) {
                        getLrcFragment()?.search(b.U(requireContext(), searchQuery.toString()))
                        if(NetworkUtils.isConnected()) {
                            lrcNeedsReload = false
                        }
                    }
                    getLrcFragment()?.onDataRefreshed()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    /**
     * Looks up the hymn child in childFragmentManager but returns it only while the pager is on
     * position 0, so callers reach the hymn child only while it is visible. It returns null before
     * attachment or after detachment.
     */
    fun getHymnFragment(): AudioSearchHymnFragment? {
        if (context == null || !isAdded || isDetached) {
            return null
        }
        val fragments = childFragmentManager.fragments
        for (i in fragments.indices) {
            if (fragments[i] is AudioSearchHymnFragment && requireView().findViewById<ViewPager3>(R.id.viewpager).currentItem == 0) {
                return fragments[i] as AudioSearchHymnFragment
            }
        }
        return null
    }
    
    /**
     * Unlike the hymn and lrc getters, this lookup does not check the current item, so it finds
     * the child from any tab. It returns null when the tab does not exist.
     */
    fun getDailyGodWordFragment(): AudioSearchDailyGodWordFragment? {
        if (context == null || !isAdded || !hasDailyGodWord || isDetached) {
            return null
        }
        val fragments = childFragmentManager.fragments
        for (i in fragments.indices) {
            if (fragments[i] is AudioSearchDailyGodWordFragment) {
                return fragments[i] as AudioSearchDailyGodWordFragment
            }
        }
        return null
    }
    
    /**
     * Like the daily God word getter, it ignores the current item and returns null when there is
     * no reading tab.
     */
    fun getReadingFragment(): AudioSearchReadingFragment? {
        if (context == null || !isAdded || !hasReadings || isDetached) {
            return null
        }
        val fragments = childFragmentManager.fragments
        for (i in fragments.indices) {
            if (fragments[i] is AudioSearchReadingFragment) {
                return fragments[i] as AudioSearchReadingFragment
            }
        }
        return null
    }
    
    /**
     * Returns the lrc child only while the pager's current item equals lrcIndex.
     */
    fun getLrcFragment(): AudioSearchLrcFragment? {
        if (context == null || !isAdded || isDetached) {
            return null
        }
        val fragments = childFragmentManager.fragments
        for (i in fragments.indices) {
            if (fragments[i] is AudioSearchLrcFragment && requireView().findViewById<ViewPager3>(R.id.viewpager).currentItem == lrcIndex) {
                return fragments[i] as AudioSearchLrcFragment
            }
        }
        return null
    }

    /**
     * Dispatches on PlayRequest.index on the main thread. Values 4 to 7 are handled and any other
     * value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventbusTypeLeadSheets: PlayRequest) {
        val viewpager = requireView().findViewById<ViewPager3>(R.id.viewpager)
        val currentItem = viewpager.currentItem
        
        // 4: refresh the controller and the list of the current page
        if (eventbusTypeLeadSheets.index == 4) {
            requireView().findViewById<AudioMusicController>(R.id.audio_music_controller)?.refreshPlaylists()
            
            // Only the page currently shown is refreshed. The other pages redraw on their own
            // later selections through onPageSelected or onDataRefreshed.
            if (currentItem == 0) {
                getHymnFragment()?.adapter?.notifyDataSetChanged()
            } else if (currentItem == 1 && hasDailyGodWord) {
                getDailyGodWordFragment()?.refreshAdapter()
            } else if (currentItem == readingIndex && hasReadings) {
                getReadingFragment()?.refreshAdapter()
            } else if (currentItem == lrcIndex) {
                getLrcFragment()?.refreshAdapter()
            }
        // 6: search result of the readings
        } else if (eventbusTypeLeadSheets.index == 6) {
            // Search results are delivered even when the reading tab is not visible, because
            // getReadingFragment does not check the current item.
            if(hasReadings) {
                getReadingFragment()?.handleSearchResult(eventbusTypeLeadSheets.autoPlay)
            }
        // 7: search result of the daily God word
        } else if (eventbusTypeLeadSheets.index == 7) {
            if(hasDailyGodWord) {
                getDailyGodWordFragment()?.handleSearchResult(eventbusTypeLeadSheets.autoPlay)
            }
        // 5: download state of a track changed
        } else if (eventbusTypeLeadSheets.index == 5) {
            // The track's type picks the child to update. Any other type, including a null track,
            // goes on to the hymn and lrc branch.
            val track = eventbusTypeLeadSheets.track
            if (track?.type == "reading") {
                getReadingFragment()?.updateTrackDownloadState(eventbusTypeLeadSheets.track)
            } else if (track?.type == "dailyGodWord") {
                getDailyGodWordFragment()?.updateTrackDownloadState(eventbusTypeLeadSheets.track)
            } else if (context == null || !isAdded || isDetached) {
                return
            } else {
                // The loop scans the children directly instead of using the getters, so the hymn
                // and lrc children are updated even when they are not the visible page.
                val fragments = childFragmentManager.fragments
                for (i in fragments.indices) {
                    val fragment = fragments[i]
                    if (fragment is AudioSearchHymnFragment) {
                        val track = eventbusTypeLeadSheets.track
                        track?.let {
                            // The hymn child is updated only when it already holds a track with
                            // the same rowId. The downloaded state and the offline title and name
                            // are copied onto that held object, and then the list is redrawn.
                            if (fragment.tracksByRowId.get(it.rowId) != null) {
                                fragment.tracksByRowId.get(it.rowId)?.downloaded = track.downloaded
                                fragment.tracksByRowId.get(it.rowId)?.offlineTitle = track.offlineTitle
                                fragment.tracksByRowId.get(it.rowId)?.offlineName = track.offlineName

                                fragment.adapter?.notifyDataSetChanged()
                            }
                        }

                    } else if (fragment is AudioSearchLrcFragment) {
                        fragment.updateTrackDownloadState(eventbusTypeLeadSheets.track)
                    }
                }
            }
        }
    }

    override fun releaseResources() {}

    override fun initViews() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // releaseResources is called after the super call, and here its body is empty.
        releaseResources()
    }
}
