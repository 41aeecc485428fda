package org.ElvaNor.CAGLite

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The numbers that MainActivity and BottomNavListener write in place of R fields reach the named resources. */
@RunWith(RobolectricTestRunner::class)
class ResourcePipelineTest {
    @Test
    fun pinnedNumbersResolveToTheirNames() {
        val res = RuntimeEnvironment.getApplication().resources
        assertEquals(2131297168, R.id.tab_book)
        assertEquals("sc_more_night_mode", res.getResourceEntryName(2131297076))
        assertEquals("ll_more_chat", res.getResourceEntryName(2131296882))
        assertEquals("Bookcase", res.getString(2131820588))
        assertEquals(res.getString(R.string.app_cancel), res.getString(2131820592))
        assertEquals("navigation_drawer_open", res.getResourceEntryName(2131820981))
        // one R per module package, all holding the same ids
        assertEquals(R.id.tab_book, org.ElvaNor.more.R.id.tab_book)
    }
}
