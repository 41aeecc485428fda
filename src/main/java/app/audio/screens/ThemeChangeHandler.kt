/*
 * Restyles the audio player screen when a theme is applied. The album theme turns the background
 * image into a flat colour card, dark in night mode, pushes it down by a dimension, rounds its top
 * and sets the root background. Any other theme lets the activity apply its own audio theme,
 * resets that image to full size with square corners, and shows the foreground view only in night
 * mode.
 */
package app.audio.screens

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.theme.attr.ViewAttributes as ThemeChangeObserver
import app.view.util.floatDpToPx
import app.view.util.isNightMode
import app.view2.hide
import app.view2.show
import carbon.widget.ImageView
import org.ElvaNor.audio.AudioPlayerActivity
import org.ElvaNor.audio.R

class ThemeChangeHandler(val activity: AudioPlayerActivity, view: View, enableHook: Int) : ThemeChangeObserver(view, ArrayList()) {
    override fun applyTheme(newTheme: Resources.Theme, resid: Int) {
        if (resid == R.style.AlbumTheme) {
            val backgroundColor = if (isNightMode()) {
                Color.parseColor("#1F1F1F")
            } else {
                ContextCompat.getColor(activity, R.color.button2)
            }
            activity.findViewById<ImageView>(R.id.iv_bg_player).apply {
                setImageDrawable(ColorDrawable(backgroundColor))
                (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = activity.resources.getDimension(R.dimen.transparent_offset).toInt()
                }
                // Only the first two corners get a 10 dp radius; the other two stay square.
                setCornerRadius(10f.floatDpToPx().toFloat(), 10f.floatDpToPx().toFloat(), 0f, 0f)

            }
            activity.findViewById<ConstraintLayout>(R.id.root)
                    .setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_audio_player))
        } else {
            activity.applyAudioTheme()
            activity.findViewById<ImageView>(R.id.iv_bg_player).apply {
                (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // Undoes the album theme's offset so the background fills the screen again.
                    topMargin = 0
                }
                setCornerRadius(0f, 0f, 0f, 0f)
            }
            activity.findViewById<View>(R.id.iv_foreground).apply {
                if (isNightMode()) {
                    show()
                } else {
                    hide()
                }
            }
        }
    }
}
