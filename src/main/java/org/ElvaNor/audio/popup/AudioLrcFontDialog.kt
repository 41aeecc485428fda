/*
 * Shows a bottom dialog of lyric display settings: eight colour swatches for the highlight colour,
 * plus plus and minus buttons for text size, all acting on the SongLrcView passed in. The chosen
 * colour index, 1 to 8, is kept in selectedIndex and saved under the lrcColor preference. It is
 * marked by showing that swatch's check image. Size changes go straight to the view for the
 * current player index. After each change, updateFontButtons dims whichever button would take the
 * size past the view's limits.
 */
package org.ElvaNor.audio.popup

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import app.view2.hide
import app.view2.setEnabledAlpha
import app.view2.show
import app.player.remote.MusicPlayerRemote
import com.zhengken.lyricview.SongLrcView
import org.ElvaNor.audio.R
import org.ElvaNor.audio.config.AudioDataConfig
import app.view.util.floatDpToPx
import z.k.a.e.p.c

class AudioLrcFontDialog(context: Context, lrcView: SongLrcView) : AudioBaseBottomDialog(context), View.OnClickListener {

    /**
     * Colour index 1 to 8, in the order yellow, orange, pink2, green, red, purple, pink, blue;
     * initView overwrites it with the stored value.
     */
    private var selectedIndex = 1

    private var lrcView: SongLrcView? = null

    init {
        dialogWidth = floatDpToPx(375.0f)
        this.lrcView = lrcView
        setContentView(R.layout.dialog_lrc_font)
    }

    override fun initView() {
        for (id in intArrayOf(R.id.iv_lrc_yellow, R.id.iv_lrc_orange, R.id.iv_lrc_pink2, R.id.iv_lrc_green, R.id.iv_lrc_red,
                R.id.iv_lrc_purple, R.id.iv_lrc_pink, R.id.iv_lrc_blue, R.id.btn_minus_lrc, R.id.btn_plus_lrc)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        // The colour stored by selectLrcColor, 1 (yellow) until one is chosen.
        selectedIndex = AudioDataConfig.getInstance().spUtils.getInt("lrcColor", 1)
        setColorItemSelected(selectedIndex, true)
        updateFontButtons()
    }

    private fun selectLrcColor(lastSelectIndex: Int, position: Int) {
        // Choosing the current colour again does nothing, so there is no preference write or
        // recolour. Otherwise the old check is hidden before the new one is shown; for example,
        // going from 1 to 5 hides yellow's check and shows red's.
        if (lastSelectIndex != position) {
            setColorItemSelected(lastSelectIndex, false)
            selectedIndex = position
            setColorItemSelected(position, true)
            // apply() writes the preference asynchronously; this is the value initView reads back
            // the next time the dialog opens.
            AudioDataConfig.getInstance().spUtils.sharedPreferences.edit()
                    .putInt("lrcColor", selectedIndex).apply()
            // The stored index goes through c.e1, and its result is passed to
            // setHighLightTextColor.
            lrcView?.setHighLightTextColor(c.e1(selectedIndex))
        }
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        val id = v?.id
        when {
            id == R.id.iv_lrc_yellow -> {
                selectLrcColor(selectedIndex, 1)
            }
            id == R.id.iv_lrc_orange -> {
                selectLrcColor(selectedIndex, 2)
            }
            id == R.id.iv_lrc_pink2 -> {
                selectLrcColor(selectedIndex, 3)
            }
            id == R.id.iv_lrc_green -> {
                selectLrcColor(selectedIndex, 4)
            }
            id == R.id.iv_lrc_red -> {
                selectLrcColor(selectedIndex, 5)
            }
            id == R.id.iv_lrc_purple -> {
                selectLrcColor(selectedIndex, 6)
            }
            id == R.id.iv_lrc_pink -> {
                selectLrcColor(selectedIndex, 7)
            }
            id == R.id.iv_lrc_blue -> {
                selectLrcColor(selectedIndex, 8)
            }
            id == R.id.btn_minus_lrc -> {
                // Size changes use the player's current track index, then refresh both buttons so
                // their dimming follows the new size.
                lrcView?.decreaseTextSize(MusicPlayerRemote.getInstance().currentIndex)
                updateFontButtons()
            }
            id == R.id.btn_plus_lrc -> {
                lrcView?.increaseTextSize(MusicPlayerRemote.getInstance().currentIndex)
                updateFontButtons()
            }
        }
    }

    private fun updateFontButtons() {
        findViewById<ImageButton>(R.id.btn_plus_lrc).run {
            // Enabled while textSize + textSizeStep < maxTextSize. For example, with a step of 2 and a max of 20, size 16 gives
            // 18 (enabled), but size 18 gives 20 (disabled). A null lrcView disables it.
            setEnabledAlpha(
                    lrcView != null && lrcView!!.textPaint.textSize + lrcView!!.textSizeStep <
                            lrcView!!.maxTextSize,
                    0.5f
            )
        }
        findViewById<ImageButton>(R.id.btn_minus_lrc).run {
            // Mirror of plus: enabled while textSize - textSizeStep > minTextSize, and disabled when lrcView is null.
            setEnabledAlpha(
                    lrcView != null && lrcView!!.textPaint.textSize - lrcView!!.textSizeStep >
                            lrcView!!.minTextSize,
                    0.5f
            )
        }
    }

    /**
     * Indices outside 1 to 8 match nothing, so a stored value such as 0 shows or hides no check
     * image.
     */
    private fun setColorItemSelected(index: Int, visible: Boolean) {
        when (index) {
            1 -> setSelectedIcon(visible,
                    findViewById(R.id.iv_lrc_yellow_selected)
            )
            2 -> setSelectedIcon(visible,
                    findViewById(R.id.iv_lrc_orange_selected)
            )
            3 -> setSelectedIcon(visible,
                    findViewById(R.id.iv_lrc_pink2_selected)
            )
            4 -> setSelectedIcon(visible,
                    findViewById(R.id.iv_lrc_green_selected)
            )
            5 -> setSelectedIcon(visible,
                    findViewById(R.id.iv_lrc_red_selected)
            )
            6 -> setSelectedIcon(visible,
                    findViewById(R.id.iv_lrc_purple_selected)
            )
            7 -> setSelectedIcon(visible,
                    findViewById(R.id.iv_lrc_pink_selected)
            )
            8 -> setSelectedIcon(visible,
                    findViewById(R.id.iv_lrc_blue_selected)
            )
            else -> {
            }
        }
    }

    private fun setSelectedIcon(selected: Boolean, imageView: ImageView) {
        if (selected)
            imageView.show()
        else
            imageView.hide()
    }
}
