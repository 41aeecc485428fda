/*
 * Drives the three video player activities and their shared base, using the server started once
 * for the class. start() builds an activity from an intent carrying string extras, sets it up and
 * returns the controller, so a test can later pause, stop and destroy it. The tests check the
 * up-next list and how it rotates, the details of a single video, and the recommended list. They
 * also check the base player's fullscreen, error view, saved position and swipe to close. Player
 * state is read through each activity's youTubePlayerView, controlsView and list adapter.
 */
package org.ElvaNor.video

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.module.video.history.PlaybackReporter
import carbon.custom.ExpandTextView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.arch.dialog.sharedialog.ShareBottomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPlayersTest {

    /**
     * Every extra is put as a String. The returned controller has already been set up, and callers
     * take the activity with get().
     */
    private fun <T : BaseVideoPlayerActivity> start(cls: Class<T>, vararg extras: Pair<String, String>) =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply {
            extras.forEach { putExtra(it.first, it.second) }
        }).setup()

    @Test
    fun playlistPlayerListsUpNextAdvancesAtTheEndPlaysATappedVideoAndShares() {
        AppHarness.startProviders()
        val player = start(ListVideoPlayerActivity::class.java, "videoId" to "stubVideo01", "playlistId" to "PLstubGospelFilms").get()
        val list = player.findViewById<RecyclerView>(R.id.rv_list)
        // A lambda, so each call reads the adapter set on the list at that moment rather than when
        // this line ran.
        val adapter = { list.adapter as ListVideoPlayerActivity.NextPlayAdapter }
        // The list's first row works as a header showing the playing video's title; the function
        // returns null until that row is bound.
        fun header() = list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_title)?.text?.toString()
        // the up-next list loads the playlist's two pages (5 + 2) and lists every other video
        waitFor { list.adapter?.itemCount == 7 && header() == "The Road Home" }
        assertEquals("The Road Home", header())
        // The playing stubVideo01 is left out, so the adapter holds the other six, 02 to 07; the 7
        // rows awaited are the header plus these six.
        assertEquals((2..7).map { "stubVideo0$it" }, adapter().videos.map { it.id })
        assertEquals("http://img.youtube.com/vi/stubVideo02/mqdefault.jpg", adapter().videos[0].thumbnailURL)
        // at the end of a video the next one plays, and the list loops round to the first
        player.youTubePlayerView!!.reportState(PlayerConstants.PlayerState.ENDED)
        waitFor { header() == "Light in the Valley" }
        assertEquals("stubVideo02", player.youTubePlayerView!!.videoId)
        // With 02 playing, the list starts at 03 and wraps round to 01 after 07, still holding six
        // entries.
        assertEquals(listOf(3, 4, 5, 6, 7, 1).map { "stubVideo0$it" }, adapter().videos.map { it.id })
        // a tapped up-next row plays
        list.scrollToPosition(2)
        waitFor { list.findViewHolderForAdapterPosition(2) != null }
        // Position 0 is the header, so position 2 is the second up-next entry: in 03, 04, … that
        // is 04, which then plays.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitFor { header() == "The Faithful Servant" }
        assertEquals("stubVideo04", player.youTubePlayerView!!.videoId)
        // The share icon sits in the header row, so the link shared is for the video now playing.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_share).performClick()
        val share = ShadowDialog.getLatestDialog() as ShareBottomDialog
        assertEquals("https://youtu.be/stubVideo04", share.intent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun singleVideoPlayerShowsTheDetailsAndExpandsTheDescription() {
        AppHarness.startProviders()
        val player = start(SingleVideoPlayerActivity::class.java, "videoId" to "stubVideo01").get()
        val title = player.findViewById<TextView>(R.id.tv_title)
        waitFor { title.text.toString() == "The Road Home" }
        assertEquals("The Road Home", title.text.toString())
        assertEquals("15230", player.findViewById<TextView>(R.id.tv_video_count).text.toString())
        // published in January 2023: some years ago
        assertTrue(Regex("\\d+ years? ago").matches(player.findViewById<TextView>(R.id.tv_video_publish_date).text))
        val description = player.findViewById<ExpandTextView>(R.id.tv_video_description)
        assertFalse(description.expand)
        player.findViewById<View>(R.id.ll_video_title).performClick()
        // The extra second lets the work posted by the click, such as an expand animation, finish
        // before the flag is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(description.expand)
        // the chat-invite paragraph is dropped from the description
        assertEquals("A film about a family finding its way back to faith.", description.text.toString())
    }

    @Test
    fun recommendedPlayerPlaysTheVideoAndListsTheRecommendedOnes() {
        AppHarness.startProviders()
        // This player takes the video as "id" together with a "mode" extra, not as "videoId".
        val player = start(RecommendVideoPlayerActivity::class.java, "id" to "stubVideo01", "mode" to "gospel").get()
        val list = player.findViewById<RecyclerView>(R.id.rv_list)
        waitFor { (list.adapter?.itemCount ?: 0) > 1 }
        assertEquals("stubVideo01", player.youTubePlayerView!!.videoId)
        // Five recommended videos, 02 to 06, with the played one not among them.
        assertEquals((2..6).map { "stubVideo0$it" }, (list.adapter as ListVideoPlayerActivity.NextPlayAdapter).videos.map { it.id })
    }

    @Test
    fun playerShellFullscreensByButtonShowsErrorsKeepsThePositionAndClosesBySwipingDown() {
        AppHarness.startProviders()
        val controller = start(SingleVideoPlayerActivity::class.java, "videoId" to "stubVideo03")
        val player = controller.get()
        // The steps below start only after playerTracker has been set.
        waitFor { player.playerTracker != null }
        // the fullscreen button enters fullscreen; back leaves it and keeps the player open
        player.controlsView!!.findViewById<View>(R.id.iv_fullscreen).performClick()
        assertTrue(player.isFullscreen())
        player.onBackPressed()
        assertFalse(player.isFullscreen())
        assertFalse(player.isFinishing)
        // a video the player can't play shows the error view, whose button closes the player
        player.youTubePlayerView!!.reportError(PlayerConstants.PlayerError.VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER)
        val error = player.findViewById<carbon.custom.LoadingLayout>(R.id.loading_layout)
        // The error view is the loading layout's second child, and the first Button among its
        // children is the one clicked to close the player.
        assertTrue(error.isErrorShown())
        ((error.getChildAt(1) as android.view.ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
            .first { it is android.widget.Button }).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(player.isFinishing)
        // a position more than a minute from both ends is kept when the player stops, and played from next time
        val seekBar = player.controlsView!!.findViewById<SeekBar>(R.id.seek_bar)
        // On a 600-unit bar, 120 is two minutes in. That is more than a minute past the start and
        // 480 before the end, so it is stored when the player stops.
        seekBar.max = 600
        seekBar.progress = 120
        controller.pause().stop()
        // pause().stop() brings on the save, and the stored progress is read back from the
        // playback record by video id.
        assertEquals(120, PlaybackReporter.findLastByVideoId("stubVideo03")!!.progress)
        controller.destroy()
        val again = start(SingleVideoPlayerActivity::class.java, "videoId" to "stubVideo03").get()
        val time = again.controlsView!!.findViewById<TextView>(R.id.tv_current_time)
        // 120 shown as 2:00 means the new player resumed from the stored position.
        waitFor { time.text.toString() == "2:00" }
        assertEquals("2:00", time.text.toString())
        // ...but not one within the first minute
        again.controlsView!!.findViewById<SeekBar>(R.id.seek_bar).progress = 30
        // 30 lies within the first minute, so this save leaves no record; the 120 stored earlier
        // is gone too.
        again.saveProgress()
        assertNull(PlaybackReporter.findLastByVideoId("stubVideo03"))
        // a drag down from the player past a quarter of the screen closes it
        val at = IntArray(2).also { again.youTubePlayerView!!.getLocationOnScreen(it) }
        val x = at[0] + 10f
        val y = at[1] + 10f
        val t = SystemClock.uptimeMillis()
        // Four events 500 ms apart: a down, moves to 100 and 400 px below it, and an up at 400 px.
        // Each is dispatched to the activity and the looper idled, so the gesture is handled step
        // by step.
        listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + 100, MotionEvent.ACTION_MOVE to y + 400,
            MotionEvent.ACTION_UP to y + 400).forEachIndexed { i, (action, ey) ->
            again.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500L, action, x, ey, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The extra second lets the work posted after the release run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(again.isFinishing)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
