/*
 * Tests the contact-us screen in two parts. One is picking a country code through a searchable
 * picker that returns its choice as an activity result. The other is the pager's pages of
 * third-party links and hotlines. rows lays out the window and returns the current children of the
 * list with id rv_list, either on the activity or inside the first attached fragment of a given
 * class, which is how each pager page is reached. The picker's result is fed back to the contact
 * screen by hand, and the consent dialog's positive button is clicked directly.
 */
package org.ElvaNor.more

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager3.widget.ViewPager3
import com.lapism.searchview.SearchView
import org.ElvaNor.CAGLite.AppHarness
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppServer

/** Job 2 of contact us: the country code picker, the third-party links with consent and the hotlines. */
@RunWith(RobolectricTestRunner::class)
class ContactUsTest {

    /** The rows that the list of the activity (or of its fragment of the given class) shows once laid out. */
    private fun rows(activity: FragmentActivity, page: Class<*>? = null): List<View> {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
        // With a page class, the first fragment of that class in the activity's fragment manager
        // is used and only its view is searched, so lists on other pages are ignored. first throws
        // if no such fragment is attached.
        val owner = if (page == null) root else activity.supportFragmentManager.fragments.first { page.isInstance(it) }.requireView()
        val rv = owner.findViewById<RecyclerView>(R.id.rv_list)
        // Only the children currently laid out are returned, not the adapter's full item count.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    @Test
    fun countryCodeFoundBySearchFillsTheMessageForm() {
        AppHarness.startProviders()
        val contact = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        // Idling runs any work the screen posted while starting, before the telephone option is
        // chosen.
        shadowOf(Looper.getMainLooper()).idle()
        contact.findViewById<View>(R.id.rb_telephone).performClick()
        contact.findViewById<View>(R.id.iv_more_code).performClick()
        val request = shadowOf(contact).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(CountryCodeActivity::class.java, request.intent).setup().get()
        val search = picker.findViewById<SearchView>(R.id.search_view)
        // A query with no match empties the list, and clearing the query restores all 23
        // countries. The upper-case "KONG" still finds Hong Kong, so the search ignores case.
        search.setQuery("zz", false)
        assertTrue(waitFor { rows(picker).isEmpty() })
        search.setQuery("", false)
        assertTrue(waitFor { rows(picker).size == 23 })
        search.setQuery("KONG", false)
        assertTrue(waitFor { rows(picker).size == 1 })
        val row = rows(picker)[0]
        assertEquals("Hong Kong", row.findViewById<TextView>(R.id.tv_country_name).text.toString())
        // Clicking a row finishes the picker with the chosen code as its result.
        row.performClick()
        assertTrue(picker.isFinishing)
        // Once the result is delivered, the code field holds the dialling code without a plus
        // sign.
        shadowOf(contact).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("852", contact.findViewById<EditText>(R.id.et_country_code).text.toString())
    }

    @Test
    fun linkOpensAfterConsentAndHotlineDials() {
        AppHarness.startProviders()
        val contact = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        // Moving to the second page creates its fragment, whose list loads three links.
        contact.findViewById<ViewPager3>(R.id.view_pager).currentItem = 1
        assertTrue(waitFor { rows(contact, ThreePartyFragment::class.java).size == 3 })
        rows(contact, ThreePartyFragment::class.java)[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val open = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("https://www.facebook.com/", open.dataString)
        // After consent, PrivacyConfig reports the link's name as enabled.
        assertTrue(PrivacyConfig.getInstance().isEnabled("Facebook"))

        contact.findViewById<ViewPager3>(R.id.view_pager).currentItem = 2
        assertTrue(waitFor { rows(contact, GospelHotlineFragment::class.java).size >= 3 })
        // The number clicked is the second child of the first hotline row's phone group.
        val us = rows(contact, GospelHotlineFragment::class.java)[0].findViewById<ViewGroup>(R.id.ll_phone)
        us.getChildAt(1).performClick()
        // The dial intent is started from the activity, so it is taken from the activity's shadow.
        // ACTION_DIAL with a tel URI opens the dialer with the number filled in.
        val dial = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel", dial.data!!.scheme)
        assertEquals("+15550101", dial.data!!.schemeSpecificPart)
    }

    companion object {
        private lateinit var server: AppServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = AppHarness.ownServer()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }
}
