/*
 * Splits an already laid-out chapter text into page-sized segments, tracks which page or page pair
 * is showing, and maps touches and scroll positions back to character offsets. layoutPages fills
 * two parallel lists, the first character offset and the first line of each segment. Page counts,
 * slot indices, bookmark grouping and note drawing all read these lists, so the lateinit
 * properties must be set and layoutPages run before most other calls. In double-page mode one
 * pageIndex covers two segments, chosen through getSlotIndex. When the animation is not
 * VerticalPageAnim, the position comes from the ScrollPageAnimation scroll offset instead of
 * pageIndex.
 */
package reader.page.note

import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Selection
import android.text.Spanned
import android.text.TextUtils
import android.util.SparseArray
import androidx.core.graphics.drawable.DrawableCompat
import app.animation.scroll.ScrollPageAnimation
import com.example.newbiechen.ireader.widget.animation.HorizontalPageAnim as VerticalPageAnim
import app.common.LocaleUtil
import app.common.UiUtils
import app.span.note.NoteBackgroundSpan
import app.text.compat.SpanPaint
import app.util.ColorUtils
import androidx.appcompat.content.res.AppCompatResources
import app.view.util.coerceIn
import app.view.util.floatDpToPx
import app.view2.AppUtils
import com.blankj.utilcode.R.attr
import com.example.newbiechen.ireader.text.TextLayout
import com.example.newbiechen.ireader.widget.animation.PageAnimation
import org.ElvaNor.arch.api.model.Note
import org.ElvaNor.arch.config.ReadSettings
import org.ElvaNor.arch.config.pageGap
import org.ElvaNor.book.R
import org.ElvaNor.book.dao.BookDatabase
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * pageAnim is a function, so every check reads the current animation; a new animation changes
 * isVerticalScroll and isDoublePage results without rebuilding this object.
 */
class NotePageRenderer(
    val paint: SpanPaint,
    var viewWidth:Float,
    var viewHeight:Float,
    private val pageAnim: () -> PageAnimation,
) {
    lateinit var layout: TextLayout
    lateinit var bookId: String
    lateinit var pieceId: String

    lateinit var text: CharSequence

    var pageIndex: Int = 0
    /**
     * Maps a segment index to the bookmark text positions that fall on it; loadBookmarks rebuilds
     * it from scratch.
     */
    private val bookmarkPageMap = SparseArray<MutableList<Int>>()
    /**
     * Maps a segment index to the hit rectangles of the note markers drawn on it; each drawNotes
     * call for that segment replaces its entry.
     */
    private val noteRectMap = SparseArray<List<ClickNote>>()
    /**
     * Parallel to pageStartLines: entry i holds the first character offset of segment i and
     * pageStartLines[i] holds its first line.
     */
    private val pageStartOffsets = mutableListOf<Int>()
    private val pageStartLines = mutableListOf<Int>()

    /**
     * One shared drawable for every marker; drawNotes retints it before each draw, so it keeps the
     * last note's tint.
     */
    private val noteDrawable: Drawable = run {
        val resId = R.drawable.ic_note_mark
        val context = AppUtils.getContext()
        if (resId != attr.selectableItemBackground && resId != attr.actionBarItemBackground) {
            AppCompatResources.getDrawable(context, resId) as Drawable
        } else {
            AppUtils.getDrawable(context, resId)
        }
    }

    val isRightToLeft = LocaleUtil.isRtl()
    private val smallPadding = floatDpToPx(8f)
    private val largePadding = floatDpToPx(12f).toFloat()

    /**
     * pageIndex counts pages, not segments, and is bounded by getPageCount. With 5 segments in
     * double-page mode there are 3 pages, so the last valid index is 2; an empty layout never
     * moves.
     */
    fun moveToNextPage(): Boolean {
        return if (getPageCount() != 0 && pageIndex != getPageCount() - 1) {
            pageIndex++
            true
        } else {
            false
        }
    }

    fun moveToPreviousPage(): Boolean {
        return if (getPageCount() != 0 && pageIndex != 0) {
            pageIndex--
            true
        } else {
            false
        }
    }

    /**
     * Turns a touch point into a text offset on the touched line. It returns -1 when there are no
     * segments or, with checkBounds, when the point lies above or below the page's lines or
     * outside the line's horizontal extent.
     */
    fun getOffsetAt(touchX: Float, touchY: Float, adjustForward: Boolean, checkBounds: Boolean): Int {
        if (pageStartLines.isEmpty()) {
            return -1
        }

        // True when exactly one of adjustForward and a reversed selection holds; this picks which
        // end of the line may be returned.
        val isReversed = adjustForward && !isSelectionReversed() || !adjustForward && isSelectionReversed()

        val textX = getTextXOffset(touchX)
        val textY = getTextYOffset(touchX, touchY)
        val lineNum = layout.getLineForVertical(textY.toInt())

        if (checkBounds) {
            if (textY < layout.getLineTop(getPageStartLine(isRightPageTouch(touchX)))) {
                return -1
            }
            if (textY > layout.getLineMargin(getPageEndLine(isRightPageTouch(touchX)))) {
                return -1
            }
            val lineStartX = layout.getLineIndent(lineNum).toFloat()
            val lineEndX = layout.getLineWidth(lineNum, layout.getTabStops(lineNum), false) + lineStartX
            if (textX < min(lineStartX, lineEndX) || textX > max(lineStartX, lineEndX)) {
                return -1
            }
        }

        // Reversed mode searches from the line start to its last character, dropping a trailing
        // space. Otherwise it searches from one past the line start up to the next line's start,
        // so the offset can sit just after the line.
        var end: Int
        var start: Int
        if (isReversed) {
            end = layout.getLineStart(lineNum + 1) - 1
            // Each line has four ints in lineData; masking the first with 0x1fffffff yields the
            // line's start offset.
            start = layout.lineData[lineNum * 4 + 0] and 0x1fffffff
            if (layout.mText[end] == ' ') {
                end--
            }
        } else {
            end = layout.getLineStart(lineNum + 1)
            if (end < layout.mText.length && layout.mText[end] == ' ') {
                end--
            }
            start = (layout.lineData[lineNum * 4 + 0] and 0x1fffffff) + 1
        }
        var low: Int
        var high: Int
        var best = start
        var bestDistance = abs(layout.getPrimaryHorizontal(lineNum, start) - textX)

        // directions holds pairs: a run start relative to the line start, then a word whose low
        // bits give the run length and whose 0x04000000 bit marks an RTL run.
        val line = layout.lineInfos[lineNum]!!
        var i = 0
        while (i < line.directions.size) {
            val runStart = start + line.directions[i]
            val runEnd = runStart + (line.directions[i + 1] and 0x3ffffff)
            val runIsRtl = line.directions[i + 1] and 0x04000000 != 0
            val runLimit = if (runEnd > end) end else runEnd

            low = runStart
            high = runLimit

            // Binary search for the first offset whose horizontal position passes textX; the
            // comparison flips for RTL runs because positions fall as offsets rise.
            while (high - low > 1) {
                val mid = (high + low) / 2
                val valsMid = layout.getPrimaryHorizontal(lineNum, layout.getOffsetAtStartOf(mid))
                if (if (runIsRtl) valsMid <= textX else valsMid >= textX) {
                    high = mid
                } else {
                    low = mid
                }
            }

            // The crossing offset (at least runStart + 1) is snapped to a character boundary and
            // compared with the next grapheme offset. The closer of the two replaces best only if
            // it beats the current distance.
            val offset = if (low >= runStart + 1) low else runStart + 1
            if (offset < runLimit) {
                var validOffset = layout.getOffsetAtStartOf(offset)

                var dist = abs(layout.getPrimaryHorizontal(lineNum, validOffset) - textX)
                val nextOffset = TextUtils.getOffsetAfter(layout.mText, validOffset)
                if (nextOffset < runLimit) {
                    val dist1 = abs(layout.getPrimaryHorizontal(lineNum, nextOffset) - textX)
                    if (dist1 < dist) {
                        dist = dist1
                        validOffset = nextOffset
                    }
                }
                if (dist < bestDistance) {
                    best = validOffset
                    bestDistance = dist
                }
            }

            // The run's own start is also a candidate, which covers touches before the first
            // character of the run.
            val dist = abs(layout.getPrimaryHorizontal(lineNum, runStart) - textX)
            if (dist < bestDistance) {
                best = runStart
                bestDistance = dist
            }
            i += 2
        }
        // The line end wins ties, so a touch equally close to the end and an earlier offset
        // selects the end.
        if (abs(layout.getPrimaryHorizontal(lineNum, end) - textX) <= bestDistance) {
            best = end
        }

        // In vertical mode the result is clamped to the touched segment. For segment starts [0,
        // 500, 1000], slot 1, not reversed: the lower bound is 501 and the upper bound is 1000, or
        // 999 when text[1000] is a space.
        return if (isVerticalScroll()) {
            val slotIndex = getSlotIndex(pageIndex, isRightPageTouch(touchX))
            val pageEnd = if ((slotIndex == getSegmentCount() - 1)) {
                text.length
            } else {
                val nextNext = min(slotIndex + 1, getSegmentCount() - 1)
                pageStartOffsets[nextNext] - if (isReversed) 1 else 0
            }
            val excludeStart = pageStartOffsets[min(slotIndex, getSegmentCount() - 1)] + if (isReversed) 0 else 1
            val excludeEnd = if (text[if (pageEnd <= text.length - 1) pageEnd else text.length - 1] == ' ') pageEnd - 1 else pageEnd
            coerceIn(best, excludeStart, excludeEnd)
        } else {
            best
        }
    }

    /**
     * Parity of the segment that contains the offset.
     */
    fun isOddPage(start: Int): Boolean {
        return getPageIndexForTextOffset(start) % 2 == 1
    }

    fun hasNotesOnPage(pageIndex: Int): Boolean {
        return bookmarkPageMap.get(pageIndex)?.isNotEmpty() == true
    }

    /**
     * Returns the top pixel of the line holding the offset; loadBookmarks uses it as a vertical
     * position.
     */
    fun getLineBottom(offset: Int) = layout.getLineTop(layout.getLineForOffset(offset))

    /**
     * At the end once the scroll is within half the last segment's height of the scroll limit.
     */
    fun isScrollAtEnd(): Boolean {
        return getScrollY() >= getScrollLimit() - getPageHeight(getSegmentCount() - 1) / 2
    }

    fun isPositionAtEnd(pos: Int): Boolean {
        return pos >= getScrollLimit() - getPageHeight(getSegmentCount() - 1) / 2
    }

    /**
     * The first segment is measured from y = 0 and later ones from their first line's top; the
     * last segment gains 56dp of bottom space, as in getScrollLimit.
     */
    fun getPageHeight(pageIndex: Int): Int {
        val startLine = pageStartLines[pageIndex]
        val endLine = if (pageIndex == getSegmentCount() - 1) layout.lineCount else pageStartLines[pageIndex + 1]

        val lastEndLine = endLine - 1
        return if (pageIndex == 0) {
            layout.getLineBottomOffset(lastEndLine)
        } else {
            layout.getLineBottomOffset(lastEndLine) - layout.getLineTop(startLine) + if (pageIndex == getSegmentCount() - 1) floatDpToPx(56f) else 0
        }
    }

    /**
     * The argument is a vertical pixel position, which is converted to a line first.
     */
    fun getPageIndexForOffset(start: Int): Int {
        return getPageIndexForLine(layout.getLineForVertical(start))
    }

    fun getPageIndexForLine(line: Int): Int {
        pageStartLines.forEachIndexed { index, startLine ->
            if (startLine > line) {
                return index - 1
            }
        }
        return pageStartLines.size - 1
    }

    /**
     * Same scan over character offsets: the argument is a text offset, and the result is the
     * segment holding it.
     */
    fun getPageIndexForTextOffset(line: Int): Int {
        pageStartOffsets.forEachIndexed { index, startLine ->
            if (startLine > line) {
                return index - 1
            }
        }
        return pageStartOffsets.size - 1
    }

    /**
     * In double mode each page owns two slots, e.g. pageIndex 2 with the right side gives slot 5;
     * in single mode the slot equals pageIndex.
     */
    fun getSlotIndex(pageIndex: Int, isRight: Boolean) = if (isDoublePage()) 2 * pageIndex + if (isRight) 1 else 0 else pageIndex

    /**
     * Bottom of the last line, minus the visible height between the toolbars, plus 56dp of end
     * padding; 0 when there are at most one segment.
     */
    fun getScrollLimit(): Int {
        val pageCount = getSegmentCount()
        return if (pageCount == 0 || pageCount == 1) {
            0
        } else {
            val contentHeight = viewHeight.toInt() - 2 * ReadSettings.toolbarHeight()
            layout.getLineBottomOffset(layout.lineCount - 1) - contentHeight + floatDpToPx(56f)
        }
    }

    /**
     * Converts touch x into the touched column's text x. On the last page of a double layout with
     * an odd segment count only one segment shows, so touches on the empty half are pinned to its
     * edge.
     */
    fun getTextXOffset(touchX: Float) = when {
        isDoublePage() && getSegmentCount() % 2 == 1
                && isRightToLeft && touchX > viewWidth / 2 && pageIndex == getPageCount() - 1 -> viewWidth / 2 - ReadSettings.pageGap / 2
        isDoublePage() && getSegmentCount() % 2 == 1
                && !isRightToLeft && touchX < viewWidth / 2 && pageIndex == getPageCount() - 1 -> 0F
        else -> when {
            isDoublePage() && touchX > viewWidth / 2 -> touchX - viewWidth / 2 - ReadSettings.pageGap / 2
            else -> touchX - ReadSettings.defaultMargin()
        }
    }

    /**
     * Adds the top of the shown area (segment top, or scroll offset) so y is in layout
     * coordinates.
     */
    fun getTextYOffset(touchX: Float, touchY: Float): Float {
        return touchY - ReadSettings.toolbarHeight() + getPageTop(isRightPageTouch(touchX))
    }

    /**
     * Only valid while the animation is a ScrollPageAnimation; the cast throws otherwise.
     */
    fun getScrollY(): Int {
        return (pageAnim() as ScrollPageAnimation).scrollPosition
    }

    /**
     * Reads the unarchived bookmarks, keeps those for this bookId and pieceId, and groups their
     * positions by segment.
     */
    fun loadBookmarks() {
        bookmarkPageMap.clear()

        val bookmarks =
            BookDatabase.instance.bookmarkDao().getUnarchivedBookmarks()
                .filter { it.bookId == bookId && it.pieceId == pieceId }
                .map { it.position }

        bookmarks.forEach { start ->
            val pageIndexForOffset = if (pageAnim() is VerticalPageAnim) {
                getPageIndexForTextOffset(start)
            } else {
                if (getPageIndexForTextOffset(start) == getSegmentCount() - 1) {
                    getSegmentCount() - 1
                } else {
                    getPageIndexForOffset(getLineBottom(start))
                }
            }

            val positions = bookmarkPageMap.get(pageIndexForOffset) ?: mutableListOf()
            positions.add(start)
            bookmarkPageMap.put(pageIndexForOffset, positions)
        }
    }

    /**
     * Despite the name, returns a line index from pageStartLines, or 0 before any layout.
     */
    fun getPageStartOffset(isRight: Boolean): Int {
        return if (pageStartLines.isEmpty()) {
            0
        } else {
            pageStartLines[getSlotIndex(pageIndex, isRight)]
        }
    }

    /**
     * Vertical mode uses the slot's first line; otherwise it uses the line at the current scroll
     * top.
     */
    fun getPageStartLine(isRightPage: Boolean): Int {
        return if (isVerticalScroll()) {
            getPageStartOffset(isRightPage)
        } else {
            layout.getLineForVertical(getScrollY())
        }
    }

    /**
     * The line before the next slot's first line, or the last line for the final slot.
     */
    fun getPageEnd(isRightPage: Boolean): Int {
        val pageEndLine = getSlotIndex(pageIndex, isRightPage).let {
            if (it >= (getSegmentCount() - 1)) {
                layout.lineCount
            } else {
                pageStartLines[it + 1]
            }
        }

        return pageEndLine - 1
    }

    fun getPageEndLine(isRightPage: Boolean): Int {
        return if (isVerticalScroll()) {
            getPageEnd(isRightPage)
        } else {
            // The line at the bottom of the visible area below the current scroll offset.
            layout.getLineForVertical((getScrollY() + viewHeight - 2 * ReadSettings.toolbarHeight()).toInt())
        }
    }

    fun getPageTop(isRightPage: Boolean): Int {
        return if (isVerticalScroll()) {
            val pageStart = getPageStartOffset(isRightPage)
            if (pageStart == 0) 0 else layout.getLineTop(pageStart)
        } else {
            getScrollY()
        }
    }

    /**
     * 当前页的开头文字
     */
    fun getCurrentPageStart(): Int {
        // Vertical mode uses the left slot's first offset. A single segment starts at 0, the end
        // of the scroll snaps to the last segment, and otherwise it takes the start of the line at
        // the scroll top.
        return when {
            isVerticalScroll() -> pageStartOffsets[getCurrentSlot()]
            getSegmentCount() == 1 -> 0
            isScrollAtEnd() ->  pageStartOffsets.last()
            else -> layout.getLineStart(layout.getLineForVertical(getScrollY()))
        }
    }

    /**
     * False on the last page when the segment count is odd: with 5 segments, page 2 shows only
     * slot 4.
     */
    fun hasPairedPage(): Boolean {
        return isDoublePage() && (pageIndex != getPageCount() - 1 || getSegmentCount() % 2 != 1)
    }

    fun layoutPages() {
        val pageHeight = viewHeight - 2 * ReadSettings.toolbarHeight()
        pageStartOffsets.clear()
        pageStartLines.clear()

        var topAtStartOfPage = 0

        var currentPageTopLine = 0

        for (line in 0 until layout.lineCount) {
            if (layout.getLineBottom(line) - topAtStartOfPage >= pageHeight || line == layout.lineCount - 1) {
                pageStartOffsets.add(layout.getLineStart(currentPageTopLine))
                pageStartLines.add(currentPageTopLine)

                if (layout.getLineBottomOffset(line) - topAtStartOfPage > pageHeight) {
                    if (line == layout.lineCount - 1) {
                        pageStartOffsets.add(layout.getLineStart(line))
                        pageStartLines.add(line)
                    }
                    currentPageTopLine = line
                } else {
                    currentPageTopLine = line + 1
                }
                topAtStartOfPage = layout.getLineTop(currentPageTopLine)
            }
        }

        // Segment boundaries just changed, so bookmarks are regrouped.
        loadBookmarks()
    }

    fun drawNotes(pageIndex: Int, xStart: Float, canvas: Canvas) {
        // Old hit rectangles for this segment are dropped before redrawing.
        noteRectMap.remove(pageIndex)

        val spanned = text as Spanned

        val start = pageStartOffsets[pageIndex]
        val end = if (pageIndex < (getSegmentCount() - 1)) pageStartOffsets[pageIndex + 1] else text.length

        val noteSpans = spanned.getSpans(start, end, NoteBackgroundSpan::class.java)
        val length = noteSpans.size

        // Collect the non-empty note spans with their ranges and flags
        var spans: Array<NoteBackgroundSpan?>? = null
        var spanStarts: IntArray? = null
        var spanEnds: IntArray? = null
        var spanFlags: IntArray? = null
        if (length > 0) {
            spans = arrayOfNulls(length)
            spanStarts = IntArray(length)
            spanEnds = IntArray(length)
            spanFlags = IntArray(length)
        }
        var spanCount = 0
        for (index in 0 until length) {
            val span = noteSpans[index]
            val spanStart = spanned.getSpanStart(span)
            val spanEnd = spanned.getSpanEnd(span)
            if (spanStart != spanEnd) {
                val flags = spanned.getSpanFlags(span)
                spans!![spanCount] = span
                spanStarts!![spanCount] = spanStart
                spanEnds!![spanCount] = spanEnd
                spanFlags!![spanCount] = flags
                spanCount++
            }
        }
        if (spanCount < 0) {
            Arrays.fill(spans, spanCount, 0, null)
        }

        if (spanCount > 0) {
            for (i in 0 until spanCount) {
                // Notes that start before this segment are skipped, so each marker appears only
                // where its note begins.
                if (spanStarts!![i] >= pageStartOffsets[pageIndex]) {
                    // Shifts the canvas up by the top of the segment holding the span start, so
                    // layout y values land on the page.
                    val line = pageStartLines[getPageIndexForTextOffset(spanStarts[i])]
                    canvas.save()

                    val dy = if (line == 0) {
                        0F
                    } else {
                        -layout.getLineTop(line).toFloat()
                    }
                    canvas.translate(0F, dy)

                    if (pageAnim() is VerticalPageAnim) {
                        canvas.translate(0F, ReadSettings.toolbarHeight().toFloat())
                    }

                    val note = spans!![i]!!.note

                    // Markers are drawn only for notes with user text or at least one label.
                    val isNotePublic = note.userNote.isBlank() && UiUtils.getLabelsOfNote(BookDatabase.instance.labelDao(), note.flag).isEmpty()

                    if (!isNotePublic) {
                        val lineOfSpan = layout.getLineForOffset(spanStarts[i])
                        val y = layout.getLineBottom(lineOfSpan)
                        // A 24dp square whose bottom edge is the bottom of the span's first line,
                        // placed at xStart.
                        val rect = Rect(xStart.toInt(), y - floatDpToPx(24F), (xStart + floatDpToPx(24F)).toInt(), y)
                        val rectF = RectF(rect)

                        // The hit rectangle grows by 12dp on each side and is shifted by the same
                        // margins as getTextXOffset, so touch x can be tested directly.
                        rectF.inset(-largePadding, -largePadding)
                        if (isRightToLeft) {
                            if (isDoublePage() && (pageIndex % 2 == 1)) {
                                rectF.offset(-viewWidth / 2 - (ReadSettings.pageGap / 2), 0F)
                            } else {
                                rectF.offset(-ReadSettings.defaultMargin().toFloat(), 0F)
                            }
                        } else {
                            if (isDoublePage() && (pageIndex % 2 == 0)) {
                                rectF.offset(-viewWidth / 2 - (ReadSettings.pageGap / 2), 0F)
                            } else {
                                rectF.offset(-ReadSettings.defaultMargin().toFloat(), 0F)
                            }
                        }

                        var currentList = noteRectMap.get(pageIndex, listOf())
                        // A second note at the same spot reuses the first marker and gets no hit
                        // rectangle of its own.
                        if (currentList.any { it.rect == rectF }) {
                            canvas.restore()
                            continue
                        }
                        val color = ColorUtils.getNoteColor(note.color.toInt())
                        // The tint is applied with a color filter up to API 21 and through
                        // DrawableCompat after that.
                        if (Build.VERSION.SDK_INT <= 21) {
                            noteDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                        } else {
                            DrawableCompat.setTint(DrawableCompat.wrap(noteDrawable), color)
                        }
                        noteDrawable.bounds = rect
                        noteDrawable.draw(canvas)
                        currentList = currentList + ClickNote(rectF, note)
                        noteRectMap.put(pageIndex, currentList)
                    }

                    canvas.restore()
                }
            }
        }
    }

    fun drawLines(canvas: Canvas, startLine: Int, endLine: Int) {
        canvas.save()
        canvas.translate(0F, if (startLine == 0) 0F else -getLineTop(startLine).toFloat())
        layout.draw(canvas, startLine, endLine)
        canvas.restore()
    }

    /**
     * Same as drawLines, but the caller supplies the pixel shift.
     */
    fun drawTextRange(canvas: Canvas, dy: Int, startLine: Int, endLine: Int) {
        canvas.save()
        canvas.translate(0F, -dy.toFloat())
        layout.draw(canvas, startLine, endLine)
        canvas.restore()
    }

    /**
     * Builds a note from [start, end) of text, stamped with the current time including zone; the
     * range must lie within text or subSequence throws.
     */
    fun createNote(start: Int, end: Int, idName: String): Note {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
        val date = simpleDateFormat.format(Calendar.getInstance().time)
        val bookName = UiUtils.getBookName(bookId)
        val slice = text.subSequence(start, end)
        return Note(bookId, pieceId, start, end, bookName, idName, slice.toString(), date, "", ReadSettings.noteStyle.toString(), UiUtils.createFlag())
    }

    /**
     * Returns a segment index: the left slot in vertical mode, otherwise the segment at the scroll
     * position.
     */
    fun getCurrentPageIndex(): Int = if (pageAnim() is VerticalPageAnim) {
        getCurrentSlot()
    } else if (getSegmentCount() <= 1) {
        0
    } else if (isScrollAtEnd()) {
        getSegmentCount() - 1
    } else {
        getPageIndexForOffset(getScrollY())
    }

    fun getCurrentSlot() = getSlotIndex(pageIndex, false)

    /**
     * Double mode halves the width left after both margins and the gap between columns.
     */
    fun getPageWidth() = if (isDoublePage()) ((viewWidth - 2 * ReadSettings.defaultMargin()) - ReadSettings.pageGap) / 2 else viewWidth - 2 * ReadSettings.defaultMargin()

    /**
     * Rounds up in double mode: 5 segments give 3 pages.
     */
    fun getPageCount() = if (isDoublePage()) pageStartLines.size / 2 + pageStartLines.size % 2 else pageStartLines.size

    fun getSegmentCount() = pageStartLines.size

    /**
     * Start offset of the segment step slots after the current left slot. In double mode with 5
     * segments, slotCount is 6, so slot 4 with step 2 returns text.length.
     */
    fun getOffsetAfterPages(step: Int): Int {
        val slotCount = if (isDoublePage() && getSegmentCount() % 2 == 1) {
            getSegmentCount() + 1
        } else {
            getSegmentCount()
        }
        return if (getCurrentSlot() == slotCount - step) {
            text.length
        } else {
            pageStartOffsets[getCurrentSlot() + step]
        }
    }

    /**
     * Reversed when the selection anchor lies after its moving end.
     */
    fun isSelectionReversed() = Selection.getSelectionStart(text) > Selection.getSelectionEnd(text)

    fun isVerticalScroll() = pageAnim() is VerticalPageAnim

    /**
     * With a pair shown, true for the left half in left-to-right locales and the right half in
     * RTL; getSlotIndex adds 1 for that side.
     */
    fun isRightPageTouch(touchX: Float) = hasPairedPage() && (isRightToLeft && touchX > viewWidth / 2 || !isRightToLeft && touchX <= viewWidth / 2)

    /**
     * Double pages need landscape, text no larger than the default and the VerticalPageAnim
     * animation.
     */
    fun isDoublePage() = viewWidth > viewHeight && ReadSettings.textSize <= ReadSettings.defaultTextSize() && isVerticalScroll()

    /** Lays the text out again with the line spacing [lineSpacing] and breaks it into pages. */
    fun updateLineSpacing(lineSpacing: Float) {
        layout.maxLineWidth = lineSpacing
        layout.reflow()
        layoutPages()
    }

    fun getLineForOffset(start: Int): Int {
        return layout.getLineForOffset(start)
    }

    /**
     * Reads the second of the line's four ints in lineData directly.
     */
    fun getLineTop(line: Int): Int {
        return layout.lineData[line*4+1]
    }

    fun getLineXOffset(line: Int): Int {
        return layout.getLineHorizontalOffset(line, layout.getParagraphLeft(line), layout.getParagraphRight(line))
    }

    /**
     * Pairs a marker's hit rectangle with its note for touch lookup.
     */
    data class ClickNote(val rect: RectF, val note: Note)


}
