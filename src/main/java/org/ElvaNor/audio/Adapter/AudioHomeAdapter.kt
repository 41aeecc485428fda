/*
 * Builds the audio home screen as a vertical list of rows, each row holding its own nested
 * RecyclerView driven by a child album or track adapter. The setters replace the backing lists,
 * rebuild the row order in itemTypes when a list's size changes, and post updates to the child
 * adapters through the attached recyclerView. Child adapters and layout managers only exist after
 * onBindViewHolder has created them, so updates made earlier just store the data. The kingdom and
 * newest rows are always shown, while the hymn, daily and reading rows appear only when their
 * lists are non-empty. The scroll-pending flags make the next bind of the hymn or daily row
 * rebuild its inner list and jump to a saved position.
 */
package org.ElvaNor.audio.Adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.view2.ActivityUtils
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.view.RecyclerView2
import org.ElvaNor.audio.AudioDetailActivity
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.audio.R
import app.ui.refresh.AlbumRefreshTask
import app.ui.refresh.HymnListUpdateTask
import app.ui.refresh.NotifyAdaptersTask
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class AudioHomeAdapter : RecyclerView.Adapter<ScreenViewHolder>() {

    /**
     * The view type values also fix the row order, and INVALID_POSITION falls through in
     * onCreateViewHolder to the bottom view layout.
     */
    companion object {
        const val TYPE_KINGDOM_ALBUM = 0
        const val TYPE_NEW_HYMN = 1
        const val TYPE_HYMN_ALBUM = 2
        const val TYPE_DAILY_GOD_WORD = 3
        const val TYPE_READING = 4
        const val INVALID_POSITION = -1
    }

    /**
     * Set in onAttachedToRecyclerView; while it is null the setters post nothing to the child
     * adapters.
     */
    var recyclerView: RecyclerView? = null
    /**
     * These child adapters are created lazily in onBindViewHolder, and their safe calls in posted
     * lambdas do nothing until then.
     */
    var newHymnAdapter: AudioNewHymnAdapter? = null
    var kingdomAlbumAdapter: AudioAlbumAdapter? = null
    var hymnAlbumAdapter: AudioAlbumAdapter? = null
    var dailyGodWordAdapter: AudioAlbumAdapter? = null
    var readingAdapter: AudioAlbumAdapter? = null
    /**
     * Kept so the setters can change the span count of an existing row without rebinding it.
     */
    var dailyGodWordLayoutManager: GridLayoutManager? = null
    var hymnLayoutManager: GridLayoutManager? = null
    /**
     * When a pending flag is true, the next bind of that row builds a new adapter and layout
     * manager, scrolls to the stored position and clears the flag.
     */
    var hymnScrollPosition = 0
    var dailyScrollPosition = 0
    var hymnScrollPending = false
    var dailyScrollPending = false

    // 列表数据
    var kingdomAlbums: ArrayList<Album> = ArrayList()
    var hymnAlbums: ArrayList<Album> = ArrayList()
    var dailyGodWordAlbums: ArrayList<Album> = ArrayList()
    var readingAlbums: ArrayList<Album> = ArrayList()
    var newTracks: ArrayList<Track> = ArrayList()

    /**
     * With a threshold of 8, a row of 7 albums gets one span and a row of 8 gets two; with 10, two
     * spans start at 10 albums.
     */
    private val spanCountThreshold = if (d0.m.t.a.p.m.b1.a.z0()) 10 else 8

    /**
     * The order is kingdom, newest, then hymn, daily and reading if non-empty; with only hymn
     * empty this is [0, 1, 3, 4].
     */
    val itemTypes: MutableList<Int> = mutableListOf()

    /** 根据内容数量返回列数：项数多时双列（两行），项数少时单列（一行） */
    fun spanCount(itemCount: Int): Int = if (itemCount >= spanCountThreshold) 2 else 1

    private fun hasHymnAlbums() = hymnAlbums.isNotEmpty()
    private fun hasDailyGodWordAlbums() = dailyGodWordAlbums.isNotEmpty()
    private fun hasReadingAlbums() = readingAlbums.isNotEmpty()

    private fun rebuildItemTypes() {
        itemTypes.clear()
        itemTypes.add(TYPE_KINGDOM_ALBUM)
        itemTypes.add(TYPE_NEW_HYMN)
        if (hasHymnAlbums()) itemTypes.add(TYPE_HYMN_ALBUM)
        if (hasDailyGodWordAlbums()) itemTypes.add(TYPE_DAILY_GOD_WORD)
        if (hasReadingAlbums()) itemTypes.add(TYPE_READING)
    }

    /**
     * Computed straight from the lists by the same rule as rebuildItemTypes, so only a non-empty
     * reading list gives 3.
     */
    override fun getItemCount(): Int =
        2 + (if (hasHymnAlbums()) 1 else 0) + (if (hasDailyGodWordAlbums()) 1 else 0) +
                (if (hasReadingAlbums()) 1 else 0)

    /**
     * Rebuilds the cached order when asked for a position past its end; if the position is still
     * out of range the bottom view type is used.
     */
    override fun getItemViewType(position: Int): Int {
        if (position >= itemTypes.size) rebuildItemTypes()
        return if (position < itemTypes.size) itemTypes[position] else INVALID_POSITION
    }

    /**
     * Four row types share one layout and are told apart only by holder class in onBindViewHolder;
     * the plain holder for other types is never bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenViewHolder = when (viewType) {
        TYPE_KINGDOM_ALBUM -> KingdomAlbumViewHolder(parent.inflateItem(R.layout.item_audio_home_hymn_album))
        TYPE_NEW_HYMN -> NewestHymnViewHolder(parent.inflateItem(R.layout.item_audio_home_newest))
        TYPE_HYMN_ALBUM -> HymnAlbumViewHolder(parent.inflateItem(R.layout.item_audio_home_hymn_album))
        TYPE_DAILY_GOD_WORD -> DailyGodWordViewHolder(parent.inflateItem(R.layout.item_audio_home_hymn_album))
        TYPE_READING -> ReadingViewHolder(parent.inflateItem(R.layout.item_audio_home_hymn_album))
        else -> ScreenViewHolder(parent.inflateItem(R.layout.item_audio_home_bottom_view))
    }

    private fun ViewGroup.inflateItem(layoutId: Int): View =
        LayoutInflater.from(context).inflate(layoutId, this, false)

    fun setKingdomAlbums(albumList: List<Album>) {
        // Rows are rebuilt only on a size change, so new contents of the same size keep the row
        // order.
        val needRebuild = kingdomAlbums.size != albumList.size
        kingdomAlbums = albumList as ArrayList<Album>
        if (needRebuild) rebuildItemTypes()

        if (recyclerView != null && kingdomAlbumAdapter != null) {
            recyclerView?.post { kingdomAlbumAdapter?.setAlbums(kingdomAlbums) }
        }
    }

    fun setHymnAlbums(albumList: List<Album>) {
        val needRebuild = hymnAlbums.size != albumList.size
        val wasEmpty = !hasHymnAlbums()
        hymnAlbums = albumList as ArrayList<Album>
        if (needRebuild) rebuildItemTypes()
        // Compared before the assignment below; a null layout manager also counts as changed. For
        // example, a manager with span 1 and a list growing from 5 to 9 albums at threshold 8
        // gives a change to 2.
        val spanCountChanged = hymnLayoutManager?.spanCount != spanCount(hymnAlbums.size)
        if (recyclerView != null && hymnAlbumAdapter != null) {
            hymnLayoutManager?.spanCount = spanCount(hymnAlbums.size)
        }
        // Posted even when the child adapter does not yet exist, in which case the safe call makes
        // it a no-op when it runs.
        recyclerView?.post { hymnAlbumAdapter?.setAlbums(hymnAlbums) }
        // NotifyAdaptersTask is scheduled when the list became empty or non-empty, so the row must
        // go or appear, or when the span count changed. In the last case it runs 500 ms later,
        // otherwise on the next loop pass.
        if (!hasHymnAlbums() || wasEmpty || spanCountChanged) {
            recyclerView?.postDelayed(NotifyAdaptersTask(this, spanCountChanged, hymnAlbumAdapter), if (spanCountChanged) 500L else 0L)
        }
    }

    fun setDailyGodWordAlbums(albumList: List<Album>) {
        val needRebuild = dailyGodWordAlbums.size != albumList.size
        val wasEmpty = !hasDailyGodWordAlbums()
        dailyGodWordAlbums = albumList as ArrayList<Album>
        if (needRebuild) rebuildItemTypes()
        // Works like the hymn row: the span comparison and the delayed NotifyAdaptersTask follow
        // the same rules.
        val spanCountChanged = dailyGodWordLayoutManager?.spanCount != spanCount(dailyGodWordAlbums.size)
        if (recyclerView != null && dailyGodWordAdapter != null) {
            dailyGodWordLayoutManager?.spanCount = spanCount(dailyGodWordAlbums.size)
        }
        recyclerView?.post { dailyGodWordAdapter?.setAlbums(dailyGodWordAlbums) }
        if (!hasDailyGodWordAlbums() || wasEmpty || spanCountChanged) {
            recyclerView?.postDelayed(NotifyAdaptersTask(this, spanCountChanged, dailyGodWordAdapter), if (spanCountChanged) 500L else 0L)
        }
    }

    fun setReadingAlbums(albumList: List<Album>) {
        val needRebuild = readingAlbums.size != albumList.size
        readingAlbums = albumList as ArrayList<Album>
        if (needRebuild) rebuildItemTypes()
        if (recyclerView != null && readingAdapter != null) {
            recyclerView?.post { readingAdapter?.setAlbums(readingAlbums) }
        }
        // An empty reading list shrinks getItemCount, so the outer list must be refreshed to drop
        // that row; a size change may add it back, so the list is refreshed then too.
        if (!hasReadingAlbums() || needRebuild) notifyDataSetChanged()
    }

    fun setNewTracks(trackList: List<Track>) {
        // The newest row is always present, so a size change here does not alter which rows exist.
        val needRebuild = newTracks.size != trackList.size
        newTracks = trackList as ArrayList<Track>
        if (needRebuild) rebuildItemTypes()
        if (newHymnAdapter != null && recyclerView != null) {
            // Two posts in a row: the outer list's queue first, then HymnListUpdateTask on the
            // inner list's own queue with the current newTracks.
            recyclerView?.post {
                newHymnAdapter?.let { hymnAdapter -> hymnAdapter.recyclerView?.post(HymnListUpdateTask(hymnAdapter, newTracks)) }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
        // The top activity serves as the context for every child adapter and layout manager
        // created below.
        val activity = ActivityUtils.getTopActivity() as AppCompatActivity
        when (holder) {
            is NewestHymnViewHolder -> {
                // 最新数据
                if (newHymnAdapter == null) {
                    // Created once; later binds only call notifyDataSetChanged, and new track
                    // lists reach it through setNewTracks.
                    newHymnAdapter = AudioNewHymnAdapter(newTracks)
                    holder.itemView.findViewById<RecyclerView2>(R.id.rv_newest_hymn).apply {
                        layoutManager = GridLayoutManager(activity, 3, GridLayoutManager.HORIZONTAL, false)
                        adapter = newHymnAdapter
                    }
                } else {
                    newHymnAdapter?.notifyDataSetChanged()
                }
            }

            is KingdomAlbumViewHolder -> {
                // 王国之歌
                kingdomAlbumAdapter = AudioAlbumAdapter(activity, "hymns", R.layout.item_audio_kingdom_album, kingdomAlbums)
                // Unlike the other rows, the kingdom adapter is recreated on every bind, with a
                // fixed two-column vertical grid.
                holder.itemView.findViewById<RecyclerView2>(R.id.rv_audio_album).apply {
                    layoutManager = GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false)
                    adapter = kingdomAlbumAdapter
                }
            }

            is HymnAlbumViewHolder -> {
                // The existing adapter is reused unless a scroll is pending; a pending scroll
                // forces a new adapter and layout manager so the saved position is applied to the
                // fresh manager.
                if (hymnAlbumAdapter != null && !hymnScrollPending) {
                    hymnAlbumAdapter?.notifyDataSetChanged()
                } else {
                    hymnAlbumAdapter = AudioAlbumAdapter(activity, "hymnAlbum", R.layout.item_audio_album, hymnAlbums)
                    hymnLayoutManager = GridLayoutManager(activity, spanCount(hymnAlbums.size), GridLayoutManager.HORIZONTAL, false)
                    holder.itemView.findViewById<RecyclerView2>(R.id.rv_audio_album).apply {
                        // HymnList 和 GodWord 保持一致
                        layoutManager = hymnLayoutManager
                        // A snap helper is attached each time this branch runs, that is, whenever
                        // the inner adapter is recreated.
                        GravitySnapHelper(Gravity.START).attachToRecyclerView(holder.itemView.findViewById<RecyclerView2>(R.id.rv_audio_album))
                        adapter = hymnAlbumAdapter
                    }
                    // Scrolls only after the adapter is set, so the target position exists in the
                    // new manager.
                    if (hymnScrollPending) {
                        hymnLayoutManager?.scrollToPositionWithOffset(hymnScrollPosition, 0)
                        hymnScrollPending = false
                    }
                }
            }

            is DailyGodWordViewHolder -> {
                // Unlike the hymn row, this reuse path first hands the current list to the adapter
                // before notifying it.
                if (dailyGodWordAdapter != null && !dailyScrollPending) {
                    dailyGodWordAdapter?.setAlbums(dailyGodWordAlbums)
                    dailyGodWordAdapter?.notifyDataSetChanged()
                } else {
                    dailyGodWordAdapter = AudioAlbumAdapter(activity, "dailyGodWord", R.layout.item_audio_album, dailyGodWordAlbums)
                    dailyGodWordLayoutManager = GridLayoutManager(activity, spanCount(dailyGodWordAlbums.size), GridLayoutManager.HORIZONTAL, false)
                    holder.itemView.findViewById<RecyclerView2>(R.id.rv_audio_album).apply {
                        layoutManager = dailyGodWordLayoutManager
                        GravitySnapHelper(Gravity.START).attachToRecyclerView(holder.itemView.findViewById<RecyclerView2>(R.id.rv_audio_album))
                        adapter = dailyGodWordAdapter
                    }
                    if (dailyScrollPending) {
                        dailyGodWordLayoutManager?.scrollToPositionWithOffset(dailyScrollPosition, 0)
                        dailyScrollPending = false
                    }
                }
            }

            is ReadingViewHolder -> {
                // The reading row always uses one span regardless of album count; later binds post
                // AlbumRefreshTask with this outer adapter instead of rebuilding.
                if (readingAdapter == null) {
                    readingAdapter = AudioAlbumAdapter(activity, "reading", R.layout.item_audio_kingdom_album, readingAlbums)
                    holder.itemView.findViewById<RecyclerView2>(R.id.rv_audio_album).apply {
                        layoutManager = GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false)
                        GravitySnapHelper(Gravity.START).attachToRecyclerView(holder.itemView.findViewById<RecyclerView2>(R.id.rv_audio_album))
                        adapter = readingAdapter
                    }
                } else {
                    holder.itemView.findViewById<RecyclerView2>(R.id.rv_audio_album).post(AlbumRefreshTask(this))
                }
            }
        }
    }

    class KingdomAlbumViewHolder(itemView: View) : ScreenViewHolder(itemView) {
        init {
            itemView.findViewById<RecyclerView>(R.id.rv_audio_album)
        }
    }

    class NewestHymnViewHolder(itemView: View) : ScreenViewHolder(itemView) {
        init {
            // Opens the detail screen for the album stored under "newSongs"; if the data source
            // has no such album the click does nothing.
            itemView.findViewById<TextView>(R.id.tv_action_more)?.setOnClickListener(NewestMoreClickListener)
            itemView.findViewById<RecyclerView2>(R.id.rv_newest_hymn).apply {
                interceptEnabled = true
            }
        }

        /**
         * Holds no state, so one instance serves every holder.
         */
        private object NewestMoreClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                AudioDataSource.instance.getAlbum("newSongs")?.let { album -> AudioDetailActivity.launch(album) }
            }
        }
    }

    class HymnAlbumViewHolder(itemView: View) : ScreenViewHolder(itemView) {
        init {
            itemView.findViewById<RecyclerView2>(R.id.rv_audio_album).apply {
                // The title is set once at creation, since a holder is only rebound to rows of its
                // own view type.
                itemView.findViewById<TextView>(R.id.tv_album_title).text = itemView.context.getText(R.string.audio_hymn_album)
                interceptEnabled = true
            }
        }
    }

    class DailyGodWordViewHolder(itemView: View) : ScreenViewHolder(itemView) {
        init {
            itemView.findViewById<RecyclerView2>(R.id.rv_audio_album).apply {
                itemView.findViewById<TextView>(R.id.tv_album_title).text = itemView.context.getText(R.string.audio_daily_god_word)
                interceptEnabled = true
            }
        }
    }

    class ReadingViewHolder(itemView: View) : ScreenViewHolder(itemView) {
        init {
            itemView.findViewById<RecyclerView2>(R.id.rv_audio_album).apply {
                itemView.findViewById<TextView>(R.id.tv_album_title).text = itemView.context.getText(R.string.audio_readings)
                interceptEnabled = true
            }
        }
    }
}
