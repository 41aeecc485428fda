/*
 * Measures and draws one line of laid-out text, span by span. initialize loads the line's text,
 * bidi runs, tabs, justification spacing and hyphen flag, and must run before measureWidth,
 * getOffsetWidth or drawAligned. All three go through measureWithSpans, which splits the range at
 * metric-affecting span boundaries, gives ReplacementSpans their own size and draw calls, and
 * passes plain text to drawSegment. drawSegment measures advances, adds per-character or per-space
 * spacing and a trailing hyphen, and draws glyphs or background and highlight strips. Instances
 * keep scratch paints, span sets and a char buffer, so they are reused through the companion
 * pool's obtain and recycle.
 */
package app.text.compat

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spanned
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.MetricAffectingSpan
import android.text.style.ReplacementSpan
import app.common.LocaleUtil
import app.text.layout.engine.core.Directions
import app.view.util.floatDpToPx

class TextLine {
    var paint: SpanPaint? = null
    var text: CharSequence? = null
    var start = 0
    /**
     * Number of characters in the line. Offsets passed to the methods are relative to start and
     * lie in 0..length.
     */
    var length = 0
    /**
     * Paragraph direction. drawAligned treats 1 as left-first, and getOffsetWidth treats -1 as
     * right-to-left and also uses the value as a sign.
     */
    var direction = 0
    var directions: Directions? = null
    var hasTabs = false
    var tabStops: TabStops? = null
    /**
     * Copy of the line's characters, used when useCharArray is set. Replacement runs are
     * overwritten in it, and it can be longer than length because it is reused.
     */
    var char: CharArray? = null
    var useCharArray = false
    /**
     * The text when it is Spanned, otherwise null. When null, measureWithSpans skips all span
     * handling.
     */
    var spanned: Spanned? = null
    var spaceExtra = 0f

    // Spacing mode: 0 no extra space, 1 extra space after every character, 2 extra space after every space
    var textDirection = 0
    var hasHyphen = false
    /**
     * Scratch paint, reset from paint before every segment. Span styles are applied to this copy
     * rather than to paint.
     */
    val workPaint = SpanPaint()
    /**
     * The metric and character sets are reloaded on each measureWithSpans call. replacementSpans
     * is loaded only in initialize.
     */
    val metricSpans = SpanSet(MetricAffectingSpan::class.java)
    val characterSpans = SpanSet(CharacterStyle::class.java)
    val replacementSpans = SpanSet(ReplacementSpan::class.java)

    fun drawAligned(
        canvas: Canvas?,
        from: Int,
        to: Int,
        rtl: Boolean,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        trailing: Boolean
    ): Float {
        val firstIsLeft = direction == 1
        // When the run direction equals firstIsLeft (for example direction 1 with an RTL run), the
        // text is measured first, drawn starting at x minus its width, and the negative width is
        // returned. Otherwise it is drawn at x and the width from the draw pass is returned.
        return if (firstIsLeft == rtl) {
            val w = -measureWidth(from, to, to, rtl, null)
            measureWithSpans(from, to, to, rtl, canvas, x + w, top, y, bottom, null, false)
            w
        } else {
            measureWithSpans(from, to, to, rtl, canvas, x, top, y, bottom, null, trailing)
        }
    }

    /**
     * Offsets are line-relative. They are shifted by start only when reading from text, since char
     * already begins at the line start. runStart..runEnd is passed as the shaping context around
     * from..to.
     */
    private fun drawRun(
        canvas: Canvas,
        spanPaint: SpanPaint,
        from: Int,
        to: Int,
        runStart: Int,
        runEnd: Int,
        rtl: Boolean,
        x: Float,
        y: Int
    ) {
        if (useCharArray) {
            TextRunCompat.drawTextRun(
                canvas,
                String(char!!),
                from,
                from + (to - from),
                runStart,
                runStart + (runEnd - runStart),
                x,
                y.toFloat(),
                rtl,
                spanPaint
            )
        } else {
            TextRunCompat.drawTextRun(
                canvas,
                text!!,
                start + from,
                start + to,
                start + runStart,
                start + runEnd,
                x,
                y.toFloat(),
                rtl,
                spanPaint
            )
        }
    }

    /**
     * Walks from..to and returns the signed width, negative for RTL, drawing when canvas is not
     * null. limit is the run end and bounds both the span search and the shaping context. When fmi
     * is not null, it is widened to cover every paint and replacement span met.
     */
    private fun measureWithSpans(
        from: Int,
        to: Int,
        limit: Int,
        rtl: Boolean,
        canvas: Canvas?,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        fmi: Paint.FontMetricsInt?,
        needWidth: Boolean
    ): Float {
        // An empty range still merges the base paint's metrics into fmi, so it contributes height
        // without width.
        if (from == to) {
            val spanPaint = workPaint
            spanPaint.copyFrom(paint)
            if (fmi != null) {
                updateFontMetrics(fmi, spanPaint)
            }
            return 0.0f
        }
        val spanned = spanned
        // Without spans, the whole range is one segment drawn with the base paint.
        if (spanned == null) {
            val spanPaint = workPaint
            spanPaint.copyFrom(paint)
            return drawSegment(
                spanPaint,
                from,
                to,
                from,
                limit,
                rtl,
                canvas,
                x,
                top,
                y,
                bottom,
                fmi,
                needWidth || to < to,
                false
            )
        }
        val end = limit
        // Both sets are loaded in absolute text offsets, hence the start shifts. The loop
        // subtracts start to get back to line-relative positions.
        metricSpans.load(spanned, start + from, start + end)
        characterSpans.load(spanned, start + from, start + end)
        var pos = from
        var targetX = x
        while (pos < to) {
            val spanPaint = workPaint
            spanPaint.copyFrom(paint)
            // bis is the next metric-span boundary after pos, and segstart clips it to to. For
            // example, with to 10, limit 12 and one span over 3..6, the segments are 0..3, 3..6
            // and 6..10, the last with bis 12.
            val bis = metricSpans.nextTransition(start + pos, start + end) - start
            val segstart = Math.min(bis, to)
            var r: ReplacementSpan? = null
            // Every metric span overlapping the segment is applied to the paint, except a
            // ReplacementSpan, which is kept instead. If several overlap, the last one found is
            // used.
            for (j in 0 until metricSpans.count) {
                if (metricSpans.starts[j] < start + segstart && metricSpans.ends[j] > start + pos) {
                    val span = metricSpans.spans[j]
                    if (span is ReplacementSpan) {
                        r = span
                    } else {
                        (span as MetricAffectingSpan).updateDrawState(spanPaint)
                    }
                }
            }
            if (r != null) {
                val replacedNeedWidth = needWidth || segstart < to
                var w = if (!replacedNeedWidth && (canvas == null || !rtl)) {
                    0.0f
                } else {
                    // getSize may overwrite fmi, so the previous values are saved and merged back,
                    // and fmi only grows.
                    val oldtop = fmi?.top ?: 0
                    val oldascent = fmi?.ascent ?: 0
                    val olddescent = fmi?.descent ?: 0
                    val oldbottom = fmi?.bottom ?: 0
                    val oldleading = fmi?.leading ?: 0
                    val size = r.getSize(spanPaint, text, start + pos, start + segstart, fmi)
                    if (fmi != null) {
                        extendMetrics(fmi, oldtop, oldascent, olddescent, oldbottom, oldleading)
                    }
                    size.toFloat()
                }
                if (canvas != null) {
                    // In RTL, targetX is the right edge, so the span is drawn starting w to its
                    // left.
                    val rl = if (rtl) targetX - w else targetX
                    r.draw(canvas, text, start + pos, start + segstart, rl, top, y, bottom, spanPaint)
                }
                if (rtl) {
                    w = -w
                }
                targetX += w
            } else {
                if (canvas != null) {
                    // Draw the backgrounds of each character-style chunk before the text itself
                    var chunkX = targetX
                    // Chunks split the segment at character-style boundaries. Each chunk gets its
                    // own copy of spanPaint with those styles applied, and drawSegment with
                    // selectionExtend true paints only its background and highlight rectangles.
                    // The glyph pass below uses spanPaint, which carries only metric spans.
                    var i = pos
                    val chunkPaint = SpanPaint()
                    while (i < segstart) {
                        val chunk = characterSpans.nextTransition(start + i, start + segstart) - start
                        chunkPaint.copyFrom(spanPaint)
                        for (k in 0 until characterSpans.count) {
                            if (characterSpans.starts[k] < start + chunk &&
                                characterSpans.ends[k] > start + i
                            ) {
                                characterSpans.spans[k].updateDrawState(chunkPaint)
                            }
                        }
                        val chunkNeedWidth = needWidth || chunk < to
                        chunkX += drawSegment(
                            chunkPaint,
                            i,
                            chunk,
                            pos,
                            bis,
                            rtl,
                            canvas,
                            chunkX,
                            top,
                            y,
                            bottom,
                            fmi,
                            chunkNeedWidth,
                            true
                        )
                        i = chunk
                    }
                }

                // The glyph pass covers the whole segment from the original targetX. Its returned
                // width is what advances targetX.
                val segmentNeedWidth = needWidth || bis < to
                targetX += drawSegment(
                    spanPaint, pos, segstart, pos, bis, rtl, canvas, targetX, top, y, bottom, fmi, segmentNeedWidth, false
                )
            }
            // pos jumps to bis, which may exceed to, and that ends the loop.
            pos = bis
        }
        return targetX - x
    }

    /**
     * Measures from..to with runStart..runEnd as context, optionally draws, and returns the width
     * negated for RTL. With selectionExtend it draws only background and highlight rectangles.
     * Otherwise it draws glyphs, spread out by spaceExtra when a spacing mode is active.
     */
    private fun drawSegment(
        spanPaint: SpanPaint,
        from: Int,
        to: Int,
        runStart: Int,
        runEnd: Int,
        rtl: Boolean,
        canvas: Canvas?,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        fmi: Paint.FontMetricsInt?,
        needWidth: Boolean,
        selectionExtend: Boolean
    ): Float {

        var segmentWidth: Float

        if (fmi != null) {
            updateFontMetrics(fmi, spanPaint)
        }

        // Only in word-spacing mode, and only for the segment reaching the line end, can _to drop
        // by one. For example, "ab " at line end measures only "ab".
        var _to = to
        if (textDirection == 2 && to == length) {
            // Leave a trailing space or line break at the line end out of the segment
            if (text!![start + _to - 1] != ' ') {
                if (text!![start + _to - 1] == '\n') {
                    _to--
                }
            } else {
                _to--
            }
        }
        val rlen = _to - from
        var width = 0.0f
        // A segment made only of the trimmed trailing space or newline has no width.
        if (rlen == 0) {
            return 0f
        }

        // advances receives per-character widths, which the spaced drawing loops below step
        // through.
        val advances = FloatArray(rlen)
        val hyphenWidth = spanPaint.measureText("-")
        // Width is computed whenever drawing, because positions depend on it, or when the caller
        // needs it. Otherwise the segment reports 0.
        if (needWidth || canvas != null) {
            segmentWidth = if (useCharArray) {
                TextRunCompat.getCharRunAdvances(
                    spanPaint,
                    char!!,
                    from,
                    rlen,
                    runStart,
                    runEnd - runStart,
                    rtl,
                    advances,
                    0
                )
            } else {
                TextRunCompat.getTextRunAdvances(
                    spanPaint,
                    text!!,
                    start + from,
                    start + _to,
                    start + runStart,
                    start + runEnd,
                    rtl,
                    advances,
                    0
                )
            }

            val extraSpacePerWord = spaceExtra
            // Mode 1 adds spaceExtra per character and mode 2 per space. With spaceExtra 2 and the
            // segment "a b c", mode 1 adds 10 and mode 2 adds 4.
            if (extraSpacePerWord > 0) {
                var countSpaces = 0
                when (textDirection) {
                    1 -> {
                        countSpaces = rlen
                    }
                    2 -> {
                        val segment = text!!.subSequence(start + from, start + _to)
                        for (i in 0 until segment.length) {
                            if (segment[i] == ' ') {
                                countSpaces++
                            }
                        }
                    }
                }
                if (countSpaces > 0) {
                    segmentWidth += countSpaces * spaceExtra
                }
            }

            // The hyphen width is added only to a segment that ends at the line end after
            // trimming.
            if (hasHyphen && _to == length) {
                segmentWidth += hyphenWidth
            }
        } else {
            segmentWidth = 0.0f
        }

        if (canvas != null) {

            val drawX = if (rtl) {
                // Draw from right to left, so remove the segment width from the x position
                x - segmentWidth
            } else {
                // Draw from left to right, so start with the x position
                x
            }

            if (selectionExtend) {
                // Rectangles are anchored at the base paint's descent below the baseline, plus 2dp
                // padding, falling back to 6dp when paint is null.
                val padding = 2f.floatDpToPx()
                val selUnderlineBottom: Int = (paint?.descent() ?: 6f.floatDpToPx()).toInt() + y + padding

                if (spanPaint.bgColor != 0) {
                    // Colour and style are saved here and restored after the rectangle, so the
                    // paint keeps its text settings.
                    val previousColor = spanPaint.color
                    val previousStyle = spanPaint.style

                    spanPaint.color = spanPaint.bgColor
                    spanPaint.style = Paint.Style.FILL

                    // background
                    val rectBottom = selUnderlineBottom.toFloat()
                    // The background rises by the base paint's text height plus padding above the
                    // anchor. Its top is taken as the higher of that and the line top.
                    val rectTop = rectBottom - (paint!!.descent() - paint!!.ascent() + padding)
                    canvas.drawRect(
                        drawX,
                        if (top.toFloat() > rectTop) rectTop else top.toFloat(),
                        drawX + segmentWidth,
                        rectBottom,
                        spanPaint
                    )

                    spanPaint.style = previousStyle
                    spanPaint.color = previousColor
                }

                // The highlight colour, which NoteBackgroundSpan sets for colour index 4, is drawn
                // as a 1dp strip ending at the anchor, clamped to the line bottom.
                if (spanPaint.highlightColor != 0) {
                    val previousColor = spanPaint.color
                    val previousStyle = spanPaint.style
                    val previousAntiAlias = spanPaint.isAntiAlias

                    spanPaint.style = Paint.Style.FILL
                    spanPaint.isAntiAlias = true
                    spanPaint.color = spanPaint.highlightColor

                    val lineBottom = if (selUnderlineBottom > bottom) bottom else selUnderlineBottom
                    canvas.drawRect(
                        drawX,
                        lineBottom.toFloat() - 1f.floatDpToPx(),
                        drawX + segmentWidth,
                        lineBottom.toFloat(),
                        spanPaint
                    )

                    spanPaint.style = previousStyle
                    spanPaint.color = previousColor
                    spanPaint.isAntiAlias = previousAntiAlias

                }
            } else {
                if (textDirection != 0 && spaceExtra != 0f) {
                    // Mode 1 draws one character at a time, moving by its advance plus spaceExtra.
                    if (textDirection == 1) {
                        for (i in from until _to) {
                            drawRun(canvas, spanPaint, i, i + 1, runStart, runEnd, rtl, drawX + width, y + spanPaint.baselineShift)
                            width = spaceExtra + advances[i - from] + width
                        }
                    } else {
                        // Mode 2 draws word by word, each word including its trailing space, and
                        // the last character closes the final word. With advances 5, 5, 3, 5 for
                        // "ab c" and spaceExtra 2, "ab " is drawn at 0, and "c" at 13 + 2 = 15.
                        var wordStart = from
                        for (i in from until _to) {
                            if (text!![start + i] == ' ' || i == _to - 1) {
                                val end = i + 1
                                drawRun(canvas, spanPaint, wordStart, end, runStart, runEnd, rtl, drawX + width, y + spanPaint.baselineShift)
                                while (wordStart <= i) {
                                    width += advances[wordStart - from]
                                    wordStart++
                                }
                                if (text!![start + i] == ' ') {
                                    width += spaceExtra
                                }
                                wordStart = end
                            }
                        }
                        // The hyphen goes after the accumulated width of the last word.
                        if (hasHyphen && _to == length) {
                            canvas.drawText("-", drawX + width, (y + spanPaint.baselineShift).toFloat(), spanPaint)
                        }
                    }
                } else {
                    drawRun(canvas, spanPaint, from, _to, runStart, runEnd, rtl, drawX, y + spanPaint.baselineShift)
                    if (hasHyphen && _to == length) {
                        // In this branch segmentWidth already includes the hyphen and no extra
                        // spacing, so the hyphen starts at segmentWidth minus hyphenWidth.
                        val hyphenX = segmentWidth - hyphenWidth
                        canvas.drawText("-", drawX + hyphenX, (y + spanPaint.baselineShift).toFloat(), spanPaint)
                    }
                }
            }
        }

        return if (rtl) -segmentWidth else segmentWidth
    }

    /**
     * Returns the horizontal position of the given offset within the line.
     */
    fun getOffsetWidth(offset: Int, leading: Boolean, fmi: Paint.FontMetricsInt?): Float {
        var off = offset
        // off, one before offset when leading, only decides which segment holds the position.
        // Widths are still measured up to offset.
        if (leading) {
            off--
        }
        var cx = 0f
        if (off < 0) {
            return 0f
        }
        // Without tabs, a line that runs entirely in one direction is measured in one call.
        if (!hasTabs) {
            val directions = directions
            if (directions === Directions.DIRS_ALL_LEFT_TO_RIGHT) {
                return measureWidth(0, offset, length, false, fmi)
            }
            if (directions === Directions.DIRS_ALL_RIGHT_TO_LEFT) {
                return measureWidth(0, offset, length, true, fmi)
            }
        }

        val chars = char
        // runs holds pairs: a start offset, then a word whose bits under 0x3ffffff give the run
        // length and whose 0x4000000 bit marks RTL. The run end is clamped to the line length.
        val runs = directions!!.directions
        var run = 0
        while (run < runs.size) {
            var segstart = runs[run]
            var limit = segstart + (runs[run + 1] and 0x3ffffff)
            if (limit > length) {
                limit = length
            }
            val runIsRtl = (runs[run + 1] and 0x4000000) != 0
            // Without tabs, j starts at limit, so each run is a single segment. With tabs, every
            // tab character also ends a segment.
            var j = if (hasTabs) segstart else limit
            while (j <= limit) {
                var codept = 0
                if (hasTabs && j < limit) {
                    codept = chars!![j].code
                    // A high surrogate: read the whole code point
                    if (codept >= 0xD800 && codept < 0xDC00 && j + 1 < limit) {
                        codept = Character.codePointAt(chars, j)
                    }
                }
                if (j == limit || codept == '\t'.code) {
                    val inSegment = off >= segstart && off < j
                    // advance is true when the run goes the same way as the paragraph, meaning
                    // direction -1 with an RTL run or any other direction with an LTR run. Runs
                    // going the other way are subtracted.
                    val advance = (direction == -1) == runIsRtl
                    if (inSegment && advance) {
                        return cx + measureWidth(segstart, offset, j, runIsRtl, fmi)
                    }
                    var segWidth = measureWidth(segstart, j, j, runIsRtl, fmi)
                    if (!advance) {
                        segWidth = -segWidth
                    }
                    cx += segWidth
                    if (inSegment) {
                        return cx + measureWidth(segstart, offset, j, runIsRtl, null)
                    }
                    if (codept == '\t'.code) {
                        if (offset == j) {
                            return cx
                        }
                        // Tab stops are looked up as a positive distance, so cx is multiplied by
                        // direction before and after. At direction -1, cx -30 becomes 30, snaps to
                        // the next stop and is negated back.
                        val dir = direction.toFloat()
                        val pos = dir * cx
                        val stops = tabStops
                        val next = if (stops != null) stops.nextTab(pos) else TabStops.nextDefaultStop(pos, 20)
                        cx = dir * next
                        if (off == j) {
                            return cx
                        }
                    }
                    // The next segment starts after the tab character.
                    segstart = j + 1
                }
                j++
            }

            run += 2
        }
        return cx
    }

    /**
     * Measures the width of from..to within a run that ends at limit.
     */
    fun measureWidth(from: Int, to: Int, limit: Int, rtl: Boolean, fmi: Paint.FontMetricsInt?): Float {
        return measureWithSpans(from, to, limit, rtl, null, 0f, 0, 0, 0, fmi, true)
    }

    /**
     * @param paint the base paint for the line
     * @param text the text, can be Spanned
     * @param start the start of the line
     * @param end the end of the line
     * @param direction the paragraph direction
     * @param directions the directions runs of the line, must not be null
     * @param hasTabs true if the line might contain tab characters
     * @param tabStops the tab stops, can be null
     * @param spaceExtra extra width added for justification; negative values count as 0
     * @param hasHyphen true if a hyphen is drawn at the end of the line
     */
    fun initialize(
        paint: SpanPaint?, text: CharSequence?, start: Int, end: Int, direction: Int,
        directions: Directions?, hasTabs: Boolean, tabStops: TabStops?,
        spaceExtra: Float, hasHyphen: Boolean
    ) {

        this.paint = paint
        this.text = text
        this.start = start
        // end is exclusive, so length is end minus start.
        this.length = end - start
        this.direction = direction
        this.directions = directions
        if (this.directions == null) {
            throw IllegalArgumentException("Directions cannot be null")
        }
        this.spaceExtra = if (spaceExtra > 0) spaceExtra else 0F
        this.hasHyphen = hasHyphen

        // The spacing mode is taken from the current locale and script each time a line is
        // initialized.
        textDirection = if (LocaleUtil.isCharSpacedLocale() || LocaleUtil.isCharSpacedScript()) {
            1
        } else if (LocaleUtil.isWordSpacedLocale()) {
            2
        } else {
            0
        }

        this.hasTabs = hasTabs

        var hasReplacement = false
        spanned = null
        if (text is Spanned) {
            spanned = text
            replacementSpans.load(text, start, end)

            hasReplacement = replacementSpans.count > 0
        }

        // A char copy is kept when there are replacement spans, tabs or directions other than all
        // left-to-right. getOffsetWidth reads tabs from it, and drawRun and drawSegment shape from
        // it.
        useCharArray = hasReplacement || hasTabs || directions !== Directions.DIRS_ALL_LEFT_TO_RIGHT
        if (useCharArray) {
            // The buffer is reused unless it is too small, so it may be longer than length.
            if (char == null || char!!.size < this.length) {
                char = CharArray(this.length)
            }

            TextUtils.getChars(text, start, end, char, 0)

            if (hasReplacement) {
                // Replace the first character of each replacement run with the
                // object-replacement character and the remainder with a
                // zero-width non-breaking space to keep character counts the same.
                val src = char!!
                var i = start
                while (i < end) {
                    // Example: with start 2 and a replacement span over 4..7, char[2] becomes
                    // U+FFFC and char[3] and char[4] become U+FEFF.
                    val next = replacementSpans.nextTransition(i, end)
                    val hasReplacementIn = hasReplacementIn(i, next)
                    if (hasReplacementIn) {
                        val c = i - start
                        src[c] = '\uFFFC' // object replacement character
                        for (j in c + 1 until (next - start)) {
                            src[j] = '\uFEFF' // zero width non-breaking space
                        }
                    }
                    i = next
                }
            }
        }

        this.tabStops = tabStops
    }

    /**
     * True when any replacement span overlaps start..end, in absolute offsets with end exclusive.
     */
    private fun hasReplacementIn(start: Int, end: Int): Boolean {
        val characterSpanCount = replacementSpans.count
        for (k in 0 until characterSpanCount) {
            if (replacementSpans.starts[k] < end && replacementSpans.ends[k] > start) return true
        }
        return false
    }

    /**
     * Pools up to three TextLine instances, and every access to the array is synchronized on it.
     */
    companion object Pool {

        private val recycled = arrayOfNulls<TextLine>(3)

        /**
         * Loads the paint's metrics into fmi, keeping any larger extents it already had.
         */
        private fun updateFontMetrics(fmi: Paint.FontMetricsInt, paint: SpanPaint) {
            val top = fmi.top
            val ascent = fmi.ascent
            val descent = fmi.descent
            val bottom = fmi.bottom
            val leading = fmi.leading
            paint.getFontMetricsInt(fmi)
            extendMetrics(fmi, top, ascent, descent, bottom, leading)
        }

        /**
         * Takes a recycled line from the pool, or creates a new one.
         */
        fun obtain(): TextLine {
            synchronized(recycled) {
                // Scans from the last slot down and takes the first non-null line, or creates one
                // when all slots are empty.
                var i = recycled.size - 1
                while (i >= 0) {
                    if (recycled[i] != null) {
                        val line = recycled[i]!!
                        recycled[i] = null
                        return line
                    }
                    --i
                }
            }
            return TextLine()
        }

        /**
         * Clears the line and puts it back into the pool if a slot is free.
         */
        fun recycle(tl: TextLine): TextLine? {
            // References to text, paint, spans and the char buffer are dropped, so a pooled line
            // holds nothing from its last use. It must be initialized again after obtain.
            tl.text = null
            tl.paint = null
            tl.directions = null
            tl.spanned = null
            tl.tabStops = null
            tl.char = null
            tl.metricSpans.recycle()
            tl.characterSpans.recycle()
            tl.replacementSpans.recycle()
            synchronized(recycled) {
                for (i in 0 until recycled.size) {
                    // If all three slots are full, the line is not kept. The method always returns
                    // null.
                    if (recycled[i] == null) {
                        recycled[i] = tl
                        break
                    }
                }
                return null
            }
        }

        /**
         * extend metrics
         */
        fun extendMetrics(
            fmi: Paint.FontMetricsInt?,
            top: Int,
            ascent: Int,
            descent: Int,
            bottom: Int,
            leading: Int
        ) {
            // Saved values are merged back with min for top and ascent, which are negative above
            // the baseline, and max for the rest. For example, a saved ascent of -20 and a new -15
            // leave -20.
            fmi!!.top = Math.min(fmi.top, top)
            fmi.ascent = Math.min(fmi.ascent, ascent)
            fmi.descent = Math.max(fmi.descent, descent)
            fmi.bottom = Math.max(fmi.bottom, bottom)
            fmi.leading = Math.max(fmi.leading, leading)
        }
    }
}
