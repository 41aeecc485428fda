package org.lorsavan.screenadapt

import android.view.View
import android.view.ViewGroup
import app.common.UiUtils
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.more.ChatPrivacyActivity
import org.ElvaNor.more.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job 10: on a tablet the layouts' adapt attributes size the inflated views; on a phone they are left alone. */
@RunWith(RobolectricTestRunner::class)
class ScreenAdaptTest {

    /** The side margin of the chat privacy list, whose layout asks for 48 dp upright and 160 dp lying on a tablet. */
    private fun listMargin(): Int {
        val screen = Robolectric.buildActivity(ChatPrivacyActivity::class.java).setup().get()
        return (screen.findViewById<View>(R.id.rv_list).layoutParams as ViewGroup.MarginLayoutParams).leftMargin
    }

    @Test
    @Config(qualifiers = "sw720dp-w720dp-h1100dp-port")
    fun tabletViewsTakeTheMarginOfTheirOrientation() {
        AppHarness.startProviders()
        assertEquals(UiUtils.dpToPx(48), listMargin())
        RuntimeEnvironment.setQualifiers("w1100dp-h720dp-land")
        assertEquals(UiUtils.dpToPx(160), listMargin())
    }

    @Test
    fun phoneViewsKeepTheirLayout() {
        AppHarness.startProviders()
        assertEquals(0, listMargin())
    }
}
