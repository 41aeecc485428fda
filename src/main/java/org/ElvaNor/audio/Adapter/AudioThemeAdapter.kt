/*
 * Shows each AudioTheme as a tile with a top-left to bottom-right gradient from colorStart to
 * colorEnd and a marker on the theme whose selected is 1. The holder's init fixes each tile's size
 * from screen measures: width is a quarter of the available space and height scales from it. A tap
 * clears selected on every theme, marks the tapped one, redraws every row, stores the choice
 * through AudioDataSource and posts a ThemeHolder on the default EventBus. selectedPosition is
 * updated both on bind and on tap, and the themes list is the caller's own, changed in place.
 */
package org.ElvaNor.audio.Adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import d0.m.t.a.p.m.b1.a
import kotlinx.android.synthetic.main.item_audio_theme.*
import org.ElvaNor.arch.api.entity.AudioTheme
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import app.data.track.holder.ThemeHolder
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import org.greenrobot.eventbus.EventBus
import v.a0.b
import app.view.util.j
import app.view2.g0_2

class AudioThemeAdapter(private val layoutResId: Int, data: ArrayList<AudioTheme>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var recyclerView: RecyclerView? = null
    var themes = ArrayList<AudioTheme>()
    /**
     * Stays -1 until a bound theme has selected 1 or a tile is tapped; binding never resets it.
     */
    var selectedPosition = -1

    init {
        themes = data
    }

    override fun getItemCount(): Int {
        return themes.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as AudioThemeViewHolder
        val theme = themes[position]
        val colorStart = theme.colorStart
        val colorEnd = theme.colorEnd
        val selected = theme.selected

        // Only selected == 1 gets g0_2.t; any other value gets g0_2.b, and ?.let skips layouts
        // without iv_theme_selected.
        if (selected == 1)
            holder.iv_theme_selected?.let { g0_2.t(it) }
        else
            holder.iv_theme_selected?.let { g0_2.b(it) }

        // If Color.parseColor rejects either string, the exception is dropped and the view's
        // background goes back to the layout's colour, so a recycled row does not keep another
        // theme's gradient.
        try {
            val gd = GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                intArrayOf(Color.parseColor(colorStart), Color.parseColor(colorEnd))
            )
            holder.iv_audio_theme.setBackgroundDrawable(gd)
        } catch (e: Exception) {
            holder.iv_audio_theme.setBackgroundResource(org.ElvaNor.audio.R.color.bg_audio_player)
        }

        if (theme.selected == 1) {
            // Set only when the selected row is bound, so it is unchanged while that row is off
            // screen.
            selectedPosition = position
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        return AudioThemeViewHolder(view)
    }

    inner class AudioThemeViewHolder internal constructor(itemView: View) :
        ScreenViewHolder(itemView) {
        init {
            // Both branches divide by 4; the first uses the smaller of b.I() and b.H() less
            // j.m(232f), the second b.r() less j.m(40f).
            val itemWidth =
                if (a.z0()) (minOf(
                    b.I(),
                    b.H()
                ) - j.m(232f)) / 4
                else (b.r() - j.m(40f)) / 4

            itemView.layoutParams.width = itemWidth

            // With width 240 and j.m(16f) returning 48, height is (240 − 48) × 1.6 = 307.2,
            // truncated to 307.
            itemView.layoutParams.height = ((itemWidth - j.m(16f)) * 1.6).toInt()

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // RecyclerView reports -1 when the holder has no current position; returning
                    // avoids indexing themes with it.
                    if (layoutPosition == -1) return
                    val theme = themes[layoutPosition]
                    // Clearing every flag first leaves exactly one theme with selected 1.
                    for (theme1 in themes) {
                        theme1.selected = 0
                    }
                    theme.selected = 1
                    // A full redraw is needed so the previously selected tile hides its marker
                    // too.
                    notifyDataSetChanged()
                    // The choice is stored by id, then the full theme object is posted to
                    // subscribers.
                    AudioDataSource.instance.setSelectTheme(theme.id)
                    EventBus.getDefault().post(ThemeHolder(theme))
                    selectedPosition = layoutPosition

                }
            })
        }
    }
}
