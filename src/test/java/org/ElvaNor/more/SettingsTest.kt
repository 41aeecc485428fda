/*
 * Checks, in one test and in order, three settings actions. First, the push-topic and privacy
 * switches are written to shared preferences. Then clearing the cache removes only cache files.
 * Finally, clearing all data removes files, messages, preferences and audio data, and stops the
 * player. A chapter is started from the audio tab first, so the last step has a playing queue to
 * empty. The order matters: the cache step asserts that the preferences and the message still
 * exist, and the all-data step asserts that they are gone.
 */
package org.ElvaNor.more

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import app.player.remote.MusicPlayerRemote
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.audio.AudioKit
import org.ElvaNor.audio.AudioRoom.AudioDataBase
import org.ElvaNor.arch.api.model.UserMessage
import org.ElvaNor.more.db.UserDb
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
import java.io.File

/** Job 4: settings — clear cache, clear all data, push topics and privacy switches kept. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * A getter, so each use reads the current application instead of one captured when the test
     * object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Presses the dialog's confirming button (the negative one on these dialogs). */
    private fun confirm() {
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun messages(): Int =
        UserDb.getDatabase(app).openHelper.readableDatabase.query("SELECT count(*) FROM user_message").use { it.moveToFirst(); it.getInt(0) }

    /** One test: the app keeps its first Application in a static, as a device has only one. */
    @Test
    fun switchesAreKeptThenCacheAndAllDataCleared() {
        // a chapter playing from the audio tab, so that clearing all data also stops and empties the player
        val album = AudioKit.openReadingAlbum(downloads = false)
        // Row id of the first track, used at the end to check that its record was deleted.
        val chapter = AudioKit.tracks(album)[0].rowId
        album.findViewById<ImageView>(org.ElvaNor.audio.R.id.iv_play_all).performClick()
        AudioKit.waitFor { MusicPlayerRemote.isPlaying() }
        val fcm = Robolectric.buildActivity(FcmSettingsActivity::class.java).setup().get()
        fcm.findViewById<View>(R.id.sc_book).performClick()
        fcm.findViewById<View>(R.id.sc_notification).performClick()
        // Book topics are now off. The notification switch shows a dialog, so confirm follows it.
        confirm()
        val topics = app.getSharedPreferences("Fcm", Context.MODE_PRIVATE)
        assertFalse(topics.getBoolean("isBookEnable", true))
        // Each read passes true as the default, so a false proves a stored false, and video, left
        // alone, stays true.
        assertTrue(topics.getBoolean("isVideoEnable", true))
        assertFalse(topics.getBoolean("isNotificationEnable", true))

        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        (privacy.findViewById<View>(R.id.switch_collect_analytics).parent as View).performClick()
        val stored = app.getSharedPreferences("Privacy", Context.MODE_PRIVATE)
        assertFalse(stored.getBoolean("allowCollectAnalytics", true))
        assertTrue(stored.getBoolean("allowCollectCrash", true))

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // One file in the external cache, one in internal files and a message row with id 7 give
        // each clear step something to remove or keep.
        val cached = File(app.externalCacheDir, "share/page.png").apply { parentFile!!.mkdirs(); writeText("x") }
        val kept = File(app.filesDir, "notes.txt").apply { writeText("x") }
        UserDb.getDatabase(app).getUserMessageDao().insertOrReplace(UserMessage().apply { id = 7; title = "t"; message = "m"; userId = "u"; lan = "en" })
        settings.findViewById<View>(R.id.tv_clear_cache).performClick()
        confirm()
        assertTrue(waitFor { !cached.exists() })
        // After clearing the cache, only the cache file is gone: the note, the message and the
        // topic preferences remain.
        assertTrue(kept.exists() && messages() == 1 && topics.all.isNotEmpty())

        settings.findViewById<View>(R.id.tv_clear_app_data).performClick()
        confirm()
        // Clearing all data empties the files, the messages and both preference files, and waitFor
        // retries until it has finished.
        assertTrue(waitFor { !kept.exists() && messages() == 0 && topics.all.isEmpty() && stored.all.isEmpty() })
        // and the player has stopped, with its queue and the audio tables emptied
        assertTrue(!MusicPlayerRemote.isPlaying() && MusicPlayerRemote.playingQueue.isEmpty())
        // The chapter's audio record is gone, so the audio database was cleared as well.
        assertNull(AudioDataBase.getInstance().getAudioRecordDao().getTrackByRowId(chapter))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
