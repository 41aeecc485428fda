/*
 * A pop-up form of the player's extra menu, shown beside an anchor view. f() inflates the content
 * and fills the six entry fields, which the init block then uses to set gravity, outside-tap
 * dismissal and a transparent background. The init block also hides entries for some track types,
 * greys out entries from the current track's state, wires clicks and tints the text in night mode.
 * A click reports an index to menuListener and closes the pop-up. showPopupWindow moves the pop-up
 * sideways by the anchor's width, mirrored for RTL.
 */
package org.ElvaNor.audio.popup

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.audio.listener.PositionListener
import app.player.remote.MusicPlayerRemote
import app.view.util.isNightMode
import app.view2.hide
import app.view2.isLayoutRtl
import app.view2.setEnabledAlpha
import org.ElvaNor.audio.R
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import razerdp.custom.ThreeDotPopup

/**
 * 音乐详情界面更多弹出菜单
 */
class AudioPlayerMorePopup(context: Context) : ThreeDotPopup(context),
    View.OnClickListener {
    // Set by f(), which ThreeDotPopup's constructor calls before this class initialises.
    private lateinit var playMvView: TextView
    private lateinit var lrcChangeView: TextView
    private lateinit var lrcCopyView: TextView
    private lateinit var lrcUpdateView: TextView
    private lateinit var themeView: TextView
    private lateinit var fontView: TextView

    /**
     * Gets 0 to 5 in the order play MV, lyric change, copy, update, theme, font; any other view
     * gives -1.
     */
    var menuListener: PositionListener? = null

    override fun getLayoutRes(): Int {
        return 0
    }

    override fun f(): View {
        // The layout is inflated with a null parent, so its root's own layout params are not
        // applied.
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_song_player_more, null)
        playMvView = contentView.findViewById<TextView>(R.id.tv_player_menu_play_mv)
        lrcChangeView = contentView.findViewById<TextView>(R.id.tv_player_menu_lrc_change)
        lrcCopyView = contentView.findViewById<TextView>(R.id.tv_player_menu_lrc_copy)
        lrcUpdateView = contentView.findViewById<TextView>(R.id.tv_player_menu_lrc_update)
        themeView = contentView.findViewById<TextView>(R.id.tv_player_menu_theme)
        fontView = contentView.findViewById<TextView>(R.id.tv_player_menu_font)
        return contentView
    }

    override fun onClick(v: View?) {
        var position = -1
        when(v?.id){
            R.id.tv_player_menu_play_mv -> position = 0
            R.id.tv_player_menu_lrc_change -> position = 1
            R.id.tv_player_menu_lrc_copy -> position = 2
            R.id.tv_player_menu_lrc_update -> position = 3
            R.id.tv_player_menu_theme -> position = 4
            R.id.tv_player_menu_font -> position = 5
        }
        menuListener?.onPositionChanged(position)
        dismiss(true)	//关闭视图窗口
    }

    override fun showPopupWindow(anchorView: View?) {
        // With no anchor the pop-up is not shown at all.
        if(anchorView == null) return
        //按布局方向设置x轴偏移，RTL时向反方向偏移
        val x = if (anchorView.isLayoutRtl()) -anchorView.width else anchorView.width
        // Example: an anchor 120px wide gives offset 120 in LTR and -120 in RTL.
        setOffsetX(x)
        super.showPopupWindow(anchorView)
    }

    init {
        //菜单居左上对齐
        setPopupGravity(Gravity.START or Gravity.TOP)
        setOutSideDismiss(true)
        setBackgroundColor(0)

        // "reading" and "dailyGodWord" tracks both lose the same five entries; any other type
        // keeps all six.
        val type = MusicPlayerRemote.getCurrentTrack().type
        if(type == "reading"){
            hideUnusedItems()
        }else if(type == "dailyGodWord"){
            hideUnusedItems()
        }

        // These are the same grey-out rules as AudioPlayerMoreDialog.onStart, but they are checked
        // once, when the pop-up is built.
        val track = MusicPlayerRemote.getCurrentTrack()
        if ((track.videoId.isEmpty()) //无视频播放源，置灰掉播放视频的功能
            || track.deleteMark > 0
        ) {
            playMvView?.setEnabledAlpha(false)
        }

        if (track.lrcEntryList.isNullOrEmpty()) { //没有歌词，置灰掉复制歌词功能
            lrcCopyView?.setEnabledAlpha(false)
        }

        if ((track.downloaded == 3 && MusicPlayerRemote.getInstance().isStreamSource()) //置灰掉更新歌词功能
            || track.deleteMark > 0
        ) {
            lrcUpdateView?.setEnabledAlpha(false)
        }

        // Every entry routes to onClick, which tells them apart by view id.
        playMvView?.setOnClickListener(this)
        lrcUpdateView?.setOnClickListener(this)
        themeView?.setOnClickListener(this)
        lrcCopyView?.setOnClickListener(this)
        lrcUpdateView?.setOnClickListener(this)
        lrcChangeView?.setOnClickListener(this)
        fontView?.setOnClickListener(this)

        if (isNightMode()) {
            // Creates the shared AudioMethodUtil on first use, then tints all six entries.
            if (AudioMethodUtil.instance == null) {
                AudioMethodUtil.instance = AudioMethodUtil()
            }
            AudioMethodUtil.instance!!.applyTextViewTint(playMvView!!, themeView!!, lrcCopyView!!, lrcUpdateView!!, lrcChangeView!!, fontView!!)
        }

    }

    /**
     * Leaves play MV as the only visible entry among the stored views.
     */
    private fun hideUnusedItems() {
        fontView?.hide()
        lrcChangeView?.hide()
        lrcCopyView?.hide()
        lrcUpdateView?.hide()
        themeView?.hide()
    }
}
