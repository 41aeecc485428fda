/*
 * Builds a player control bar with play/pause and fullscreen buttons, a seek bar and current/total
 * time labels, styled from XML attributes, and keeps it in step with a YouTubePlayerView. Nothing
 * reacts to the player until initialize() registers player and fullscreen listeners. It also
 * attaches a FadeHelper that fades the bar only in full screen. A user drag reaches the player
 * through onStopTrackingTouch. Meanwhile, seeking and seekPosition hold back progress updates
 * until the player catches up. playCount and playing decide when the state with ordinal 2 resets
 * the bar to zero.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views

import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.ColorInt
import com.pierfrancescosoffritti.androidyoutubeplayer.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import androidx.core.content.ContextCompat as ContextColorCompat
import androidx.core.content.res.ResourcesCompat
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener as YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener as FullscreenListener
import java.util.Locale
import java.util.regex.Pattern

class WebUiControllerView @JvmOverloads constructor(
  context: Context,
  attributeSet   : AttributeSet? = null,
    attr: Int = 0
) : LinearLayout(context, attributeSet, attr), SeekBar.OnSeekBarChangeListener {
    private val currentTimeView: TextView
    private val durationView: TextView
    val seekBar: SeekBar
    private val playPauseButton: ImageView
    private val fullscreenButton: ImageView

    /**
     * Set by initialize(). onStopTrackingTouch dereferences it, which works because the seek bar
     * stays disabled until a listener registered there reports positive progress.
     */
    private var youTubePlayerView: YouTubePlayerView? = null

    /**
     * True while the user drags the thumb; onCurrentSecond skips every update meanwhile.
     */
    private var seeking = false
    private var playing = false

    /**
     * -0x1 is 0xFFFFFFFF, opaque white as an ARGB int, reapplied to icons swapped in later.
     */
    private var tintColor = -0x1

    /**
     * Second the user dropped the thumb on while playing; -1 means no seek is awaited.
     */
    private var seekPosition = -1
    /**
     * Moves between 1 and 2. At 2, the next ordinal-2 state resets the bar; at 1, that state only
     * advances the count.
     */
    private var playCount = 1

    /**
     * Raised by ControlClickListener around its fullscreen call; nothing in this class reads it.
     */
    var fullScreenFromManual = false


    init {
        gravity = Gravity.CENTER_VERTICAL

        inflate(context, R.layout.ayp_web_ui_controller, this)

        currentTimeView = findViewById(R.id.tv_current_time)
        durationView = findViewById(R.id.tv_duration)
        seekBar = findViewById(R.id.seek_bar)
        // The progress drawable is replaced before setTintColor can run below, so the tint lands
        // on this drawable.
        seekBar.progressDrawable = ContextColorCompat.getDrawable(context, R.drawable.ayp_seek_progress)
        playPauseButton = findViewById(R.id.iv_play_pause)
        playPauseButton.setImageResource(R.drawable.ayp_ic_play_36dp)
        fullscreenButton = findViewById(R.id.iv_fullscreen)
        fullscreenButton.setImageResource(R.drawable.ayp_ic_fullscreen_24dp)

        val stylable = context.obtainStyledAttributes(attributeSet, R.styleable.WebUiControllerView)
        val textSize =
            stylable.getDimension(R.styleable.WebUiControllerView_textSize, (12f * Resources.getSystem().displayMetrics.density + 0.5f).toInt().toFloat())
        currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        val colorStateId = R.styleable.WebUiControllerView_tintColor
        if (stylable.hasValue(colorStateId))
            // Without this attribute, tintColor stays white and is applied only when icons are
            // swapped in later.
            setTintColor(stylable.getColor(colorStateId, 0xFF333333.toInt()))

        val fontId = R.styleable.WebUiControllerView_fontFamily
        if (stylable.hasValue(fontId)) {
            val font = ResourcesCompat.getFont(context, stylable.getResourceId(fontId, -1))
            currentTimeView.typeface = font
            durationView.typeface = font
        }
        // Recycled only after every attribute has been read.
        stylable.recycle()

        seekBar.isEnabled = false // enabled again once playback progress is reported.
    }

    /**
     * Each call registers another set of listeners and another FadeHelper, so it is meant to be
     * called once.
     */
    internal fun initialize(youTubePlayerView: YouTubePlayerView) {
        this.youTubePlayerView = youTubePlayerView


        // Fading stays off until the player enters full screen, and exiting turns it off again.
        val fadeHelper = FadeHelper(this, youTubePlayerView)
        // Disabling also forces the bar fully opaque; fading is turned on only by the
        // enter-fullscreen callback below.
        fadeHelper.setFadeEnabled(false)

        playPauseButton.setOnClickListener(ControlClickListener(ControlClickListener.PLAY_PAUSE, this, youTubePlayerView))
        fullscreenButton.setOnClickListener(ControlClickListener(ControlClickListener.TOGGLE_FULLSCREEN, this, youTubePlayerView))

        youTubePlayerView.addYouTubePlayerListener(object : YouTubePlayerListener() {
            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                if (seeking)
                    return

                // ignore updates until the player reaches the position seeked to
                if (seekPosition > 0 && second.toInt() != seekPosition)
                    return

                // A second at or past the truncated max sets playCount to 2, so the next ordinal-2
                // state resets the bar at once.
                if (second >= seekBar.max)
                    playCount = 2
                else
                    playCount = 1

                seekPosition = -1

                // Detaching the listener keeps this programmatic update from reaching
                // onProgressChanged, so the label is written once, from the float second.
                seekBar.setOnSeekBarChangeListener(null)
                seekBar.progress =  second.toInt()
                seekBar.setOnSeekBarChangeListener(this@WebUiControllerView)


                // For example, 3725.4 gives hours 1, minutes 125.4 / 60 = 2, seconds 5, shown as
                // "1:02:05"; 125 gives "2:05", with minutes unpadded.
                val hours = (second / 3600F).toInt()
                val minutes = (second % 3600 / 60F).toInt()
                val seconds = (second % 60).toInt()
                currentTimeView.text = if (second >= 3600)
                    String.format(Locale.US, "%1d:%02d:%02d", hours, minutes, seconds)
                else
                    String.format(Locale.US, "%1d:%02d", minutes, seconds)

                // The bar becomes usable only once positive progress arrives. It is disabled again
                // in onVideoId().
                if (second > 0 && !seekBar.isEnabled)
                    seekBar.isEnabled = true
            }

            override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
                super.onVideoId(youTubePlayer, videoId)
                // A new video disables the bar until onCurrentSecond reports a second above zero.
                seekBar.isEnabled = false
            }

            override fun onStateChange(
                youTubePlayer: YouTubePlayer,
                state: PlayerState
            ) {
                when (state.ordinal) {
                    2 -> {
                        // An all-digit id skips the two-step count and resets playing, the count
                        // and the bar on the first ordinal-2 state.
                        val videoId = this@WebUiControllerView.youTubePlayerView?.videoId
                        // numeric ids are Vimeo ids
                        if (videoId != null && Pattern.matches("^[0-9]+$", videoId) )
                        {
                            playCount = 1
                            playing = false
                            seekBar.progress =  0
                        }
                        else
                        {
                            // Otherwise the first ordinal-2 state only raises playCount to 2 and
                            // the second one resets. A report at max, or a drop on max, raises it
                            // early so one state suffices.
                            if (playCount < 2)
                            {
                                playCount++
                            }
                            else
                            {
                                playCount = 1
                                playing = false
                                seekBar.progress =  0
                            }
                        }
                    }
                    3 -> {
                        playing = true
                    }
                    4 -> {
                        playing = false
                    }
                }

                // Every state change re-picks the icon from playing. The new drawable needs the
                // tint applied again.
                val res = if (playing) R.drawable.ayp_ic_pause_36dp else R.drawable.ayp_ic_play_36dp
                playPauseButton.setImageResource(res)
                playPauseButton.drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)


                // Any state change releases the hold that seekPosition puts on onCurrentSecond.
                seekPosition = -1
            }

            override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
                // Truncated, so 212.7 s gives max 212; onCurrentSecond compares reported seconds
                // against this value.
                seekBar.max = duration.toInt()

                val hours = (duration / 3600F).toInt()
                val minutes = (duration % 3600 / 60F).toInt()
                val seconds = (duration % 60).toInt()
                durationView.text = if (duration >= 3600)
                    String.format(Locale.US, "%1d:%02d:%02d", hours, minutes, seconds)
                else
                    String.format(Locale.US, "%1d:%02d", minutes, seconds)
            }
        })

        youTubePlayerView.addFullScreenListener(object :
            FullscreenListener {
            override fun onYouTubePlayerExitFullScreen() {
                fullscreenButton.setImageResource(R.drawable.ayp_ic_fullscreen_24dp)
                fullscreenButton.drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)

                // Leaving full screen also restores full opacity, because disabling fading forces
                // alpha 1.
                fadeHelper.setFadeEnabled(false)
            }

            override fun onYouTubePlayerEnterFullScreen() {
                fullscreenButton.setImageResource(R.drawable.ayp_ic_fullscreen_exit_24dp)
                fullscreenButton.drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)

                fadeHelper.setFadeEnabled(true)
            }
        })
        seekBar.setOnSeekBarChangeListener(this)
    }

    /**
     * Runs during a drag, so the label follows the thumb before the player seeks; formatting
     * matches onCurrentSecond.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val hours = (progress / 3600F).toInt()
        val minutes = (progress % 3600 / 60F).toInt()
        val seconds = (progress % 60).toInt()
        currentTimeView.text = if (progress >= 3600)
            String.format(Locale.US, "%1d:%02d:%02d", hours, minutes, seconds)
        else
            String.format(Locale.US, "%1d:%02d", minutes, seconds)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        seeking = true
    }

    /**
     * seekPosition is recorded only while playing, so onCurrentSecond then waits for the exact
     * target second. When paused, the next update is taken as is.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (playing)
            seekPosition = seekBar.progress

        // Dropping on the end raises playCount so the following ordinal-2 state can reset the bar.
        if (seekBar.progress == seekBar.max)
            playCount++
        youTubePlayerView!!.youTubePlayer.seekTo(seekBar.progress.toFloat())
        // Cleared once the seek is asked for, so progress updates resume.
        seeking = false
    }

    /**
     * Tints both labels, both icons, the seek progress and the thumb, then stores the color for
     * icons set later by state and fullscreen changes.
     */
    fun setTintColor(@ColorInt tintColor: Int) {
        currentTimeView.setTextColor(tintColor)
        durationView.setTextColor(tintColor)
        fullscreenButton.drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        fullscreenButton.invalidate()
        playPauseButton.drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        playPauseButton.invalidate()
        seekBar.progressDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        seekBar.thumb.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        seekBar.invalidate()
        this.tintColor = tintColor
    }

    /**
     * type selects the action, PLAY_PAUSE or TOGGLE_FULLSCREEN. Both act on the player view passed
     * in, not on the clicked view.
     */
    class ControlClickListener(
            private val type: Int,
            private val webUiControllerView: WebUiControllerView,
            private val youTubePlayerView: YouTubePlayerView
    ) : View.OnClickListener {
        companion object {
            const val PLAY_PAUSE = 0
            const val TOGGLE_FULLSCREEN = 1
        }

        override fun onClick(v: View) {
            when (type) {
                PLAY_PAUSE -> {
                    // Uses the controller's own playing flag rather than querying the player, so
                    // the choice follows the last state change reported.
                    if (webUiControllerView.playing) {
                        youTubePlayerView.youTubePlayer.pause()
                    } else {
                        youTubePlayerView.youTubePlayer.play()
                    }
                }
                TOGGLE_FULLSCREEN -> {
                    // This is true only during the exitFullScreen()/enterFullScreen() call.
                    webUiControllerView.fullScreenFromManual = true
                    (if (youTubePlayerView.isFullScreen()) youTubePlayerView.exitFullScreen() else youTubePlayerView.enterFullScreen())
                    webUiControllerView.fullScreenFromManual = false
                }
                else -> throw NullPointerException()
            }
        }
    }
}
