/*
 * Checks that LyricLoader turns LRC text into timed LrcEntry lines on a Track, and that it reports
 * failure when a file yields no lines.
 */
package app.lyric

import org.ElvaNor.arch.api.entity.LrcEntry
import org.ElvaNor.arch.api.entity.Track
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LyricLoaderTest {

    @Test
    fun parsesLrcFileIntoTimedLines() {
        val file = File.createTempFile("song", ".lrc")
        // Expected values, worked out: [00:01.50] gives 1 s plus 50 hundredths, so 1500 ms.
        // [01:02.03] gives 62 s plus 30 ms, so 62030 ms. Two stamps on one line make two entries
        // with the same trimmed text. The tag line, the blank line and the three-digit fraction
        // add nothing.
        file.writeText("[ti:Song]\n[00:01.50]First line\n\n[01:02.03][01:10.50]Chorus  \n[00:05.123]bad fraction\n")
        val track = Track()
        assertTrue(LyricLoader.getInstance().parseLrcFile(track, file))
        assertEquals(listOf(LrcEntry(1500, "First line"), LrcEntry(62030, "Chorus"), LrcEntry(70500, "Chorus")), track.lrcEntryList)

        file.writeText("[ti:Only tags]\n")
        // A file holding only a tag line parses to no entries, so the call returns false.
        assertFalse(LyricLoader.getInstance().parseLrcFile(Track(), file))
    }
}
