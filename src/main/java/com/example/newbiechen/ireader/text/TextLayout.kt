/*
 * Lays out text into lines for a reading page, then draws those lines, the selection highlight and
 * the two selection handles. Construction runs buildLayout once. It splits the text into
 * paragraphs at line feeds, measures character widths per metric-affecting span and bidi run, and
 * picks greedy line breaks with optional hyphenation. Each line goes through addLine into the
 * packed lineData array and the per-line Directions in lineInfos. The queries (getLineStart,
 * getLineTop, getPosition, getLineForOffset and the rest) and both draw methods read only those
 * arrays plus mLineJustifySpacing, so they are valid only after a build; reflow clears that state
 * and rebuilds it, and the scratch MeasuredText and font metrics exist only while a build runs.
 */
package com.example.newbiechen.ireader.text

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.Selection
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AlignmentSpan
import android.text.style.LeadingMarginSpan
import android.text.style.LineHeightSpan
import android.text.style.MetricAffectingSpan
import android.text.style.ParagraphStyle
import android.text.style.RelativeSizeSpan
import android.text.style.ReplacementSpan
import android.text.style.TabStopSpan
import android.util.SparseArray

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.text.TextDirectionHeuristicCompat
import androidx.core.text.TextDirectionHeuristicsCompat

import app.common.FontHelper
import app.common.LocaleUtil as LocaleHelper
import app.common.isJustify
import app.view2.AppUtils as ContextHelper
import app.util.ColorUtils
import app.text.layout.engine.core.Directions
import app.text.layout.engine.core.MeasuredText
import app.text.compat.SpanPaint
import app.text.compat.TabStops
import app.text.compat.TextLine
import app.text.compat.TextRunCompat

import com.blankj.utilcode.R

import de.mfietz.jhyphenator.Hyphenator

import java.text.Bidi
import java.text.BreakIterator
import java.util.HashMap
import java.util.Locale

import net.nightwhistler.htmlspanner.spans.CenterSpan
import net.nightwhistler.htmlspanner.spans.HtmlImageSpan
import net.nightwhistler.htmlspanner.spans.LineHeightSpanImpl
import net.nightwhistler.htmlspanner.spans.ParagraphMarginSpan
import net.nightwhistler.htmlspanner.spans.TextIndentSpan
import net.nightwhistler.htmlspanner.style.StyleValue

import org.ElvaNor.arch.config.ReadSettings
import org.ElvaNor.book.R as BookR

import ui.ext.dpValue

/**
 * 表示一个已经预排版的文本数据.
 */
class TextLayout(
        var mText: CharSequence,
        start: Int,
        end: Int,
        val mPaint: SpanPaint,
        var layoutWidth: Int,
        private val mAlignment: Layout.Alignment,
        textDir: TextDirectionHeuristicCompat,
        var maxLineWidth: Float
) {

    /**
     * Number of lines stored so far. addLine increments it, and the binary searches in
     * getLineForOffset and getLineForVertical use it as their upper bound.
     */
    var lineCount = 0
    /**
     * Extra leading computed for the most recent line. A line that holds a non-empty HtmlImageSpan
     * reuses the value of the line before it instead of computing its own.
     */
    private var lineSpacingExtra = 0

    /**
     * Paint for the selection highlight. Every drawSelection call that has a path to draw sets its
     * color, from the display state or from the note style.
     */
    private val selectionPaint: Paint = Paint()
    /**
     * Per-line extra width added at each justification gap, keyed by line index. Lines absent from
     * it get 0 through getExtraSpacing, and reflow clears it before laying out again.
     */
    private val mLineJustifySpacing: SparseArray<Float> by lazy { SparseArray<Float>() }

    /**
     * Scratch font metrics filled while measuring. It is set to null after each build, so
     * buildLayout can run only after init or reflow has put a fresh instance here.
     */
    private var fontMetrics: Paint.FontMetricsInt? = Paint.FontMetricsInt()

    /**
     * Line break opportunities per paragraph, keyed by paragraph index within the text. Entries
     * persist across reflow, so a paragraph at the same index reuses its stored breaks.
     */
    private val lineBreakCache = HashMap<Int, IntArray>()

    /**
     * The start handle uses the end drawable in an RTL locale and the start drawable otherwise, so
     * the handle shape mirrors with the layout direction.
     */
    private val selectHandleStart: Drawable = (if (LocaleHelper.isRtl()) BookR.drawable.text_select_handle_start else
        BookR.drawable.text_select_handle_end).let {
        val context = ContextHelper.getContext()
        // An id equal to one of these two attributes is loaded through the theme attribute lookup;
        // any other id is loaded as a drawable resource.
        if (it == R.attr.selectableItemBackground || it == R.attr.actionBarItemBackground) {
            ContextHelper.getAttrDrawable(context, it)
        } else {
            AppCompatResources.getDrawable(context, it) as Drawable
        }
    }

    /**
     * Mirror of selectHandleStart: the end drawable in a left-to-right locale and the start
     * drawable in RTL.
     */
    private val selectHandleEnd: Drawable = when {
        LocaleHelper.isRtl() -> BookR.drawable.text_select_handle_end
        else -> BookR.drawable.text_select_handle_start
    }.let {
        val context = ContextHelper.getContext()
        if (it == R.attr.selectableItemBackground || it == R.attr.actionBarItemBackground) {
            ContextHelper.getAttrDrawable(context, it)
        } else {
            AppCompatResources.getDrawable(context, it) as Drawable
        }
    }
    private val locale: Locale = LocaleHelper.getLocale()

    /**
     * Reused by every drawSelection call and reset at its start, so no path is allocated per
     * frame.
     */
    private val selectionPath = Path()

    /**
     * Gap that getLineBottom adds below the descent; the selection handles hang from that point.
     */
    private val handleMargin = 2f.dpValue

    /**
     * Property initializers and init blocks run in declaration order, so the typeface is on the
     * paint before the second init block measures the text.
     */
    init {
        mPaint.run { typeface = FontHelper.loadTypeface() }
    }

    /**
     * One Directions entry per line, grown together with lineData in addLine. Entry i describes
     * the visual runs of line i.
     */
    var lineInfos = arrayOfNulls<Directions>(8)

    /**
     * Four ints per line: start offset (bit 29 = has tabs, bits 30-31 = direction),
     * top, ascent and the hyphenation flag.
     */
    var lineData = IntArray(8)

    /**
     * Scratch buffer for the chars, widths and bidi levels of the paragraph being measured. It is
     * recycled and set to null once layout finishes.
     */
    private var textBuffer: MeasuredText? = MeasuredText.obtain()
    private val hasSpans: Boolean = mText is Spanned
    private val textDirection: TextDirectionHeuristicCompat = textDir

    /**
     * This block must stay below the lineInfos, lineData and textBuffer declarations, because
     * buildLayout writes to them and they are initialized in declaration order.
     */
    init {
        buildLayout(mText, start, end, mPaint, this.layoutWidth, textDir, maxLineWidth)
        // After the build only lineData, lineInfos and mLineJustifySpacing are needed. Queries and
        // drawing never touch the scratch buffer or the metrics.
        MeasuredText.recycle(textBuffer)
        this.textBuffer = null
        this.fontMetrics = null
    }

    /**
     * Get the primary horizontal position for the specified text offset.
     * This is the location where a new character would be inserted in
     * the paragraph's primary direction.
     */
    fun getPrimaryHorizontal(
            line: Int,
            offset: Int
    ): Float {
        // Each Directions entry is a pair: the run start relative to the line, then the run length
        // in the low 26 bits with the bidi level in the bits from 26 up.
        val lineIdx = getLineForOffset(offset)
        val lineStart = getLineStart(lineIdx)
        val lineEnd = getLineEnd(lineIdx)

        val dirs = lineInfos[lineIdx]!!.directions

        // trailing tells getPosition to measure at the trailing edge of the character before
        // offset. It can only become true when offset sits at a run boundary or at the line end.
        var trailing = false

        run bidiBlock@{
            var levelAt = -1
            var i = 0
            while (i < dirs.size) {
                val start = lineStart + dirs[i]
                var limit = (start + (dirs[i + 1] and 0x3ffffff))
                if (limit > lineEnd) {
                    limit = lineEnd
                }
                // A run containing offset sets levelAt only when offset is the run's first
                // character.
                if ((offset >= start) && (offset < limit)) {
                    if (offset > start) {
                        // an offset inside a run is never trailing
                        return@bidiBlock
                    }
                    levelAt = (dirs[i + 1] ushr 26) and 0x3f
                    break
                }
                i += 2
            }

            // No run contains offset, which happens at the line end. The paragraph level is used
            // instead: 0 for a left-to-right line and 1 otherwise.
            if (levelAt == -1) {
                levelAt = if (getLineDirection(lineIdx) == 1) 0 else 1
            }

            var levelBefore = -1
            // At the line start there is no character to the left, so the paragraph level stands
            // in for it.
            if (offset != lineStart) {
                // Shift down by 1 so that we can get the character to our left.
                val prev = offset - 1
                var j = 0
                while (j < dirs.size) {
                    val start = lineStart + dirs[j]
                    var limit = (start + (dirs[j + 1] and 0x3ffffff))
                    if (limit > lineEnd) {
                        limit = lineEnd
                    }
                    if ((prev >= start) && (prev < limit)) {
                        levelBefore = (dirs[j + 1] ushr 26) and 0x3f
                        break
                    }
                    j += 2
                }
            } else {
                levelBefore = if (getLineDirection(lineIdx) == 1) 0 else 1
            }

            // Example: on a left-to-right line, an offset at the first character of a level-1 run
            // whose left neighbour has level 0 gives trailing = 0 < 1 = true. A boundary from
            // level 1 back to level 0 gives false.
            trailing = levelBefore < levelAt
        }

        return getPosition(offset, trailing, line, false)
    }

    /**
     * Appends a line to the line data and returns the top of the following line.
     */
    fun addLine(
            sequence: CharSequence,
            start: Int,
            end: Int,
            spacingBefore: Int,
            spacingAfter: Int,
            top: Int,
            spacingMult: Float,
            spans: Array<LineHeightSpan>?,
            iss: IntArray?,
            fmi: Paint.FontMetricsInt,
            hasTab: Boolean,
            bs: ByteArray?,
            dir: Int,
            easy: Boolean,
            cs: CharArray,
            widthStart: Int,
            textPaint: SpanPaint
    ): Int {
        var spacingBefore = spacingBefore
        var spacingAfter = spacingAfter
        // Any multiplier other than 1 turns on extra leading proportional to the line height
        // below.
        val isJustify = spacingMult != 1.0f
        // Line n uses lineData[4n..4n+3]. This call also writes the start and top slots of line
        // n+1, which is how getLineStart(n+1) and getLineEnd(n) work for the last line.
        val lineInfo = lineCount * 4
        val res = lineInfo + 4
        val updateInfo = res + 1
        // Both arrays grow together to twice the needed index, so index lineCount stays valid in
        // lineInfos as well. Example: for the second line lineInfo is 4 and updateInfo is 9, which
        // exceeds the initial 8 and grows both arrays to 18.
        if (updateInfo >= lineData.size) {
            val num = (if (updateInfo <= 4) 8 else updateInfo * 2)
            val new = arrayOfNulls<Directions>(num)
            System.arraycopy(lineInfos, 0, new, 0, lineInfos.size)
            lineInfos = new

            val new2 = IntArray(num)
            System.arraycopy(lineData, 0, new2, 0, lineData.size)
            lineData = new2
        }
        var spanEndsCount = 0
        // The cast requires Spanned text; a plain CharSequence throws here.
        val sb = sequence as Spanned
        // Non-empty image spans in the line are collected. When any exist, the line skips
        // line-height spans and reuses the previous extra leading.
        val spans2 = sb.getSpans(start, end, HtmlImageSpan::class.java)

        var ellipsizeSpans: Array<Any?>? = null
        var ellipsizeStarts: IntArray? = null
        var ellipsizeEnds: IntArray? = null
        var ellipsizeFlags: IntArray? = null

        val l = spans2.size
        if (l > 0) {
            ellipsizeSpans = arrayOfNulls(l)
            ellipsizeStarts = IntArray(l)
            ellipsizeEnds = IntArray(l)
            ellipsizeFlags = IntArray(l)
        }

        for (i7 in 0 until spans2.size) {
            val span = spans2[i7]
            val spanStart = sb.getSpanStart(span)
            val spanEnd = sb.getSpanEnd(span)

            if (spanStart != spanEnd) {
                val spanFlag = sb.getSpanFlags(span)
                ellipsizeSpans!![spanEndsCount] = span
                ellipsizeStarts!![spanEndsCount] = spanStart
                ellipsizeEnds!![spanEndsCount] = spanEnd
                ellipsizeFlags!![spanEndsCount] = spanFlag
                spanEndsCount += 1
            }
        }
        val hasTabOrEmpty = spanEndsCount > 0
        // 高度调整
        if (spans != null) {
            fmi.apply {
                ascent = spacingBefore
                descent = spacingAfter
            }

            if (!hasTabOrEmpty) {
                val sizeSpans = sb.getSpans<RelativeSizeSpan>(
                        start, end, RelativeSizeSpan::class.java
                )

                var insertPoint = 0
                var ellipsizeSpans: Array<Any?>? = null
                var ellipsizeStarts: IntArray? = null
                var ellipsizeEnds: IntArray? = null
                var ellipsizeFlags: IntArray? = null

                val l = sizeSpans.size
                if (l > 0) {
                    ellipsizeSpans = arrayOfNulls<Any?>(l)
                    ellipsizeStarts = IntArray(l)
                    ellipsizeEnds = IntArray(l)
                    ellipsizeFlags = IntArray(l)
                }

                for (count in 0 until sizeSpans.size) {
                    val span = sizeSpans[count]
                    val spanStart = sb.getSpanStart(span)
                    val spanEnd = sb.getSpanEnd(span)

                    if (spanStart != spanEnd) {
                        val flag = sb.getSpanFlags(span)
                        ellipsizeSpans!![insertPoint] = span
                        ellipsizeStarts!![insertPoint] = spanStart
                        ellipsizeEnds!![insertPoint] = spanEnd
                        ellipsizeFlags!![insertPoint] = flag
                        insertPoint += 1
                    }
                }

                // Starts at 1, so a line with no RelativeSizeSpan, or with only shrinking ones,
                // uses the normal text size.
                var largest = 1f
                for (count in 0 until insertPoint) {
                    val span = ellipsizeSpans!![count] as RelativeSizeSpan
                    largest = Math.max(largest, span.sizeChange)
                }

                // iss[i6] is the top that buildLayout recorded for the span at index i6. It is
                // passed to the span as the top of the line where the span began.
                for (i6 in spans.indices) {
                    if (spans[i6] is LineHeightSpanImpl) {
                        val lineHeightSpan = spans[i6] as LineHeightSpanImpl
                        lineHeightSpan.relativeSize = largest
                        val textSize = ReadSettings.textSize.toFloat().dpValue
                        val height = lineHeightSpan.height
                        val unit = height.unit
                        // PX heights are converted as density values. EM heights scale the text
                        // size by the largest relative size on the line. Any other unit is a
                        // multiple of the line's descent minus ascent.
                        val lineHeight = if (unit == StyleValue.Unit.PX) {
                            height.intValue.toFloat().dpValue
                        } else if (unit == StyleValue.Unit.EM) {
                            lineHeightSpan.relativeSize * textSize * height.floatValue
                        } else {
                            height.floatValue * (fmi.descent - fmi.ascent)
                        }
                        // Only the ascent moves, so the extra height goes above the text. Example:
                        // descent 5, ascent -20 and a factor 1.5 give 37.5, so ascent becomes (5 -
                        // 37.5).toInt() = -32.
                        fmi.ascent = (fmi.descent - lineHeight).toInt()
                    } else if (spans[i6] is LineHeightSpan.WithDensity) {
                        (spans[i6] as LineHeightSpan.WithDensity).chooseHeight(
                                sequence, start, end, iss!![i6], top, fmi, textPaint
                        )
                    } else {
                        spans[i6].chooseHeight(
                                sequence, start, end, iss!![i6], top, fmi
                        )
                    }
                }
            }
            // Whatever the spans chose replaces the measured ascent and descent for the rest of
            // the method.
            spacingBefore = fmi.ascent
            spacingAfter = fmi.descent
        }

        val extra = if (hasTabOrEmpty) {
            lineSpacingExtra
        } else if (isJustify) {
            // Rounded half away from zero. Example: ascent -20, descent 5 and multiplier 1.2 give
            // 25 * 0.2 = 5.0, so extra is 5. Multiplier 0.8 gives -5.0, then -5.5, truncated to
            // -5.
            val newDesc2 = (spacingAfter - spacingBefore).toDouble() * (spacingMult - 1).toDouble()
            (if (newDesc2 >= 0) newDesc2 + 0.5 else -(-newDesc2 + 0.5)).toInt()
        } else {
            0
        }

        lineSpacingExtra = extra

        // This is lineData. Slots 0 to 2 of the line receive the start offset, the top and the
        // ascent.
        val tabStops = lineData
        tabStops[lineInfo + 0] = start
        tabStops[lineInfo + 1] = top
        tabStops[lineInfo + 2] = spacingBefore

        // The line is never lower than the font's top-to-bottom height.
        val leadingSpacingCount = spacingAfter - spacingBefore + extra
        val leadingSpacingMinLimit = fmi.bottom - fmi.top

        // Example: top 100, ascent -20, descent 5, extra 0 and font top -24 with bottom 6 give
        // max(25, 30) = 30, so the next line starts at 130.
        val leadingSpacingLimited = (top + (if (leadingSpacingCount < leadingSpacingMinLimit)
            leadingSpacingMinLimit else leadingSpacingCount))

        // These write the next line's start and top. The next addLine call writes the same slots
        // again as its own start and top.
        tabStops[res] = end
        tabStops[updateInfo] = leadingSpacingLimited

        if (hasTab) {
            // Bit 29 marks a tab. Start offsets must therefore stay below 2^29, and every reader
            // masks them with 0x1fffffff.
            tabStops[lineInfo] = (tabStops[lineInfo] or 0x20000000)
        }
        // The direction, 1 or -1, fills bits 30 and 31. -1 shl 30 sets both bits, so an arithmetic
        // shr 30 in getLineDirection gives back -1.
        tabStops[lineInfo] = (tabStops[lineInfo] or (dir shl 30))
        // easy means no bidi levels were computed, so the whole line is one left-to-right run.
        if (easy) {
            lineInfos[lineCount] = Directions.DIRS_ALL_LEFT_TO_RIGHT
        } else {
            val e3 = lineInfos
            var lineDirections = Directions.DIRS_ALL_LEFT_TO_RIGHT
            // bs, cs and lstart are indexed from the paragraph start widthStart, not from the
            // start of the text.
            val lstart = start - widthStart
            val len = end - start
            if (len != 0) {
                val levels = bs!!
                // baseLevel is 0 for a left-to-right paragraph and 1 otherwise. runCount counts
                // one run plus one for each change of embedding level along the line.
                val baseLevel = if (dir == 1) 0 else 1
                val startLevel = levels[lstart].toInt()
                var lastLevel = startLevel
                var runCount = 1
                for (i in lstart + 1 until lstart + len) {
                    val level = levels[i].toInt()
                    if (level != lastLevel) {
                        runCount++
                        lastLevel = level
                    }
                }

                // trailing whitespace of a line opposite to the paragraph direction forms its own run
                var visLen = len
                if ((lastLevel and 1) != (baseLevel and 1)) {
                    // A line feed at the end stops the scan at once, so only the feed leaves the
                    // visible length; otherwise trailing spaces and tabs are dropped. Example: "ab
                    // " with len 4 gives visLen 2 and one more run.
                    while (--visLen >= 0) {
                        val ch = cs[lstart + visLen]
                        if (ch == '\n') {
                            --visLen
                            break
                        }
                        if (ch != ' ' && ch != '\t') {
                            break
                        }
                    }
                    ++visLen
                    if (visLen != len) {
                        runCount++
                    }
                }

                // A single run at the base level needs no array, so the shared all-LTR or all-RTL
                // constant is used.
                if (runCount == 1 && startLevel == baseLevel) {
                    lineDirections = if ((startLevel and 1) != 0) {
                        Directions.DIRS_ALL_RIGHT_TO_LEFT
                    } else {
                        Directions.DIRS_ALL_LEFT_TO_RIGHT
                    }
                } else {
                    // ld[0] is left at 0, the first run's start. Each level change closes the
                    // current run by writing its length with the level bits, then opens the next
                    // run with its start offset.
                    val runLength = runCount * 2
                    val ld = IntArray(runLength)
                    var maxLevel = startLevel
                    var minLevel = startLevel
                    var curLevel = startLevel
                    var levelBits = startLevel shl 26
                    var n = 1
                    var prev = lstart
                    val visEnd = lstart + visLen
                    // The levels are walked only up to visEnd; the trailing blanks become a
                    // separate run below.
                    for (i in lstart until visEnd) {
                        val level = levels[i].toInt()
                        if (level != curLevel) {
                            if (level > maxLevel) {
                                maxLevel = level
                            } else if (level < minLevel) {
                                minLevel = level
                            }
                            ld[n++] = levelBits or (i - prev)
                            ld[n++] = i - lstart
                            prev = i
                            levelBits = level shl 26
                            curLevel = level
                        }
                    }
                    ld[n] = (visEnd - prev) or levelBits
                    // The trailing whitespace run is appended at the base level, starting at
                    // visLen.
                    if (visLen < len) {
                        ld[++n] = visLen
                        ld[++n] = (baseLevel shl 26) or (len - visLen)
                    }

                    // When the lowest level has the same parity as the base, it is raised by one
                    // and runs are reversed only if a higher level remains; otherwise any line
                    // with more than one run is reordered.
                    val swapRuns = if ((minLevel and 1) == baseLevel) {
                        minLevel += 1
                        maxLevel > minLevel
                    } else {
                        runCount > 1
                    }
                    if (swapRuns) {
                        // reverse the visual order of runs, highest level first
                        var level = maxLevel - 1
                        // For each level from maxLevel - 1 down to minLevel, every maximal
                        // sequence of runs at that level or above is reversed pair by pair.
                        // Example: runs at levels 1, 2, 1 on a level-0 line give maxLevel 2 and
                        // minLevel 1, so one pass at level 1 reverses all three.
                        while (level >= minLevel) {
                            var i = 0
                            while (i < runLength) {
                                if (levels[lstart + ld[i]] >= level) {
                                    var e = i + 2
                                    while (e < runLength && levels[lstart + ld[e]] >= level) {
                                        e += 2
                                    }
                                    var low = i
                                    var hi = e - 2
                                    while (low < hi) {
                                        var x = ld[low]
                                        ld[low] = ld[hi]
                                        ld[hi] = x
                                        x = ld[low + 1]
                                        ld[low + 1] = ld[hi + 1]
                                        ld[hi + 1] = x
                                        low += 2
                                        hi -= 2
                                    }
                                    i = e + 2
                                }
                                i += 2
                            }
                            level--
                        }
                    }
                    // Directions wraps the run array. draw, getPrimaryHorizontal and
                    // addSelectionRects read it back as start and length-with-level pairs.
                    lineDirections = Directions(ld)
                }
            }
            e3[lineCount] = lineDirections
        }
        // Returns the top of the following line, which buildLayout passes to the next addLine call
        // as its top.
        lineCount += 1
        return leadingSpacingLimited
    }

    /**
     * Rebuilds all lines from the current text.
     */
    fun reflow() {

        // Both arrays start again at 8 entries; addLine grows them as lines arrive.
        this.lineInfos = arrayOfNulls(8)
        this.lineData = IntArray(this.lineInfos.size)
        // buildLayout needs a live buffer and live metrics, and the constructor released both
        // after the first build.
        this.textBuffer = MeasuredText.obtain()
        this.fontMetrics = Paint.FontMetricsInt()
        lineCount = 0
        mLineJustifySpacing.clear()
        val text = mText
        // Always lays out the whole text, whatever range the constructor was given. The stored
        // width, direction and maxLineWidth apply, so set layoutWidth or maxLineWidth before
        // calling this to lay out with new values.
        buildLayout(
                text, 0, text.length,
                this.mPaint, this.layoutWidth, this.textDirection, maxLineWidth
        )

        MeasuredText.recycle(textBuffer)
        this.textBuffer = null
        this.fontMetrics = null
    }

    /**
     * Returns the tab stops of the paragraph the line starts, or null when the line has none.
     */
    fun getTabStops(line: Int): TabStops? {
        // Only lines flagged with bit 29 can have tab stops. Spans are searched from the line
        // start up to the next TabStopSpan transition.
        if (hasSpans && (hasTabs(line))) {
            val sb = mText as Spanned
            val i2 = (lineData[line * 4 + 0].and(0x1fffffff))
            val end = sb.nextSpanTransition(i2, sb.length, TabStopSpan::class.java)

            val spans = getSpansOrEmpty(
                    sb, i2, end, TabStopSpan::class.java
            )

            if (!spans.isEmpty()) {
                // The same interval of 20 is passed to TabStops by draw, getPosition and
                // buildLayout, so measuring and drawing place tabs alike only while these values
                // match.
                val defaultTabStop = 20
                return TabStops(defaultTabStop, spans)
            }
        }

        return null
    }

    /**
     * Adds the rectangles of the selected range [start, end) on the given line to [path].
     * With [noSelect] only a thin underline at the bottom is added.
     */
    fun addSelectionRects(
            line: Int,
            start: Int,
            end: Int,
            top: Int,
            bottom: Int,
            path: Path,
            noSelect: Boolean
    ) {
        // Start offset of this line; run starts in dirs are relative to it.
        val paragraphStart = (lineData[line * 4 + 0]
                .and(0x1fffffff))

        var paragraphEnd = getLineStart(line + 1)
        val dirs = lineInfos[line]
        // 从后往前扫荡
        while (paragraphEnd > paragraphStart) {
            val index = paragraphEnd - 1
            // Trailing line feeds and spaces are excluded, so the highlight stops at the last
            // visible character.
            if (mText[index] != '\n' && mText[index] != ' ') {
                break
            }
            paragraphEnd = index
        }

        var i = 0
        while (i < dirs!!.directions.size) {
            val runs = dirs.directions
            val start2 = paragraphStart + runs[i]
            var end3 = start2 + (runs[i + 1].and(0x3ffffff))
            if (end3 > paragraphEnd) {
                end3 = paragraphEnd
            }

            // Each run that overlaps [start, end] adds the overlap. left and right are sorted
            // because in a right-to-left run the start offset lies to the right.
            if ((start <= end3) && (end >= start2)) {
                val start3 = Math.max(start, start2)
                val end4 = Math.min(end, end3)
                if (start3 != end4) {
                    val left = getPosition(start3, false, line, false)
                    val right = getPosition(end4, true, line, false)
                    val f = Math.min(left, right)
                    val f2 = Math.max(left, right)
                    // Underline mode draws a strip 1dp high that ends at bottom.
                    if (noSelect) {
                        val f3 = bottom.toFloat()
                        path.addRect(f, f3 - 1f.dpValue, f2, f3, Path.Direction.CW)
                    } else {
                        val bottomTop = 2f.dpValue

                        val f3 = top.toFloat()
                        val f4 = bottom.toFloat()
                        // Keeps the rectangle at least the text height plus 2dp tall even when top
                        // is below that point. Example: bottom 130 and text height 28 give
                        // tempBottom 100, so a top of 110 is raised to 100.
                        val tempBottom = f4 - (textPaintHeight() + bottomTop)

                        path.addRect(f, if (f3 > tempBottom) tempBottom else f3, f2, f4, Path.Direction.CW)
                    }
                }
            }
            i += 2
        }
    }

    /**
     * Height from ascent to descent of the base paint; the line's own metrics are not consulted.
     */
    private fun textPaintHeight(): Float = mPaint.descent() - mPaint.ascent()

    /**
     * Draws the highlight of the current selection on the lines [firstLine, lastLine]
     * and, while [isDisplaying] and not [noSelect], the two selection handles.
     */
    fun drawSelection(
            canvas: Canvas, firstLine: Int, lastLine: Int,
            top: Int,
            bottom: Int, isDisplaying: Boolean, noSelect: Boolean
    ) {
        val highlight = selectionPath

        // Offsets come from the Selection spans on mText. -1 on either side, or an empty range,
        // leaves the path empty, and then nothing is drawn.
        var start = Selection.getSelectionStart(mText)
        var end = Selection.getSelectionEnd(mText)
        highlight.reset()
        if ((start != -1 && end != -1) && (start != end)) {
            // When the anchor lies after the cursor, the two are swapped so that start <= end for
            // the line math below.
            if (end < start) {
                val temp = end
                end = start
                start = temp
            }

            var startLine = getLineForOffset(start)
            var endLine = getLineForOffset(end)

            // Lines outside [firstLine, lastLine] are cut off. start moves to the first visible
            // line's start, and end moves to the start of the line after the last visible one.
            if (startLine < firstLine) {
                start = (lineData[firstLine * 4 + 0].and(0x1fffffff))
                startLine = firstLine
            }
            if (endLine > lastLine) {
                end = getLineStart(lastLine + 1)
                endLine = lastLine
            }


            val top = getLineTop(startLine)
            var bottom = getLineBottom(endLine)
            val bottomOffset = getLineBottomOffset(endLine)

            // The bottom is the lower of two values: the baseline plus descent plus the handle
            // margin, and the top of the next line. The highlight therefore never runs into the
            // next line.
            bottom = if (bottom > bottomOffset) (bottomOffset) else bottom

            if (startLine == endLine) {
                // The last argument is true only while not displaying and while the note style is
                // 4. It switches the rectangles to underlines.
                addSelectionRects(
                        startLine, start, end, top,
                        bottom, highlight,
                        !isDisplaying
                                && (ReadSettings.noteStyle == 4)
                )
            } else {
                val bottom1 = getLineBottom(startLine)
                val bottomOffset1 = getLineBottomOffset(startLine)

                val height = if (bottom1 > bottomOffset1) (bottomOffset1) else bottom1
                addSelectionRects(
                        startLine, start, getLineEnd(startLine),
                        top, height, highlight,
                        !isDisplaying
                                && (ReadSettings.noteStyle == 4)
                )

                // 中间的行都是高亮的
                for (line in startLine + 1 until endLine) {

                    val bottom2 = getLineBottom(line)
                    val bottomOffset1 = getLineBottomOffset(line)

                    val height1 = if (bottom2 > bottomOffset1) (bottomOffset1) else bottom2

                    addSelectionRects(
                            line, getLineStart(line), getLineEnd(line),
                            getLineTop(line), height1,
                            highlight,
                            !isDisplaying
                                    && (ReadSettings.noteStyle == 4)
                    )
                }

                val bottom2 = getLineBottom(endLine)
                val bottomOffset2 = getLineBottomOffset(endLine)
                // 最后一行是右半边的位置
                val height1 = if (bottom2 > bottomOffset2) (bottomOffset2) else bottom2

                addSelectionRects(
                        endLine, getLineStart(endLine), end,
                        getLineTop(endLine), height1,
                        highlight,
                        !isDisplaying
                                && (ReadSettings.noteStyle == 4)
                )
            }

        }

        // The highlight is clipped to the top and bottom parameters, not to the line bounds
        // computed above, unless noSelect is set. With an empty path the method returns before
        // drawing any handle.
        if (!selectionPath.isEmpty) {
            if (isDisplaying) {
                // While displaying, the color is built from the main color resource and 0.3;
                // otherwise the color of the current note style is used.
                selectionPaint.color =
                        v.a0.b.o0(
                                ContextCompat.getColor(ContextHelper.getContext(), BookR.color.main),
                                0.3f
                        )
            } else {
                selectionPaint.color =
                        ColorUtils.getNoteColor(ReadSettings.noteStyle)
            }
            canvas.save()
            if (!noSelect) {
                canvas.clipRect(0, top, layoutWidth, bottom)
            }

            canvas.drawPath(highlight, selectionPaint)

            canvas.restore()
        } else {
            return
        }

        if (isDisplaying && !noSelect) {


            // Handles are placed from the unclipped selection read again here. Each handle is
            // drawn only when its own line lies between firstLine and lastLine.
            val selectionStart = Selection.getSelectionStart(mText)
            val selectionEnd = Selection.getSelectionEnd(mText)

            val minSelectLoc = Math.min(selectionStart, selectionEnd)
            val maxSelectLoc = Math.max(selectionStart, selectionEnd)

            val h = getLineForOffset(minSelectLoc)
            // The start handle hangs below the start line, at the x of the leading edge of the
            // first selected character.
            val y2 = getLineBottom(h)

            val x2 = getPosition(minSelectLoc, false, h, false)


            if ((firstLine <= h) && (lastLine >= h)) {
                val selectHandleStart = selectHandleStart
                // In an RTL locale the start handle extends to the left of x; otherwise it extends
                // to the right.
                if (LocaleHelper.isRtl()) {
                    // left handle begin
                    selectHandleStart.setBounds(
                            (x2 - selectHandleStart.intrinsicWidth).toInt(),
                            y2,
                            x2.toInt(),
                            y2 + this.selectHandleStart.intrinsicHeight
                    )
                } else {
                    selectHandleStart.setBounds(
                            x2.toInt(),
                            y2,
                            (x2 + selectHandleStart.intrinsicWidth).toInt(),
                            y2 + this.selectHandleStart.intrinsicHeight
                    )
                }
                this.selectHandleStart.draw(canvas)
            }

            // right handle begin
            // find the last handle line
            var i = getLineForOffset(maxSelectLoc)
            val x: Float
            val y: Int

            // 可以确定的一点是, 当end处于一行开头的时候, 那么后一行的start的值一定等于这个end
            if (getLineStart(i) == maxSelectLoc) {
                // Such an end belongs visually to the previous line, so the handle goes at that
                // line's end: its indent plus its trimmed width.
                i--
                y = getLineBottom(i)
                x = getLineIndent(i).toFloat() + getLineWidth(i, null,
                        false
                )
            } else {
                y = getLineBottom(i)
                // Otherwise the handle sits at the trailing edge of the last selected character.
                x = getPosition(maxSelectLoc, true, i, false)
            }

            if ((firstLine <= i) && (lastLine >= i)) {
                val selectHandleEnd = selectHandleEnd
                // The end handle extends to the right of x in an RTL locale and to the left
                // otherwise, mirroring the start handle.
                if (LocaleHelper.isRtl()) {
                    selectHandleEnd.setBounds(
                            x.toInt(),
                            y,
                            ((x + selectHandleEnd.intrinsicWidth).toInt()),
                            y + this.selectHandleEnd.intrinsicHeight
                    )
                } else {
                    selectHandleEnd.setBounds(
                            (x - selectHandleEnd.intrinsicWidth).toInt(),
                            y,
                            x.toInt(),
                            y + this.selectHandleEnd.intrinsicHeight
                    )
                }

                this.selectHandleEnd.draw(canvas)
            }
        }
    }

    /**
     * Draws lines firstLine through lastLine inclusive, each on its stored baseline. A firstLine
     * greater than lastLine draws nothing.
     */
    fun draw(canvas: Canvas, firstLine: Int, lastLine: Int) {
        // lineTop and lineStart are read once here and then carried forward from each line's end
        // and bottom.
        val lineRange = firstLine * 4

        var lineTop = lineData[lineRange + 1]
        var lineStart = lineData[lineRange + 0].and(0x1fffffff)
        var spans: Array<ParagraphStyle> = EMPTY_PARAGRAPH_SPANS

        val paint = mPaint
        val buf = mText
        var paraAlign = mAlignment
        // One pooled TextLine is reused for every line and recycled after the loop.
        val tl = TextLine.obtain()

        if (firstLine <= lastLine) {
            var tabStops: TabStops? = null
            var tabStopsIsInitialized = false
            var paraSpanEnd = 0
            var lineNum = firstLine
            while (true) {
                val start = lineStart
                val lineNew = lineNum + 1
                val lineEnd = getLineStart(lineNew)

                // Trailing spaces, tabs and the line feed are not drawn, except on the last line.
                val end = getTrimmedLineEnd(lineNum, start, lineEnd)

                val lineBottom = getLineTop(lineNew)

                // getLineMargin returns the baseline, which is the top minus the ascent.
                val baseline = getLineMargin(lineNum)
                val dir = getLineDirection(lineNum)
                var right = layoutWidth

                var x = 0
                if (hasSpans) {
                    val buffer = buf as Spanned

                    val textLength = buf.length
                    // A line starts a paragraph when it sits at offset 0 or follows a line feed.
                    // Leading margin spans use this to choose the first-line margin or the margin
                    // for the other lines.
                    val first = start == 0 || buf.get(start - 1) == '\n'
                    // Paragraph spans are fetched again only at the first drawn line, or at a
                    // paragraph start past the previous span transition. Lines in between reuse
                    // them.
                    if (start >= paraSpanEnd && (lineNum == firstLine
                                    || first)) {
                        paraSpanEnd = buffer
                                .nextSpanTransition(
                                        start, textLength,
                                        ParagraphStyle::class.java
                                )
                        spans = getSpansOrEmpty(
                                buffer, start, paraSpanEnd,
                                ParagraphStyle::class.java
                        )
                        paraAlign =
                                mAlignment
                        // The last AlignmentSpan in the array wins; without one, the layout's
                        // alignment applies.
                        for (style in spans.indices.reversed()) {
                            if (spans[style] is AlignmentSpan) {
                                paraAlign =
                                        (spans[style] as AlignmentSpan)
                                                .alignment
                                break
                            }
                        }

                        // Tab stops depend on the paragraph spans, so they are rebuilt on the next
                        // line that has a tab.
                        tabStopsIsInitialized = false
                    }

                    val length = spans.size

                    for (spNum in 0 until length) {
                        if (spans[spNum] is LeadingMarginSpan) {
                            val span = spans[spNum] as LeadingMarginSpan

                            val margin = if (span is TextIndentSpan) {
                                span.getLeadingMargin(ReadSettings.textSize, first)
                            } else {
                                span.getLeadingMargin(first)
                            }
                            // On a right-to-left line the margin is drawn at the right edge and
                            // taken off right. Otherwise it is drawn at x and added to x.
                            if (dir == -1) {
                                span.drawLeadingMargin(
                                        canvas, paint, right,
                                        dir, lineTop, baseline,
                                        lineBottom,
                                        buf, start, end, first, null
                                )
                                right -= margin
                            } else {
                                span.drawLeadingMargin(
                                        canvas, paint, x,
                                        dir, lineTop, baseline,
                                        lineBottom,
                                        buf, start, end, first, null
                                )
                                x += margin
                            }
                        }
                    }
                }

                // 获取所有的TabStops
                val hasTab = hasTabs(lineNum)

                // Tab stops are built lazily, only for a line with a tab, and are kept until the
                // paragraph spans change.
                if (hasTab && !tabStopsIsInitialized) {
                    if (tabStops == null) {
                        tabStops = TabStops(20, spans)
                    } else {
                        tabStops.reset(20, spans)
                    }
                    tabStopsIsInitialized = true
                }

                // ALIGN_LEFT and ALIGN_RIGHT are hidden constants that follow ALIGN_CENTER
                val align = if (paraAlign.ordinal == Layout.Alignment.ALIGN_CENTER.ordinal + 1) {
                    if (dir == 1) Layout.Alignment.ALIGN_NORMAL else Layout.Alignment.ALIGN_OPPOSITE
                } else if (paraAlign.ordinal == Layout.Alignment.ALIGN_CENTER.ordinal + 2) {
                    if (dir == 1) Layout.Alignment.ALIGN_OPPOSITE else Layout.Alignment.ALIGN_NORMAL
                } else {
                    paraAlign
                }

                // z is the x where the line's text starts. Centred example: x 0, right 100 and
                // width 41 give (100 + 0 - 40) shr 1 = 30.
                val z: Float = if (align == Layout.Alignment.ALIGN_NORMAL) {
                    if (dir == 1) {
                        x.toFloat()
                    } else {
                        right.toFloat()
                    }
                } else {
                    val max = getLineWidth(lineNum, tabStops, false).toInt()
                    if (align == Layout.Alignment.ALIGN_OPPOSITE) {
                        if (dir == 1) {
                            (right - max).toFloat()
                        } else {
                            (x - max).toFloat()
                        }
                    } else {
                        ((right + x - (max and 1.inv())) shr 1).toFloat()
                    }
                }

                val directions = lineInfos[lineNum]
                // Fast path: a plain left-to-right line with no spans and no tabs is drawn with
                // one drawText call.
                if ((directions == Directions.DIRS_ALL_LEFT_TO_RIGHT) && !hasSpans && !hasTab) {
                    canvas.drawText(
                            buf, start,
                            end, z, baseline.toFloat(),
                            paint
                    )
                } else {
                    // Per-gap justification spacing and the hyphen flag are passed to TextLine
                    // together with the runs and the tab stops.
                    val spacing = getExtraSpacing(lineNum)
                    tl.initialize(
                            paint, buf,
                            start, end, dir,
                            directions, hasTab, tabStops, spacing, isHyphenated(lineNum)
                    )
                    val next = getLineBottomOffset(lineNum)
                    var drawn = false

                    // A line without tabs that is all in one direction is drawn in a single
                    // drawAligned call. The rtl flag is set for the all-RTL constant.
                    if (!tl.hasTabs) {
                        if (tl.directions == Directions.DIRS_ALL_LEFT_TO_RIGHT) {
                            tl.drawAligned(
                                    canvas, 0, tl.length, false, z,
                                    lineTop, baseline, next, false
                            )
                            drawn = true
                        } else if (tl.directions == Directions.DIRS_ALL_RIGHT_TO_LEFT) {
                            tl.drawAligned(
                                    canvas, 0, tl.length, true, z,
                                    lineTop, baseline, next, false
                            )
                            drawn = true
                        }
                    }

                    // Otherwise each run is drawn in pieces split at tabs. maxShift accumulates
                    // the advance that drawAligned returns, so each piece starts where the
                    // previous one ended.
                    if (!drawn) {
                        // 偏移量
                        var maxShift = 0f
                        val dirs = tl.directions!!.directions
                        val last = dirs.size - 2
                        var i = 0
                        while (i < dirs.size) {
                            var here = dirs[i]
                            val there = here + (dirs[i + 1].and(0x3ffffff))

                            val segmentLimit = if (there > tl.length) tl.length else there
                            val rtl = dirs[i + 1].and(0x4000000) != 0
                            // Without tabs, j starts at segmentLimit, so the inner loop runs once
                            // and draws the whole run.
                            var j = if (tl.hasTabs) here else segmentLimit

                            while (j <= segmentLimit) {
                                var codepoint = 0
                                if (tl.hasTabs && j < segmentLimit) {
                                    codepoint = tl.char!![j].toInt()
                                    // a high surrogate starts a code point made of two chars
                                    if (codepoint >= 0xD800 && codepoint < 0xDC00 && j + 1 < segmentLimit) {
                                        codepoint = Character.codePointAt(tl.char!!, j)
                                    }
                                }

                                // A piece ends at a tab or at the run limit. The last drawAligned
                                // argument is true for every piece except the one that ends the
                                // line.
                                if ((j == segmentLimit) || (codepoint == '\t'.toInt())) {
                                    val bounds = z + maxShift
                                    maxShift += tl.drawAligned(
                                            canvas, here, j, rtl,
                                            bounds, lineTop, baseline, next, (i != last || j != tl.length)
                                    )
                                    if (codepoint == '\t'.toInt()) {
                                        // After a tab the offset jumps to the next stop. f is the
                                        // line direction, 1 or -1, so the stop is looked up on the
                                        // positive distance and the sign is then restored.
                                        val f = (tl.direction).toFloat()
                                        val lineTabStops = tl.tabStops
                                        val n: Float = if (lineTabStops != null) {
                                            lineTabStops.nextTab(f * maxShift)
                                        } else {
                                            TabStops.nextDefaultStop(f * maxShift, 20)
                                        }
                                        maxShift = f * n
                                    }
                                    here = j + 1
                                }

                                j++
                            }
                            i += 2
                        }
                    }
                }
                // The loop stops after lastLine. Otherwise the next line begins at this line's
                // bottom and end.
                if (lineNum == lastLine) {
                    break
                }
                lineTop = lineBottom
                lineStart = lineEnd
                lineNum = lineNew
            }
        }
        TextLine.recycle(tl)
    }

    /**
     * Breaks the text between [chooseWidthSize] and [bufEnd] into lines, one paragraph at a time.
     */
    fun buildLayout(
            source: CharSequence, chooseWidthSize: Int, bufEnd: Int,
            paint: SpanPaint, outerWidth: Int,
            textDir: TextDirectionHeuristicCompat, maxLineWidth: Float
    ) {
        // lineCount restarts at 0, so lines are written over any existing entries from index 0 up.
        var paraStart = chooseWidthSize
        var paraEnd = bufEnd
        lineCount = 0

        val fm = this.fontMetrics
        val buffer = this.textBuffer
        // Break opportunities come from the locale that LocaleHelper returns.
        val lineBreakIterator = BreakIterator.getLineInstance(LocaleHelper.getLocale())
        val looks = source is Spanned
        val spanned: Spanned? = if (looks) source as Spanned else null

        // justify decides whether mLineJustifySpacing gets any values. Without it, lines keep
        // their natural spacing.
        val justify = LocaleHelper.isJustify()
        // Chinese and Japanese lines are justified between characters, other languages between words.
        val cjk = LocaleHelper.isChinese() || LocaleHelper.isJapanese()

        // hyphenator may be null; overflowing lines are then never split inside a word.
        val hyphenator = Hyphenator.getInstance(LocaleHelper.getLanguage())
        // iss holds, for each LineHeightSpan of the paragraph, the top passed to its chooseHeight.
        // v is the top of the next line to add.
        var iss: IntArray? = null
        var v = 0
        var paragraphIndex = 0

        // Each pass handles one paragraph, which ends just after a line feed or at bufEnd. Text of
        // length zero adds no line.
        while (paraStart <= bufEnd) {
            val newline = TextUtils.indexOf(source, '\n', paraStart, bufEnd)
            if (newline >= 0) {
                paraEnd = newline + 1
            }

            val imageCount: Int
            var restWidth: Int
            val chooseHt: Array<LineHeightSpan>?
            var firstWidth: Int
            if (spanned != null) {
                val leadingSpans = getSpansOrEmpty(spanned, paraStart, paraEnd,
                        LeadingMarginSpan::class.java)
                // firstWidth applies to the paragraph's first line and restWidth to the others.
                // Example: outer width 300, a TextIndentSpan of 32 and a margin span of 10 give
                // firstWidth 258 and restWidth 290.
                firstWidth = outerWidth
                restWidth = firstWidth
                // TextIndentSpans narrow only the first line of the paragraph; other
                // leading margin spans narrow both the first and the remaining lines.
                for (span in leadingSpans) {
                    if (span is TextIndentSpan) {
                        firstWidth -= span.getLeadingMargin(ReadSettings.textSize, true)
                    } else {
                        firstWidth -= span.getLeadingMargin(true)
                        restWidth -= span.getLeadingMargin(false)
                    }
                }

                // Only the count of non-empty image spans is used below. When any exist, the line
                // metrics stay those of the base paint instead of the span paint.
                val imageSpans = spanned.getSpans(paraStart, paraEnd, HtmlImageSpan::class.java)
                val imageLength = imageSpans.size
                var imageSet: Array<Any?>? = null
                var imageStarts: IntArray? = null
                var imageEnds: IntArray? = null
                var imageFlags: IntArray? = null
                if (imageLength > 0) {
                    imageSet = arrayOfNulls(imageLength)
                    imageStarts = IntArray(imageLength)
                    imageEnds = IntArray(imageLength)
                    imageFlags = IntArray(imageLength)
                }
                var images = 0
                for (span in imageSpans) {
                    val spanStart = spanned.getSpanStart(span)
                    val spanEnd = spanned.getSpanEnd(span)
                    if (spanStart != spanEnd) {
                        imageSet!![images] = span
                        imageStarts!![images] = spanStart
                        imageEnds!![images] = spanEnd
                        imageFlags!![images] = spanned.getSpanFlags(span)
                        images++
                    }
                }
                imageCount = images

                val sizeSpans = spanned.getSpans(paraStart, paraEnd, RelativeSizeSpan::class.java)
                val sizeLength = sizeSpans.size
                var sizeSet: Array<Any?>? = null
                var sizeStarts: IntArray? = null
                var sizeEnds: IntArray? = null
                var sizeFlags: IntArray? = null
                if (sizeLength > 0) {
                    sizeSet = arrayOfNulls(sizeLength)
                    sizeStarts = IntArray(sizeLength)
                    sizeEnds = IntArray(sizeLength)
                    sizeFlags = IntArray(sizeLength)
                }
                var sizeCount = 0
                for (span in sizeSpans) {
                    val spanStart = spanned.getSpanStart(span)
                    val spanEnd = spanned.getSpanEnd(span)
                    if (spanStart != spanEnd) {
                        sizeSet!![sizeCount] = span
                        sizeStarts!![sizeCount] = spanStart
                        sizeEnds!![sizeCount] = spanEnd
                        sizeFlags!![sizeCount] = spanned.getSpanFlags(span)
                        sizeCount++
                    }
                }

                chooseHt = getSpansOrEmpty(spanned, paraStart, paraEnd, LineHeightSpan::class.java)
                if (chooseHt.isNotEmpty()) {
                    if (iss == null || iss.size < chooseHt.size) {
                        iss = IntArray(chooseHt.size)
                    }
                    for (i in chooseHt.indices) {
                        val spanStart = spanned.getSpanStart(chooseHt[i])
                        // A span that began in an earlier paragraph gets the top of the line
                        // holding its start. A span starting here gets v, the top of this
                        // paragraph's first line.
                        iss!![i] = if (spanStart < paraStart) getLineTop(getLineForOffset(spanStart)) else v
                    }
                }
            } else {
                restWidth = outerWidth
                chooseHt = null
                imageCount = 0
                firstWidth = restWidth
            }

            // spacing before and after the paragraph
            val paraSpacingSpans = getSpansOrEmpty(spanned!!, paraStart, paraEnd, ParagraphMarginSpan::class.java)

            // The scratch arrays only ever grow, so they may be longer than len. They are indexed
            // by position within the paragraph.
            val lineChars = buffer!!
            lineChars.text = source
            lineChars.textStart = paraStart
            val len = paraEnd - paraStart
            lineChars.len = len
            lineChars.pos = 0
            val oldWidths = lineChars.widths
            if (oldWidths == null || oldWidths.size < len) {
                lineChars.widths = FloatArray(len)
            }
            val oldChars = lineChars.chars
            if (oldChars == null || oldChars.size < len) {
                lineChars.chars = CharArray(len)
            }
            TextUtils.getChars(source, paraStart, paraEnd, lineChars.chars, 0)

            // replacement spans are measured as a single object character
            if (looks) {
                val sp = source as Spanned
                val replacements = sp.getSpans(paraStart, paraEnd, ReplacementSpan::class.java)
                for (i in replacements.indices) {
                    var startInPara = sp.getSpanStart(replacements[i]) - paraStart
                    var endInPara = sp.getSpanEnd(replacements[i]) - paraStart
                    if (startInPara < 0) {
                        startInPara = 0
                    }
                    if (endInPara > len) {
                        endInPara = len
                    }
                    for (j in startInPara until endInPara) {
                        // Each char under a replacement span becomes the object replacement
                        // character, so the bidi scan and the breaking see one neutral object.
                        lineChars.chars!![j] = '\uFFFC'
                    }
                }
            }

            // Sets lineChars.dir to 1 or -1 and sets lineChars.easy; levels are filled only when
            // easy is false.
            run bidi@{
                if (textDir == TextDirectionHeuristicsCompat.LTR
                        || textDir == TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR
                        || textDir == TextDirectionHeuristicsCompat.ANYRTL_LTR) {
                    // text without right-to-left characters skips the bidi analysis
                    val text = lineChars.chars!!
                    var needsBidi = false
                    for (i in 0 until len) {
                        val c = text[i]
                        if (c in '\u0590'..'\u08FF' || c == '\u200E' || c == '\u200F'
                                || c in '\u202A'..'\u202E' || c in '\u2066'..'\u2069'
                                || c in '\uD800'..'\uDFFF' || c in '\uFB1D'..'\uFDFF'
                                || c in '\uFE70'..'\uFEFE') {
                            needsBidi = true
                            break
                        }
                    }
                    if (!needsBidi) {
                        lineChars.dir = 1
                        // An easy paragraph is treated as one left-to-right run, and addLine gives
                        // its lines the shared all-LTR directions.
                        lineChars.easy = true
                        return@bidi
                    }
                }
                val oldLevels = lineChars.levels
                if (oldLevels == null || oldLevels.size < len) {
                    lineChars.levels = ByteArray(len)
                }
                // Maps the heuristic to a direction request. Any other heuristic asks textDir
                // itself whether the paragraph is right-to-left.
                val bidiRequest = when {
                    textDir == TextDirectionHeuristicsCompat.LTR -> 1
                    textDir == TextDirectionHeuristicsCompat.RTL -> -1
                    textDir == TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR -> 2
                    textDir == TextDirectionHeuristicsCompat.FIRSTSTRONG_RTL -> -2
                    textDir.isRtl(lineChars.chars!!, 0, len) -> -1
                    else -> 1
                }
                val chars = lineChars.chars
                val levels = lineChars.levels
                if (chars == null || levels == null) {
                    throw NullPointerException()
                }
                if (len < 0 || chars.size < len || levels.size < len) {
                    throw IndexOutOfBoundsException()
                }
                val flags = when (bidiRequest) {
                    -2 -> Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT
                    -1 -> Bidi.DIRECTION_RIGHT_TO_LEFT
                    2 -> Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT
                    else -> Bidi.DIRECTION_LEFT_TO_RIGHT
                }
                // java.text.Bidi resolves one embedding level per char. Odd levels are
                // right-to-left, and the base level's parity sets the paragraph direction.
                val bidi = Bidi(chars, 0, null, 0, len, flags)
                for (i in 0 until len) {
                    levels[i] = bidi.getLevelAt(i).toByte()
                }
                lineChars.dir = if ((bidi.baseLevel and 1) == 0) 1 else -1
                lineChars.easy = false
            }

            val chs = lineChars.chars!!
            val widths = lineChars.widths!!
            val chdirs = lineChars.levels
            val dir = lineChars.dir
            val easy = lineChars.easy

            // line break opportunities of the paragraph, terminated by -1
            var breaks = lineBreakCache[paragraphIndex]
            // Break positions are relative to the paragraph. The -1 sentinel stops the scan in the
            // fitting loop.
            if (breaks == null) {
                breaks = IntArray(chs.size + 2)
                lineBreakIterator.setText(String(chs))
                var pos = lineBreakIterator.first()
                var count = 0
                while (pos != -1) {
                    breaks[count] = pos
                    pos = lineBreakIterator.next()
                    count++
                }
                breaks[count] = -1
                lineBreakCache[paragraphIndex] = breaks
            }

            // here is the start of the current line, fit is the end of the text that fits so far,
            // and ok is the last break opportunity within it. The fit and ok metric fields track
            // the tallest font metrics up to each point.
            var spanStart = paraStart
            var here = spanStart
            var ok = here
            var fit = ok
            var tabStops: TabStops? = null
            // Counts the lines still using firstWidth. After the first line is added, the
            // paragraph switches to restWidth.
            var firstWidthLineLimit = 1
            var hasTab = false
            var fitTop = 0
            var fitBottom = 0
            var fitDescent = 0
            var fitAscent = 0
            var breakIndex = 0
            var tabStopsChecked = false
            var okTop = 0
            var okAscent = 0
            var okDescent = 0
            var okBottom = 0
            var w = 0f
            var okWidth = 0f
            var fitWidth = 0f

            while (spanStart < paraEnd) {
                // Text is measured in stretches that each carry one set of MetricAffectingSpans.
                val spanEnd = spanned.nextSpanTransition(spanStart, paraEnd, MetricAffectingSpan::class.java)
                val spanLen = spanEnd - spanStart
                val allSpans = spanned.getSpans(spanStart, spanEnd, MetricAffectingSpan::class.java)

                // drop the spans that cover no text
                var copy: Array<MetricAffectingSpan?>? = null
                var count = 0
                for (i in allSpans.indices) {
                    val span = allSpans[i]
                    if (spanned.getSpanStart(span) == spanned.getSpanEnd(span)) {
                        // The copy is made lazily at the first empty span and takes the spans
                        // before it; later non-empty spans are appended.
                        if (copy == null) {
                            @Suppress("UNCHECKED_CAST")
                            copy = java.lang.reflect.Array.newInstance(MetricAffectingSpan::class.java,
                                    allSpans.size - 1) as Array<MetricAffectingSpan?>
                            System.arraycopy(allSpans, 0, copy, 0, i)
                            count = i
                        }
                    } else if (copy != null) {
                        copy[count] = span
                        count++
                    }
                }
                var spans: Array<MetricAffectingSpan> = allSpans
                if (copy != null) {
                    @Suppress("UNCHECKED_CAST")
                    val result = java.lang.reflect.Array.newInstance(MetricAffectingSpan::class.java,
                            count) as Array<MetricAffectingSpan>
                    System.arraycopy(copy, 0, result, 0, count)
                    spans = result
                }

                // fm starts with the base paint's metrics. The span paint replaces them only when
                // the paragraph has no image spans.
                paint.getFontMetricsInt(fm)
                val hasImage = imageCount > 0
                val workPaint = lineChars.workPaint
                // workPaint is reset from the base paint for each stretch, so one stretch's span
                // state never carries into the next.
                workPaint.copyFrom(paint)
                workPaint.baselineShift = 0

                var replacement: ReplacementSpan? = null
                for (span in spans) {
                    if (span is ReplacementSpan) {
                        replacement = span
                    } else {
                        span.updateMeasureState(workPaint)
                    }
                }

                if (replacement == null) {
                    if (fm != null && !hasImage) {
                        workPaint.getFontMetricsInt(fm)
                    }
                    var runStart = lineChars.pos
                    val runEnd = runStart + spanLen
                    lineChars.pos = runEnd
                    // Advances are measured per bidi run, so each run is shaped in its own
                    // direction.
                    if (!lineChars.easy) {
                        var level = lineChars.levels!![runStart]
                        var q = runStart + 1
                        while (true) {
                            if (q == runEnd || lineChars.levels!![q] != level) {
                                val rtl = (level.toInt() and 1) != 0
                                val runLen = q - runStart
                                TextRunCompat.getCharRunAdvances(workPaint, lineChars.chars!!, runStart, runLen,
                                        runStart, runLen, rtl, lineChars.widths!!, runStart)
                                if (q == runEnd) {
                                    break
                                }
                                level = lineChars.levels!![q]
                                runStart = q
                            }
                            q++
                        }
                    } else {
                        val rtl = lineChars.dir != 1
                        TextRunCompat.getCharRunAdvances(workPaint, lineChars.chars!!, runStart, spanLen,
                                runStart, spanLen, rtl, lineChars.widths!!, runStart)
                    }
                } else {
                    val text = lineChars.text
                    val startInText = lineChars.pos + lineChars.textStart
                    // A replacement span reports its width once. That width goes on its first char
                    // and the rest get 0.
                    val wid = replacement.getSize(workPaint, text, startInText, startInText + spanLen, fm)
                    val advances = lineChars.widths!!
                    val pos = lineChars.pos
                    advances[pos] = wid.toFloat()
                    for (i in pos + 1 until pos + spanLen) {
                        advances[i] = 0f
                    }
                    lineChars.pos += spanLen
                }

                if (fm != null) {
                    // A negative baseline shift raises the text and extends ascent and top. A
                    // positive one lowers it and extends descent and bottom.
                    val shift = workPaint.baselineShift
                    if (shift < 0) {
                        fm.ascent += shift
                        fm.top += shift
                    } else {
                        fm.descent += shift
                        fm.bottom += shift
                    }
                }

                val hyphenWidth = lineChars.workPaint.measureText("-")
                val fmTop = fm!!.top
                val fmBottom = fm.bottom
                val fmAscent = fm.ascent
                val fmDescent = fm.descent

                // Walks each char of the stretch and adds its advance to w, the width of the
                // current line.
                var j = spanStart
                while (true) {
                    if (j >= spanEnd) {
                        spanStart = spanEnd
                        break
                    }
                    val jInPara = j - paraStart
                    val c = chs[jInPara]
                    if (c != '\n') {
                        if (c == '\t') {
                            if (!tabStopsChecked) {
                                val tabSpans = getSpansOrEmpty(spanned, paraStart, paraEnd,
                                        TabStopSpan::class.java)
                                if (tabSpans.isNotEmpty()) {
                                    tabStops = TabStops(20, tabSpans)
                                }
                                hasTab = true
                                tabStopsChecked = true
                            }
                            // A tab moves w to the next stop rather than adding a width.
                            w = if (tabStops != null) {
                                tabStops.nextTab(w)
                            } else {
                                TabStops.nextDefaultStop(w, 20)
                            }
                        } else {
                            w += if (c >= '\uD800' && c <= '\uDFFF' && j + 1 < spanEnd) widths[jInPara] else widths[jInPara]
                        }
                    }

                    // Spaces, tabs and zero-width spaces may extend past the width without ending
                    // the line. They count toward fit but not toward fitWidth.
                    val isSpaceOrTab = c == ' ' || c == '\t' || c == '\u200B'
                    val widthLimit = firstWidth.toFloat()
                    if (w <= widthLimit || isSpaceOrTab) {
                        if (!isSpaceOrTab) {
                            fitWidth = w
                        }
                        fit = j + 1
                        if (fmTop < fitTop) {
                            fitTop = fmTop
                        }
                        if (fmAscent < fitAscent) {
                            fitAscent = fmAscent
                        }
                        if (fmDescent > fitDescent) {
                            fitDescent = fmDescent
                        }
                        if (fmBottom > fitBottom) {
                            fitBottom = fmBottom
                        }
                        // breakIndex only moves forward within the paragraph; a break opportunity
                        // right after this char turns fit into ok. Example: limit 100, chars 10
                        // wide, "hello world": the space gives a break at 6, so ok becomes 6. The
                        // 'd' brings w to 110, so the line ends at 6 unless hyphenation moves ok
                        // into "world".
                        while (breaks[breakIndex] != -1 && breaks[breakIndex] < jInPara + 1) {
                            breakIndex++
                        }
                        if (breakIndex < breaks.size && breaks[breakIndex] == jInPara + 1) {
                            if (fitTop < okTop) {
                                okTop = fitTop
                            }
                            if (fitAscent < okAscent) {
                                okAscent = fitAscent
                            }
                            if (fitDescent > okDescent) {
                                okDescent = fitDescent
                            }
                            ok = fit
                            if (fitBottom > okBottom) {
                                okBottom = fitBottom
                            }
                            okWidth = fitWidth
                        }
                    } else {
                        var hyphenated = false
                        // Overflow with an earlier break opportunity on the line: the line
                        // normally ends at ok, but the hyphenator may split the word after ok.
                        if (ok != here) {
                            if (hyphenator != null) {
                                // width still free after the last break and a hyphen
                                var remaining = widthLimit - okWidth - hyphenWidth
                                var okInPara = ok - paraStart
                                val before = okInPara - 1
                                // When the char before ok is a space, its width is also taken from
                                // remaining.
                                if (before > 0 && chs[before] == ' ') {
                                    remaining -= lineChars.workPaint.measureText(" ")
                                }
                                if (remaining > 0f) {
                                    // The word runs from ok up to the next space, the end of this
                                    // stretch or the paragraph end, whichever comes first.
                                    var wordEnd = ok + 1
                                    while (wordEnd < spanEnd && wordEnd < paraEnd && chs[wordEnd - paraStart] != ' ') {
                                        wordEnd++
                                    }
                                    val wordEndInPara = wordEnd - paraStart
                                    val word = CharArray(wordEndInPara - okInPara)
                                    var k = 0
                                    while (okInPara < wordEndInPara) {
                                        word[k] = chs[okInPara]
                                        okInPara++
                                        k++
                                    }
                                    val parts = hyphenator.hyphenate(String(word), locale)
                                    val size = parts.size
                                    // Parts are tried in order. ok moves past a part only while
                                    // remaining stays above zero, and hyphenated records that the
                                    // line now ends inside the word.
                                    for (i in 0 until size) {
                                        val partLength = parts[i].length
                                        var partWidth = 0f
                                        for (m in 0 until partLength) {
                                            partWidth += widths[ok + m - paraStart]
                                        }
                                        remaining -= partWidth
                                        if (remaining > 0f) {
                                            ok = parts[i].length + ok
                                            hyphenated = true
                                        }
                                    }
                                }
                            }
                        } else {
                            // No break opportunity on the line: it breaks after the last char that
                            // fits. If even the first char is too wide, it breaks after that char
                            // and any zero-width chars after it, so each line holds at least one
                            // char.
                            if (fit != here) {
                                ok = fit
                                okDescent = fitDescent
                                okAscent = fitAscent
                            } else {
                                ok = here + 1
                                while (ok < spanEnd && widths[ok - paraStart] == 0f) {
                                    ok++
                                }
                                okDescent = fmDescent
                                okAscent = fmAscent
                            }
                        }

                        // The first line of a paragraph gets its ParagraphMarginSpan top spacing
                        // added to v before it is placed.
                        if (here == paraStart && paraSpacingSpans.isNotEmpty()) {
                            for (span in paraSpacingSpans) {
                                val spacing = span.top
                                if (spacing != null) {
                                    val spacingBefore = spacing.toPx(fm.descent - fm.ascent, ReadSettings.textSize).toInt()
                                    v += spacingBefore
                                    if (spacingBefore < 0) {
                                        lineData[lineCount * 4 + 1] = v
                                    }
                                }
                            }
                        }

                        val lineStartPos = here
                        // addLine returns the next line's top, which becomes v.
                        v = addLine(source, here, ok, okAscent, okDescent, v, maxLineWidth, chooseHt, iss, fm,
                                hasTab, chdirs, dir, easy, chs, paraStart, paint)

                        // A hyphenated line is justified to the width minus the hyphen's width.
                        val lineWidth = (firstWidth - hyphenWidth.toInt()).takeIf { hyphenated } ?: firstWidth

                        // Lines covered by a CenterSpan get zero spacing and are not stretched.
                        val centerSpans = (mText as Spanned).getSpans(lineStartPos, ok, CenterSpan::class.java)
                        if (centerSpans.isNotEmpty()) {
                            mLineJustifySpacing.put(lineCount - 1, 0.0f)
                        } else {
                            var from = lineStartPos - paraStart
                            // A trailing space is left out of the measured text width.
                            val lastIdx = ok.takeIf { mText[ok - 1] != ' ' } ?: (ok - 1)
                            val toInPara = lastIdx - paraStart
                            val lineWidths = lineChars.widths!!
                            var textWidth = 0f
                            for (i in from until toInPara) {
                                textWidth += lineWidths[i]
                            }
                            val targetWidth = lineWidth.toFloat()
                            if (textWidth != targetWidth && justify) {
                                if (cjk) {
                                    // CJK text spreads the gap over every gap between chars.
                                    // Example: target 300, text 290 and 11 chars give 10 / 10 =
                                    // 1.0 per gap.
                                    mLineJustifySpacing.put(lineCount - 1, (targetWidth - textWidth) / (ok - lineStartPos - 1))
                                } else {
                                    val array = mLineJustifySpacing
                                    val index = lineCount - 1
                                    val extra = targetWidth - textWidth
                                    val chars = lineChars.chars!!
                                    var last = ok - paraStart - 1
                                    // Other languages spread the gap over the spaces between the
                                    // first and last non-space chars. Example: 12 pixels over 3
                                    // inner spaces give 4 per space.
                                    while (from < last && chars[from] == ' ') {
                                        from++
                                    }
                                    while (from < last && chars[last] == ' ') {
                                        last--
                                    }
                                    var spaces = 0
                                    for (k in from..last) {
                                        if (chars[k] == ' ') {
                                            spaces++
                                        }
                                    }
                                    array.put(index, extra / spaces)
                                }
                            }
                        }

                        // Slot 3 of the line just added holds the hyphen flag that isHyphenated
                        // reads.
                        lineData[(lineCount - 1) * 4 + 3] = if (hyphenated) 1 else 0

                        // The paragraph's bottom spacing is added when this line ends exactly at
                        // the paragraph end.
                        if (ok == paraEnd && paraSpacingSpans.isNotEmpty()) {
                            for (span in paraSpacingSpans) {
                                val spacing = span.bottom
                                if (spacing != null) {
                                    v += spacing.toPx(fm.descent - fm.ascent, ReadSettings.textSize).toInt()
                                }
                            }
                        }

                        // The j++ below resumes scanning at ok, so the chars after the break count
                        // toward the next line.
                        j = ok - 1
                        // Only the first line of the paragraph uses firstWidth.
                        if (--firstWidthLineLimit <= 0) {
                            firstWidth = restWidth
                        }
                        if (ok < spanStart) {
                            // the line ended inside an earlier span: measure again from there
                            lineChars.pos = ok - lineChars.textStart
                            spanStart = ok
                            here = ok
                            fit = ok
                            okDescent = 0
                            w = 0f
                            okTop = 0
                            okAscent = 0
                            fitTop = 0
                            fitBottom = 0
                            fitDescent = 0
                            fitAscent = 0
                            okBottom = 0
                            fitWidth = 0f
                            break
                        }
                        // Metrics and width restart for the new line, which begins at ok.
                        here = ok
                        fit = ok
                        fitWidth = 0f
                        fitTop = 0
                        fitBottom = 0
                        fitDescent = 0
                        fitAscent = 0
                        okTop = 0
                        okAscent = 0
                        okDescent = 0
                        okBottom = 0
                        w = 0f
                    }
                    j++
                }
            }

            // Text left after the last break forms the paragraph's final line, which also takes
            // the paragraph's bottom spacing.
            if (paraEnd != here) {
                // All-zero metrics mean no char was measured for this line, so the base paint's
                // ascent and descent are used.
                if ((fitTop or fitBottom or fitDescent or fitAscent) == 0) {
                    paint.getFontMetricsInt(fm)
                    fitAscent = fm!!.ascent
                    fitDescent = fm.descent
                }
                if (here == paraStart && paraSpacingSpans.isNotEmpty()) {
                    for (span in paraSpacingSpans) {
                        val spacing = span.top
                        if (spacing != null) {
                            val spacingBefore = spacing.toPx(fm!!.descent - fm.ascent, ReadSettings.textSize).toInt()
                            v += spacingBefore
                            if (spacingBefore < 0) {
                                lineData[lineCount * 4 + 1] = v
                            }
                        }
                    }
                }
                v = addLine(source, here, paraEnd, fitAscent, fitDescent, v, maxLineWidth, chooseHt, iss, fm!!,
                        hasTab, chdirs, dir, easy, chs, paraStart, paint)
                if (paraSpacingSpans.isNotEmpty()) {
                    for (span in paraSpacingSpans) {
                        val spacing = span.bottom
                        if (spacing != null) {
                            v += spacing.toPx(fm.descent - fm.ascent, ReadSettings.textSize).toInt()
                        }
                    }
                }
            }

            // The loop ends at the last paragraph. Text that ends in a line feed gets no empty
            // line after it.
            if (paraEnd == bufEnd) {
                break
            }
            paragraphIndex++
            paraStart = paraEnd
            paraEnd = bufEnd
        }
    }

    /**
     * TextLine measures from the line start to offset; with clamped set the width is capped at
     * layoutWidth. The aligned line start is then added.
     */
    fun getPosition(offset: Int, trailing: Boolean, line: Int, clamped: Boolean): Float {
        val lineStart = lineData[line * 4 + 0] and 0x1fffffff
        val lineEnd = getLineStart(line + 1)
        val dir = lineData[line * 4 + 0] shr 30
        val hasTab = hasTabs(line)
        val directions = lineInfos[line]
        var tabStops: TabStops? = null
        if (hasTab) {
            val text = mText
            if (text is Spanned) {
                val tabs = getSpansOrEmpty(text, lineStart, lineEnd, TabStopSpan::class.java)
                if (tabs.isNotEmpty()) {
                    tabStops = TabStops(20, tabs)
                }
            }
        }
        val tl = TextLine.obtain()
        tl.initialize(mPaint, mText, lineStart, lineEnd, dir, directions, hasTab, tabStops,
                getExtraSpacing(line), isHyphenated(line))
        // trailing selects which side of a direction boundary offset is measured on.
        var wid = tl.getOffsetWidth(offset - lineStart, trailing, null)
        TextLine.recycle(tl)
        if (clamped && wid > layoutWidth) {
            wid = layoutWidth.toFloat()
        }
        return getLineHorizontalOffset(line, getParagraphLeft(line), getParagraphRight(line)) + wid
    }

    /**
     * Baseline of the line.
     */
    fun getLineMargin(line: Int): Int {
        val lines = lineData
        val offset = line * 4
        // The ascent is negative, so top 100 and ascent -20 give a baseline of 120.
        return lines[offset + 1] - lines[offset + 2]
    }

    fun getLineBottomOffset(line: Int): Int {
        // The top of the next line. addLine always writes it, so it exists for the last line too.
        return lineData[(line + 1) * 4 + 1]
    }

    fun hasTabs(line: Int): Boolean {
        // Bit 29, which addLine sets when the line has a tab.
        return (lineData[line * 4 + 0] and 0x20000000) != 0
    }

    fun getLineEnd(line: Int): Int {
        return getLineStart(line + 1)
    }

    /**
     * With full false, the line is measured up to its trimmed end, dropping trailing blanks except
     * on the last line.
     */
    fun getLineWidth(line: Int, tabStops: TabStops?, full: Boolean): Float {
        val lines = lineData
        val offset = line * 4 + 0
        val start = lines[offset] and 0x1fffffff
        val end = if (full) getLineStart(line + 1) else getTrimmedLineEnd(line, lines[offset] and 0x1fffffff,
                getLineStart(line + 1))
        val hasTab = hasTabs(line)
        val directions = lineInfos[line]
        val dir = lineData[offset] shr 30
        val tl = TextLine.obtain()
        tl.initialize(mPaint, mText, start, end, dir, directions, hasTab, tabStops,
                getExtraSpacing(line), isHyphenated(line))
        // The width is the offset of the line's last position, including any justification spacing
        // passed in.
        val width = tl.getOffsetWidth(tl.length, false, null)
        TextLine.recycle(tl)
        return width
    }

    fun getLineForOffset(offset: Int): Int {
        var high = lineCount
        var low = -1
        while (high - low > 1) {
            val guess = (high + low) / 2
            if (getLineStart(guess) > offset) {
                high = guess
                continue
            }
            low = guess
        }
        return if (low < 0) 0 else low
    }

    /**
     * The same search over line tops: the last line whose top is at most vertical, or 0 above the
     * first line.
     */
    fun getLineForVertical(vertical: Int): Int {
        var high = lineCount
        val lines = lineData
        var low = -1
        while (high - low > 1) {
            val guess = (high + low) shr 1
            if (lines[guess * 4 + 1] > vertical) {
                high = guess
                continue
            }
            low = guess
        }
        return if (low < 0) 0 else low
    }

    fun isHyphenated(line: Int): Boolean {
        return lineData[line * 4 + 3] == 1
    }

    fun getExtraSpacing(line: Int): Float {
        // Lines absent from the sparse array get 0.
        val spacing: Float? = mLineJustifySpacing.get(line)
        return spacing ?: 0.0f
    }

    fun getLineBottom(line: Int): Int {
        val baseline = getLineMargin(line).toFloat()
        // Uses the base paint's descent rather than the line's own metrics, plus handleMargin.
        // Selection highlights and handles are placed from this value.
        return (mPaint.descent() + baseline + handleMargin).toInt()
    }

    fun getLineStart(line: Int): Int {
        return lineData[line * 4 + 0] and 0x1fffffff
    }

    fun getLineIndent(line: Int): Int {
        // The aligned start of the line, within the paragraph's leading margins.
        return getLineHorizontalOffset(line, getParagraphLeft(line), getParagraphRight(line))
    }

    /**
     * Horizontal start of the line between [left] and [right] according to its alignment.
     */
    fun getLineHorizontalOffset(line: Int, left: Int, right: Int): Int {
        // The last AlignmentSpan over the line overrides the layout alignment.
        var align = mAlignment
        if (hasSpans) {
            val spanned = mText as Spanned
            val spans = getSpansOrEmpty(spanned, lineData[line * 4 + 0] and 0x1fffffff, getLineStart(line + 1),
                    AlignmentSpan::class.java)
            val spanLength = spans.size
            if (spanLength > 0) {
                align = spans[spanLength - 1].alignment
            }
        }
        val dir = lineData[line * 4 + 0] shr 30
        // ALIGN_LEFT and ALIGN_RIGHT are hidden constants that follow ALIGN_CENTER
        if (align.ordinal == Layout.Alignment.ALIGN_CENTER.ordinal + 1) {
            align = if (dir == 1) Layout.Alignment.ALIGN_NORMAL else Layout.Alignment.ALIGN_OPPOSITE
        } else if (align.ordinal == Layout.Alignment.ALIGN_CENTER.ordinal + 2) {
            align = if (dir == 1) Layout.Alignment.ALIGN_OPPOSITE else Layout.Alignment.ALIGN_NORMAL
        }
        if (align == Layout.Alignment.ALIGN_NORMAL) {
            return if (dir == 1) left else right
        }
        // Example: left 0, right 100 and width 41 give (0 + 100 - 40) shr 1 = 30 for centred text.
        val max = getLineWidth(line, getTabStops(line), false).toInt()
        if (align != Layout.Alignment.ALIGN_OPPOSITE) {
            return (left + right - (max and 1.inv())) shr 1
        }
        // Opposite alignment puts the line end at right on a left-to-right line; otherwise it
        // returns left minus the line width.
        return if (dir != 1) left - max else right - max
    }

    fun getLineTop(line: Int): Int {
        return lineData[line * 4 + 1]
    }

    /**
     * End of the line without trailing spaces, tabs and the line feed; the last line is not trimmed.
     */
    fun getTrimmedLineEnd(line: Int, start: Int, end: Int): Int {
        val text = mText
        // The last line keeps its trailing blanks.
        if (line == lineCount - 1) {
            return end
        }
        var lineEnd = end
        while (lineEnd > start) {
            val prev = lineEnd - 1
            val ch = text[prev]
            // A line feed returns the offset before it at once, so blanks just before the feed
            // remain. Example: a line "ab  \n" from 0 to 5 returns 4.
            if (ch == '\n') {
                return prev
            }
            if (ch != ' ' && ch != '\t') {
                break
            }
            lineEnd--
        }
        return lineEnd
    }

    /**
     * Moves the offset back to the start of a surrogate pair or of a replacement span it lies in.
     */
    fun getOffsetAtStartOf(offset: Int): Int {
        // Offset 0 has nothing before it to step back to.
        if (offset == 0) {
            return 0
        }
        var result = offset
        val text = mText
        val c = text[result]
        // A low surrogate after a high surrogate is the second half of a pair, so the offset steps
        // back one.
        if (c >= '\uDC00' && c <= '\uDFFF') {
            val prev = result - 1
            val c1 = text[prev]
            if (c1 >= '\uD800' && c1 <= '\uDBFF') {
                result = prev
            }
        }
        if (hasSpans) {
            val spanned = text as Spanned
            val spans = spanned.getSpans(result, result, ReplacementSpan::class.java)
            for (i in spans.indices) {
                val spanStart = spanned.getSpanStart(spans[i])
                val spanEnd = spanned.getSpanEnd(spans[i])
                // Only a span that strictly contains the offset moves it; an offset at a span's
                // edge stays where it is.
                if (spanStart < result && spanEnd > result) {
                    result = spanStart
                }
            }
        }
        return result
    }

    fun getLineDirection(line: Int): Int {
        // The arithmetic shift keeps the sign: 1 for left-to-right lines and -1 for right-to-left
        // ones.
        return lineData[line * 4 + 0] shr 30
    }

    fun getParagraphLeadingMargin(line: Int): Int {
        if (!hasSpans) {
            return 0
        }
        val spanned = mText as Spanned
        val lineStart = lineData[line * 4 + 0] and 0x1fffffff
        // Only the leading margin spans at the line start, up to the next transition, are summed.
        val spanEnd = spanned.nextSpanTransition(lineStart, getLineStart(line + 1), LeadingMarginSpan::class.java)
        val spans = getSpansOrEmpty(spanned, lineStart, spanEnd, LeadingMarginSpan::class.java)
        if (spans.isEmpty()) {
            return 0
        }
        // The line starts a paragraph when it is at offset 0 or follows a line feed.
        val isFirstParaLine = lineStart == 0 || spanned[lineStart - 1] == '\n'
        var margin = 0
        for (span in spans) {
            margin += if (span is TextIndentSpan) {
                span.getLeadingMargin(ReadSettings.textSize, isFirstParaLine)
            } else {
                span.getLeadingMargin(isFirstParaLine)
            }
        }
        return margin
    }

    fun getParagraphLeft(line: Int): Int {
        // The margin sits on the left for any line that is not right-to-left.
        return if ((lineData[line * 4 + 0] shr 30) != -1 && hasSpans) getParagraphLeadingMargin(line) else 0
    }

    fun getParagraphRight(line: Int): Int {
        val width = layoutWidth
        // For any line that is not left-to-right, the margin comes off the right edge.
        return if ((lineData[line * 4 + 0] shr 30) != 1 && hasSpans) width - getParagraphLeadingMargin(line) else width
    }

    companion object {
        /**
         * Shared empty array that draw uses before any paragraph spans are fetched.
         */
        @Suppress("UNCHECKED_CAST")
        private val EMPTY_PARAGRAPH_SPANS =
                java.lang.reflect.Array.newInstance(ParagraphStyle::class.java, 0) as Array<ParagraphStyle>

        /**
         * Spans of [type] in the range; an empty range after the text start has none.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> getSpansOrEmpty(text: Spanned, start: Int, end: Int, type: Class<T>): Array<T> {
            // An empty range after offset 0 yields no spans, so spans that merely touch that point
            // are not returned.
            if (start == end && start > 0) {
                return java.lang.reflect.Array.newInstance(type, 0) as Array<T>
            }
            return text.getSpans(start, end, type)
        }
    }
}
