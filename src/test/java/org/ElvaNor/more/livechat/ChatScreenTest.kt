/*
 * Launches the chat screen three times in order, each launch relying on the consent the one before
 * stored in the privacy preferences. Declining leaves the "chat" flag false, agreeing sets it, and
 * the third launch finds it set and shows no dialog.
 */
package org.ElvaNor.more.livechat

import android.content.DialogInterface
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.more.PrivacyConfig
import org.ElvaNor.more.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 8: the live chat screen asks for consent first; declining closes it, agreeing is kept and starts the chat. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {

    /**
     * Idles before the click so the dialog is shown, and idles after it so the button's handlers
     * have run before the caller asserts.
     */
    private fun answer(button: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * This is null until the chat page has been loaded, so it marks whether the chat started.
     */
    private fun page(chat: ChatActivity) = shadowOf(chat.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL

    @Test
    fun consentDecidesWhetherTheChatStarts() {
        AppHarness.startProviders()
        val declined = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        assertNull(page(declined))
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(declined.isFinishing)
        assertFalse(PrivacyConfig.getInstance().prefs.getBoolean("chat", false))

        val agreed = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertTrue(PrivacyConfig.getInstance().prefs.getBoolean("chat", false))
        assertNotNull(page(agreed))

        // Clears the dialog record, so the null check below proves that the third launch opened no
        // dialog of its own.
        ShadowDialog.reset()
        val again = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertNotNull(page(again))
    }
}
