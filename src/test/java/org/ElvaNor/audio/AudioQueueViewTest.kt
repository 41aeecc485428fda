/*
 * Exercises the play queue dialog opened from the player bar. Clearing the second of the reading
 * album's two chapters shrinks both the player's queue and the dialog's list to one entry. When
 * that chapter is the one playing and repeat mode 1 is set, playback moves to the first chapter
 * and carries on. Both tests use removeSecondFromQueue, which opens the dialog and taps the clear
 * button on row 1.
 */
package org.ElvaNor.audio

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.player.remote.MusicPlayerRemote
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.audio.AudioKit.idle
import org.ElvaNor.audio.AudioKit.openReadingAlbum
import org.ElvaNor.audio.AudioKit.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AudioQueueViewTest {

    /** Opens the queue from the player bar and clears its second track; gives the queue's list. */
    private fun removeSecondFromQueue(detail: Activity): RecyclerView {
        detail.findViewById<AudioMusicController>(R.id.audio_music_controller).findViewById<ImageView>(R.id.iv_audio_queue).performClick()
        idle()
        val queue = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_playlist)
        // Without a measure and layout the RecyclerView binds no rows, so
        // findViewHolderForAdapterPosition(1) would return null and the !! would throw.
        queue.measure(0, 0)
        queue.layout(0, 0, 1000, 2000)
        queue.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.iv_audio_clear).performClick()
        // Idling runs the posted removal, so callers can check queue state straight after this
        // returns.
        idle()
        return queue
    }

    @Test
    fun queueViewRemovesATrack() {
        val detail = openReadingAlbum()
        detail.findViewById<ImageView>(R.id.iv_play_all).performClick()
        idle()
        // Play all puts both chapters in the queue.
        assertEquals(2, MusicPlayerRemote.playingQueue.size)

        val queue = removeSecondFromQueue(detail)
        assertEquals(listOf("Chapter 1: When the Night Is Long"), MusicPlayerRemote.playingQueue.map { it.title })
        assertEquals(1, queue.adapter!!.itemCount)
    }

    @Test
    fun removingThePlayingLastTrackWithRepeatOnPlaysTheFirst() {
        val detail = openReadingAlbum()
        detail.findViewById<ImageView>(R.id.iv_play_all).performClick()
        waitFor { MusicPlayerRemote.isPlaying() }
        // Repeat mode is set before jumping to the last chapter, so it is already in force when
        // that chapter is removed.
        MusicPlayerRemote.setRepeatMode(1)
        MusicPlayerRemote.playTrackAt(1, false)
        // Waiting for both conditions makes sure the chapter being removed is the one playing.
        waitFor { MusicPlayerRemote.isPlaying() && MusicPlayerRemote.trackIndex == 1 }

        removeSecondFromQueue(detail)
        assertEquals("Chapter 1: When the Night Is Long", MusicPlayerRemote.getCurrentTrack().title)
        assertTrue(MusicPlayerRemote.isPlaying())
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
