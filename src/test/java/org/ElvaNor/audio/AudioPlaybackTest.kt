package org.ElvaNor.audio

import android.app.Notification
import android.app.NotificationManager
import android.widget.ImageView
import android.widget.RadioButton
import app.player.remote.MusicPlayerRemote
import app.storage.SleepTimer
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.audio.AudioKit.idle
import org.ElvaNor.audio.AudioKit.openReadingAlbum
import org.ElvaNor.audio.AudioKit.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The reading album's two chapters played for real: the stand-in server streams them through the caching proxy. Robolectric
 * has no decoder for audio/mpeg, so ExoPlayer plays them on its own clock, which moves only as the looper clock does.
 */
@RunWith(RobolectricTestRunner::class)
class AudioPlaybackTest {

    private fun title() = MusicPlayerRemote.getCurrentTrack().title

    /** The playback notification's title and its play/pause button's icon. */
    private fun notice(): Pair<String?, Int>? {
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        val shown = shadowOf(manager).getNotification(1) ?: return null
        return shown.extras.getString(Notification.EXTRA_TITLE) to shown.actions[1].getIcon().resId
    }

    /** Presses one of the notification's buttons, as the system hands its intent to the service. */
    private fun press(button: Int) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        val intent = shadowOf(shadowOf(manager).getNotification(1).actions[button].actionIntent).savedIntent
        MusicPlayerRemote.musicService!!.onStartCommand(intent, 0, 1)
        idle()
    }

    /** Waits for [done] without moving the clock, so a playing chapter doesn't run on meanwhile. */
    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(50)
            idle()
        }
    }

    @Test
    fun notificationAndRemoteControlPlaybackAndTheSleepTimerPausesIt() {
        val detail = openReadingAlbum()
        detail.findViewById<ImageView>(R.id.iv_play_all).performClick()
        waitFor { MusicPlayerRemote.isPlaying() }
        settle { notice() == (chapters[0] to R.drawable.exo_icon_pause) }

        press(1)
        assertFalse(MusicPlayerRemote.isPlaying())
        settle { notice() == (chapters[0] to R.drawable.exo_icon_play) }
        press(2)
        waitFor { MusicPlayerRemote.isPlaying() }
        settle { notice() == (chapters[1] to R.drawable.exo_icon_pause) }
        MusicPlayerRemote.playNext()
        settle { notice() == (chapters[1] to R.drawable.exo_icon_play) }

        // A 15-minute timer runs out while the chapter is playing: the chapter pauses where it is.
        val timing = Robolectric.buildActivity(AudioTimingActivity::class.java).setup().get()
        timing.findViewById<RadioButton>(R.id.btn_after_15Min).performClick()
        val timer = SleepTimer.getInstance()
        repeat(900) { if (timer.time > 1000) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        MusicPlayerRemote.playPause()
        assertEquals(true, MusicPlayerRemote.isPlaying())
        waitFor { timer.time == 0L }
        assertFalse(MusicPlayerRemote.isPlaying())
        assertEquals(4, MusicPlayerRemote.playerState)
        assertEquals(chapters[1], title())
        settle { notice() == (chapters[1] to R.drawable.exo_icon_play) }

        // Played on to the end of the album with repeat off, playback stops on the first chapter.
        MusicPlayerRemote.playPause()
        waitFor { title() == chapters[0] && !MusicPlayerRemote.isPlaying() }
        repeat(40) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(50) }
        assertFalse(MusicPlayerRemote.isPlaying())
        assertEquals(chapters[0], title())
    }

    private val chapters = listOf("Chapter 1: When the Night Is Long", "Chapter 2: The Gift of Rest")

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
