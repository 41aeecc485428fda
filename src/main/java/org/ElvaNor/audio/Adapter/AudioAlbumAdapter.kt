/*
 * Supplies album cards to a RecyclerView, sizing each card from the adapter type and resizing the
 * RecyclerView itself so its rows fit without inner scrolling. The constructor works out one item
 * width, which is used by the view holders' updateLayout and by the height calculation in
 * onBindViewHolder. The RecyclerView reference is captured in onAttachedToRecyclerView, and
 * setAlbums, getSpanCount and the resizing all depend on it. Clicking a card logs an analytics
 * event and opens the detail screen for the album bound to that holder.
 */
package org.ElvaNor.audio.Adapter

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import carbon.custom.ThumbnailView
import carbon.widget.ImageView

import com.google.firebase.analytics.FirebaseAnalytics

import d0.m.t.a.p.m.b1.a

import app.common.LocaleUtil

import app.view.util.floatDpToPx
import app.view.util.isNightMode

import app.view2.AppUtils
import app.view2.getViewHeight
import app.view2.hide
import app.view2.show

import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.audio.AudioDetailActivity
import org.ElvaNor.audio.R
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

import v.a0.b
import androidx.core.view.ViewCompat

class AudioAlbumAdapter(activity: AppCompatActivity, type: String, layout: Int, albumList: ArrayList<Album>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * Vertical padding in dp, added once per row when the list height is computed.
         */
        val twoRowPaddingDp = 24f
    }

    var recyclerView: RecyclerView? = null
    private val albumType: String = type
    private val layout: Int = layout
    /**
     * Starts empty, but the init block at the end replaces it with the constructor list, because
     * property initializers run before that block.
     */
    private var albumList = ArrayList<Album>()
    private var spanCount: Int = 1
    /**
     * Album count at which the list switches from one row to two.
     */
    private val rowCount: Int = if (a.z0()) 10 else 8
    internal var itemWidth: Int = 0
    /**
     * Last height applied to the RecyclerView, so later binds grow it only when needed.
     */
    private var lastHeight: Int = 0
    fun setAlbums(albums: ArrayList<Album>) {
        // The swap and refresh are posted to the RecyclerView, so nothing happens until the
        // adapter has been attached.
        recyclerView?.post {
            albumList = albums
            notifyDataSetChanged()
        }
    }
    override fun getItemCount(): Int {
        // The "hymns" type shows at most two albums, so a list of 5 reports 2 items.
        return if (TextUtils.equals(albumType, "hymns") && albumList.size > 2) 2 else albumList.size
    }
    
    inner class AlbumViewHolder(view: View): ScreenViewHolder(view) {
        var album: Album = Album()
        var thumbnail: ThumbnailView? = view.findViewById(R.id.iv_album)
        var renewMarkView: ImageView? = view.findViewById(R.id.iv_renewMark)
        var titleView: TextView? = view.findViewById(R.id.tv_audio_album_title)
        private var viewCache: HashMap<Int, View>? = null

        /**
         * Caches view lookups by id in a lazily created map, and caches only views that are
         * actually found.
         */
        fun findCachedView(resId: Int): View? {
            if (viewCache == null) viewCache = HashMap()
            var view = viewCache?.get(resId)
            if (view == null) {
                view = containerView?.findViewById<View>(resId) ?: return null
                viewCache?.put(resId, view)
            }
            return view
        }

        init {
            if (LocaleUtil.isRtlLanguage()) {
                titleView!!.setLineSpacing(1f, 1.0f)
            }
            // Forces left-to-right layout on the card, even after the line-spacing change applied
            // for right-to-left languages.
            ViewCompat.setLayoutDirection(view, 0)
            // Reads the album field when clicked, so the event and detail screen use whichever
            // album was bound last.
            view.setOnClickListener {
                val bundle = Bundle()
                val eventName = when (album.category) {
                    "reading" -> "音频首页朗读专辑"
                    "dailyGodWord" -> {
                        "音频首页每日神话专辑"
                    }
                    else -> "音频首页诗歌专辑"
                }
                bundle.putString("语言", LocaleUtil.getLanguage())
                bundle.putString("专辑", album.title)
                FirebaseAnalytics.getInstance(AppUtils.getApp()).logEvent(eventName, bundle)
                AudioDetailActivity.start(album)
            }

            updateLayout()
        }

        fun updateLayout() {
            // Returns early once the width already matches. For "hymns" the width is never
            // assigned, so this check does not stop the ratios being set again.
            if (itemView.layoutParams.width == itemWidth) return
            if (albumType != "hymns") {
                itemView.layoutParams.width = itemWidth
            }
            if (a.z0()) {
                when (albumType) {
                    "hymns" -> {
                        if (b.b0()) {
                            thumbnail?.setRatio(2.35f)
                        }
                        else {
                            thumbnail?.setRatio(1.852f)
                        }
                    }
                    "reading" -> {
                        thumbnail?.setRatio(26f/16)
                    }
                    "hymnAlbum" -> {
                        thumbnail?.setRatio(1.32f)
                    }
                    "dailyGodWord" -> {
                        thumbnail?.setRatio(1.32f)
                    }
                }
            }
        }
    }
    /**
     * Throws when there is no RecyclerView or layout manager, and the cast fails unless the layout
     * manager is a GridLayoutManager.
     */
    fun getSpanCount(): Int {
        return (recyclerView?.layoutManager ?: (throw NullPointerException(
            "null cannot be cast to non-null type androidx.recyclerview.widget.GridLayoutManager"
        ))).let { (it as GridLayoutManager).spanCount }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as AlbumViewHolder
        val album = albumList[position]
        holder.album = album
        if (album.renewMark == 0) {
            holder.renewMarkView?.hide()
        }else {
            holder.renewMarkView?.show()
        }
        holder.titleView?.text = album.title

        // The subtitle is only shown here, for "hymnAlbum" albums with a non-empty origin. It is
        // never hidden again in this method.
        if (TextUtils.equals(albumType, "hymnAlbum") && !TextUtils.isEmpty(album.originateFrom)) {
            (holder.findCachedView(R.id.tv_subTitle) as TextView).show()
            (holder.findCachedView(R.id.tv_subTitle) as TextView).text = album.originateFrom
        }

        holder.updateLayout()
        val thumb = holder.thumbnail
        thumb?.let {
            val fileName: String = AudioMethodUtil.getInstance().getAlbumImageFile(album.imageUrl).absolutePath
            a.M0(
                thumb, fileName, album.imageUrl,
                if (TextUtils.equals(albumType, "hymns")){
                    if (isNightMode()) R.drawable.bg_audio_kingdom_album_night else R.drawable.bg_audio_kingdom_album
                }
                else {
                    if (isNightMode()) R.drawable.bg_audio_album_night else R.drawable.bg_audio_album
                }, -1) }

        // Resizes the RecyclerView itself. The spanCount field here holds the row count used for
        // that height, not the grid's span count.
        if (albumType != "hymns" && albumType != "reading") {

            // 列表高度 = (副标题 + 标题 + 封面) × 行数
            val titleScale = 1.15
            val titleHeight = (holder.titleView!!.getViewHeight(0) * titleScale).toInt()
            // The thumbnail is three quarters of the card width minus 16dp. For example, a 400px
            // card with 16dp equal to 48px gives 352 × 3 / 4 = 264px.
            val thumbHeight = (itemWidth - floatDpToPx(16f)) * 3 / 4
            // Two rows once the album count reaches rowCount (10 or 8), otherwise one.
            val newRowCount = if (albumList.size >= rowCount) 2 else 1
            val contentHeight =
                ((if (holder.findCachedView(R.id.tv_subTitle)?.visibility == View.VISIBLE) {
                    val subTitleHeight = (holder.findCachedView(R.id.tv_subTitle) as TextView).getViewHeight(0)
                    subTitleHeight + floatDpToPx(twoRowPaddingDp)
                }
                else{
                    floatDpToPx(twoRowPaddingDp)
                }) + titleHeight + thumbHeight) * newRowCount
            // The height only increases, unless the row count changes, so binds of shorter cards
            // do not shrink the list.
            if (contentHeight > lastHeight || spanCount != newRowCount) {
                recyclerView?.apply {
                    layoutParams?.height = contentHeight
                }
                lastHeight = contentHeight
                spanCount = newRowCount
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // Holders are marked non-recyclable, so each bound holder keeps its own subtitle state and
        // layout.
        return AlbumViewHolder(view).apply { setIsRecyclable(false) }
    }

    init {
        this.albumList = albumList
        // For the else branch, a b.I() of 1080 gives 432. For "reading" without a.z0(), the same
        // value gives 10 × 1080 / 17 = 635.
        itemWidth = if (a.z0()) {
            when (type) {
                "hymns" -> (b.I().let { if (it > b.H()) b.H() else it } - floatDpToPx(76f))/2
                "reading" -> (b.I().let { if (it > b.H()) b.H() else it } - floatDpToPx(38f)) * 2/5
                else -> (b.I() - floatDpToPx(80f))/(if (b.b0()) 5 else 4)
            }
        } else {
            when (type) {
                "hymns" -> (b.I() - floatDpToPx(16f))/2
                "reading" ->  10 * b.I() / 17
                else ->  2 * b.I() / 5
            }
        }
    }
}
