/*
 * Checks that the audio tab shows a prompt when the system reports the app's background work as
 * restricted. It also checks that the prompt's negative button opens this app's details page in
 * the system settings.
 */
package org.ElvaNor.audio

import android.app.ActivityManager
import android.content.DialogInterface
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.audio.AudioKit.idle
import org.ElvaNor.audio.AudioKit.main
import org.ElvaNor.audio.AudioKit.openAudioTab
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AudioBackgroundPromptTest {

    /** The audio tab on a phone where the user restricted the app's background work (asked once a process). */
    private fun prompt(): AlertDialog {
        // The restriction is set in beforeTab, after MainActivity is built but before the audio
        // tab is selected, so the tab's check already sees it.
        openAudioTab { shadowOf(it.getSystemService(ActivityManager::class.java)).setBackgroundRestricted(true) }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The message is compared with the app's own string resource, not a literal.
        assertEquals(main.getString(R.string.audio_background_constrict), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        return dialog
    }

    @Test
    fun promptOpensTheAppSettings() {
        prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // nextStartedActivity returns the intent the button started. Its data must be a package:
        // URI naming this app.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:" + main.packageName, intent.dataString)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
