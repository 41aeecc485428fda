/*
 * Binds MusicService through MusicPlayerRemote and loads a four-track queue at position 1 before
 * each test. The tests then check queue stepping, the end-of-track behaviour for each repeat mode,
 * shuffle on and off, and the sleep timer. Repeat and shuffle modes are read back from
 * AudioDataConfig's stored preferences. Track ends are simulated by sending TRACK_ENDED to the
 * service's handler and idling the main looper.
 */
package com.service

import android.content.Context
import android.content.Intent
import android.os.Looper
import app.player.remote.MusicPlayerRemote
import app.storage.SleepTimer
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.R
import org.ElvaNor.audio.config.AudioDataConfig
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MusicServiceTest {

    /**
     * Four tracks with row ids r0 to r3; tests identify the current track by row id.
     */
    private val tracks = (0..3).map { i -> Track().apply { rowId = "r$i"; id = "t$i"; title = "Track $i" } }
    private lateinit var service: MusicService

    @Before
    fun bind() {
        AppHarness.startProviders()
        // Registers the app's service binders so the bindService call below actually connects.
        AppHarness.bindableServices()
        val app = RuntimeEnvironment.getApplication()
        app.bindService(Intent(app, MusicService::class.java), MusicPlayerRemote.ServiceConnectionWrapper(null), Context.BIND_AUTO_CREATE)
        // Idling runs the connection callback, which is expected to set
        // MusicPlayerRemote.musicService.
        shadowOf(Looper.getMainLooper()).idle()
        service = MusicPlayerRemote.musicService!!
        // Starts at index 1, so each test begins on r1.
        MusicPlayerRemote.openQueue(tracks, 1, false, false, "p1", "Album")
    }

    private fun current() = MusicPlayerRemote.getCurrentTrack().rowId

    @Test
    fun nextAndPreviousGoRoundTheQueue() {
        // Trace: r1, next gives r2. From index 3, next wraps to r0, previous wraps back to r3, and
        // previous again gives r2.
        assertEquals("r1", current())
        MusicPlayerRemote.stepPlayback(true)
        assertEquals("r2", current())
        MusicPlayerRemote.selectTrack(3)
        MusicPlayerRemote.stepPlayback(true)
        assertEquals("r0", current())
        service.playPrevious(true)
        assertEquals("r3", current())
        service.playPrevious(true)
        assertEquals("r2", current())
    }

    @Test
    fun trackEndFollowsRepeatMode() {
        // Mode 2 is expected to replay the same track, so r1 stays current; the mode is stored
        // under REPEAT_MODE.
        MusicPlayerRemote.setRepeatMode(2)
        assertEquals(2, AudioDataConfig.instance.spUtils.getInt("REPEAT_MODE", 0))
        service.delayedStopHandler.sendEmptyMessage(MusicService.TRACK_ENDED)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("r1", current())

        // Mode 1 at the last index wraps to the first track, r0.
        MusicPlayerRemote.setRepeatMode(1)
        MusicPlayerRemote.selectTrack(3)
        service.delayedStopHandler.sendEmptyMessage(MusicService.TRACK_ENDED)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("r0", current())

        // Mode 0 from index 2 moves to r3. The stored value is read with a default of -1, so a 0
        // must really have been written.
        MusicPlayerRemote.setRepeatMode(0)
        MusicPlayerRemote.selectTrack(2)
        service.delayedStopHandler.sendEmptyMessage(MusicService.TRACK_ENDED)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("r3", current())
        assertEquals(0, AudioDataConfig.instance.spUtils.getInt("REPEAT_MODE", -1))
    }

    @Test
    fun shuffleKeepsCurrentTrackAndOriginalOrder() {
        // Shuffling is expected to put the current track r1 at the front while keeping the same
        // set of tracks.
        MusicPlayerRemote.setShuffleMode(1)
        assertEquals(1, AudioDataConfig.instance.spUtils.getInt("SHUFFLE_MODE", 0))
        assertEquals("r1", MusicPlayerRemote.playingQueue[0].rowId)
        assertEquals(tracks.map { it.rowId }.toSet(), MusicPlayerRemote.playingQueue.map { it.rowId }.toSet())
        assertEquals(1, MusicPlayerRemote.trackIndex)

        // Turning shuffle off is expected to restore the original order, with r1 back at position
        // 1.
        MusicPlayerRemote.setShuffleMode(0)
        assertEquals(tracks.map { it.rowId }, MusicPlayerRemote.playingQueue.map { it.rowId })
        assertEquals(1, service.queuePosition)
        assertEquals("r1", current())
    }

    @Test
    fun sleepTimerCountsDownAndResets() {
        val timer = SleepTimer.getInstance()
        val reported = ArrayList<Long>()
        timer.durationListener = object : app.audio.listener.DurationListener {
            override fun onDurationChanged(duration: Long) { reported.add(duration) }
        }
        // Advancing 61 s of looper clock runs the countdown to its end.
        timer.start(1, R.id.btn_after_15Min)
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        assertEquals(0L, timer.time)
        assertEquals(0L, reported.last())
        // At the end, the selected button returns to the close-timing choice.
        assertEquals(R.id.btn_close_timing, timer.selectedBtnId)
    }
}
