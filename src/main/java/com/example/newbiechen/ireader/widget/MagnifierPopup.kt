/*
 * Popup magnifier shown over a PageView that redraws, at its own origin, a few lines around the
 * line being selected, taken from the page loader's character layout. showMagnifier clamps the
 * popup to the margins of the current page, which is one half of the screen in double-page mode,
 * and keeps it below a vertical floor. It then stores anchorX and the line in ContentView before
 * showing or moving the popup. ContentView.onDraw reads those two fields and picks a horizontal
 * window around the anchor bounded by the line's extent. It then chooses the lines to show from
 * the page bounds and draws text and selection in an order set by isSelectionOnTop.
 */
package com.example.newbiechen.ireader.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.content.res.AppCompatResources
import app.common.LocaleUtil
import app.view.util.floatDpToPx
import app.view.util.isNightMode
import app.view2.AppUtils
import com.blankj.utilcode.util.ActivityUtils
import com.example.newbiechen.ireader.widget.page.PageView
import org.ElvaNor.arch.config.ReadSettings
import org.ElvaNor.arch.config.pageGap
import org.ElvaNor.book.R

class MagnifierPopup(context: Context, val pageView: PageView) : PopupWindow(context) {

    val decorView: View

    /**
     * Sizes are converted from dp to px once; the content is MAGNIFIER_SIZE wide and
     * MAGNIFIER_HALF_HEIGHT tall.
     */
    companion object {
        val MAGNIFIER_SIZE = 100f.floatDpToPx().toFloat()
        val MAGNIFIER_HALF_HEIGHT = 50f.floatDpToPx().toFloat()
        val MAGNIFIER_MARGIN = 16f.floatDpToPx()
    }

    init {
        // Requires context to resolve to an Activity; its decor view is the parent passed to
        // showAtLocation and supplies the width used for clamping.
        val activity = ActivityUtils.getActivityByContext(context)!!
        val window = activity.window
        decorView = window.decorView

        updateBackground()
        contentView = ContentView(context)

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // With clipping off the popup may extend past the screen edges, e.g. when x minus
        // MAGNIFIER_MARGIN turns negative.
        isClippingEnabled = false
    }

    fun updateBackground() {
        // Night mode always uses shadow_5; themes 0 to 3 map to shadow_1 to shadow_4, and any
        // other theme falls back to shadow_5.
        val resId = if (isNightMode()) R.drawable.shadow_5 else when (ReadSettings.theme) {
            0 -> R.drawable.shadow_1
            1 -> R.drawable.shadow_2
            2 -> R.drawable.shadow_3
            3 -> R.drawable.shadow_4
            else -> R.drawable.shadow_5
        }
        val context = AppUtils.getAppContext()
        // Theme attributes are resolved through the theme, plain drawables are loaded directly
        val drawable = if (resId != com.blankj.utilcode.R.attr.selectableItemBackground &&
            resId != com.blankj.utilcode.R.attr.actionBarItemBackground
        ) {
            AppCompatResources.getDrawable(context, resId) as Drawable
        } else {
            AppUtils.getAttrDrawable(context, resId)
        }
        setBackgroundDrawable(drawable)
    }

    inner class ContentView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        View(context, attrs, defStyle) {

        /**
         * Both fields are set by showMagnifier before each invalidate; anchorX arrives with the
         * default margin already subtracted.
         */
        var lineSelecting: Int = 0
        var anchorX: Float = 0f

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            val anchorX = anchorX
            val lineSelecting = lineSelecting
            val pageView = pageView
            val pageLoader = pageView.pageLoader

            val isSelectionTop = pageView.isSelectionOnTop

            // In double-page mode, lines on odd page indices count as the right-hand page, e.g.
            // page index 3 gives true.
            val isRightPage: Boolean = pageLoader.isDoublePage() &&
                pageLoader.getPageIndexForLine(lineSelecting) % 2 == 1
            val characterLayout = pageLoader.layout

            var lineStartX = characterLayout.getLineHorizontalOffset(
                lineSelecting,
                characterLayout.getParagraphLeft(lineSelecting),
                characterLayout.getParagraphRight(lineSelecting)
            )
            // The line's visible extent runs from its horizontal offset within the paragraph
            // bounds to that offset plus the line width.
            val lineEndX =
                (
                    lineStartX +
                        characterLayout.getLineWidth(
                            lineSelecting,
                            null,
                            false
                        )
                    ).toFloat()
            lineStartX = characterLayout.getLineHorizontalOffset(
                lineSelecting,
                characterLayout.getParagraphLeft(lineSelecting),
                characterLayout.getParagraphRight(lineSelecting)
            )
            // Moves the anchor into page-local coordinates by adding the margin and subtracting
            // half the view width plus half the page gap. RTL does this for right pages and LTR
            // for left pages of a double spread; other cases keep anchorX. E.g. viewWidth 2000,
            // gap 40, margin 30, anchorX 1300 gives 1300 + 30 - 1020 = 310.
            val finalAnchorX = if (pageLoader.isRightToLeft) {
                when {
                    isRightPage -> {
                        anchorX +
                            ReadSettings.defaultMargin() -
                            (pageLoader.viewWidth / 2 + ReadSettings.pageGap / 2)
                    }

                    else -> anchorX
                }
            } else {
                when {
                    !isRightPage && pageLoader.isDoublePage() -> {
                        anchorX +
                            ReadSettings.defaultMargin() -
                            (pageLoader.viewWidth / 2 + ReadSettings.pageGap / 2)
                    }

                    else -> anchorX
                }
            }

            // arrowX is the left edge of the magnified window: centred on the anchor, but pinned
            // to start 16dp before the line start near the start, or to end 16dp past the line end
            // near the end.
            val arrowX = if (pageLoader.isRightToLeft) {
                when {
                    finalAnchorX < lineStartX.toFloat() + MAGNIFIER_SIZE / 2f ->
                        (lineStartX - 16f.floatDpToPx()).toFloat()
                    finalAnchorX > lineEndX.toFloat() - MAGNIFIER_SIZE / 2f -> lineEndX.toFloat() -
                        MAGNIFIER_SIZE +
                        16f.floatDpToPx()
                    else -> finalAnchorX - MAGNIFIER_SIZE / 2f
                }
            } else {
                when {
                    finalAnchorX < lineStartX.toFloat() + MAGNIFIER_SIZE / 2f ->
                        (lineStartX - 16f.floatDpToPx()).toFloat()
                    finalAnchorX > lineEndX - MAGNIFIER_SIZE / 2f ->
                        lineEndX - MAGNIFIER_SIZE + 16f.floatDpToPx()
                    else -> finalAnchorX - MAGNIFIER_SIZE / 2f
                }
            }

            val lineTop: Int
            val lineBottom: Int
            when {
                lineSelecting <= pageLoader.getPageStartLine(
                    isRightPage
                ) -> {
                    lineTop = pageLoader.getPageStartLine(isRightPage)
                    lineBottom = lineTop + 1
                }
                lineSelecting < pageLoader.getPageEndLine(isRightPage) -> {
                    lineTop = lineSelecting - 1
                    lineBottom = lineSelecting + 1
                }
                else -> {
                    lineTop = pageLoader.getPageEndLine(isRightPage) - 1
                    lineBottom = lineTop + 1
                }
            }

            // Keeps the last drawn line inside the layout's line count.
            val lineBottomSafe = minOf(lineBottom, characterLayout.lineCount - 1)

            canvas.save()
            // lineData holds four entries per line, and entry 1 of each is used as the line's top
            // y, so lineSelecting + 1 must also have an entry. The translation centres the
            // selected line vertically: HALF_HEIGHT 150, line height 60 and top 900 give 45 - 900
            // = -855, so the line's top lands at y 45.
            canvas.translate(
                -arrowX,
                (
                    MAGNIFIER_HALF_HEIGHT -
                        (
                            characterLayout.lineData[(lineSelecting + 1) * 4 + 1] -
                                characterLayout.lineData[lineSelecting * 4 + 1]
                            )
                    ) /
                    2 -
                    characterLayout.lineData[lineSelecting * 4 + 1]
            )
            // When the selection is on top, the text is drawn first and the selection over it;
            // otherwise the selection is drawn first, beneath the text.
            if (isSelectionTop) {
                characterLayout.draw(canvas, lineTop, lineBottomSafe)
                characterLayout.drawSelection(
                    canvas = canvas,
                    firstLine = lineTop,
                    lastLine = lineBottomSafe,
                    top = pageLoader.getPageTop(isRightPage),
                    bottom = (
                        pageLoader.viewHeight -
                            ReadSettings.toolbarHeight * 2 +
                            pageLoader.getPageTop(isRightPage)
                        ).toInt(),
                    isDisplaying = isSelectionTop,
                    noSelect = true
                )
            } else {
                characterLayout.drawSelection(
                    canvas = canvas,
                    firstLine = lineTop,
                    lastLine = lineBottomSafe,
                    top = pageLoader.getPageTop(isRightPage),
                    bottom = (
                        pageLoader.viewHeight -
                            ReadSettings.toolbarHeight * 2 +
                            pageLoader.getPageTop(isRightPage)
                        ).toInt(),
                    isDisplaying = isSelectionTop,
                    noSelect = true
                )
                characterLayout.draw(canvas, lineTop, lineBottomSafe)
            }

            canvas.restore()
        }

        /**
         * The size is fixed whatever the specs are, and the popup wraps this content size.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(
                MAGNIFIER_SIZE.toInt(),
                MAGNIFIER_HALF_HEIGHT.toInt()
            )
        }
    }

    fun showMagnifier(anchorX: Float, lineSelecting: Int) {
        // By default the popup may move across the full decor width inside the margins, less its
        // own width.
        var leftBound = ReadSettings.defaultMargin().toFloat()
        var rightBound = decorView.width - ReadSettings.defaultMargin() - MAGNIFIER_SIZE
        if (pageView.isDoublePageMode) {
            val pageLoader = pageView.pageLoader
            // The page parity of the line after lineSelecting decides whether the right-hand page
            // rule applies. When it does, LTR confines the popup to the right half past the gap,
            // while RTL confines it to the left half before the gap. E.g. width 2000, gap 40, size
            // 300, margin 30 gives LTR bounds 1020 to 1670.
            val firstLine: Int = pageLoader.layout.getLineStart(lineSelecting + 1)
            val shouldBeRight = !pageLoader.isOddPage(firstLine - 1)

            if (shouldBeRight) {
                rightBound = when {
                    LocaleUtil.isRtl() -> decorView.width / 2 - ReadSettings.pageGap / 2f -
                        MAGNIFIER_SIZE
                    else -> {
                        leftBound = decorView.width / 2 + ReadSettings.pageGap / 2f
                        decorView.width - ReadSettings.defaultMargin() - MAGNIFIER_SIZE
                    }
                }
            }
        }
        // Centres the popup on anchorX, clamps it to the bounds and then shifts it left by
        // MAGNIFIER_MARGIN; e.g. anchorX 500, size 300 and bounds 30 to 1670 give 350 minus the
        // margin.
        val x = (anchorX - MAGNIFIER_SIZE / 2)
            .coerceIn(leftBound, rightBound) - MAGNIFIER_MARGIN

        val pageLoader = pageView.pageLoader
        val isRightPage: Boolean = pageLoader.isDoublePage() &&
            pageLoader.getPageIndexForLine(lineSelecting) % 2 == 1
        val characterLayout = pageLoader.layout
        // Places the popup MAGNIFIER_HALF_HEIGHT plus the margin above the line's top, moving that
        // top from layout to screen by removing the page top and adding the toolbar height.
        var y = (
            characterLayout.lineData[lineSelecting * 4 + 1] -
                pageLoader.getPageTop(
                    isRightPage
                )
            ) +
            ReadSettings.toolbarHeight -
            MAGNIFIER_HALF_HEIGHT -
            MAGNIFIER_MARGIN
        val anchorY = when {
            d0.m.t.a.p.m.b1.a.t0() -> {
                0f
            }
            else -> {
                v.a0.b.M().toFloat()
            }
        }
        // y is raised to at least anchorY, so the popup never rises above that floor.
        if (y < anchorY) {
            y = anchorY
        }

        val contentView = (this.contentView as ContentView)
        // ContentView's coordinate math expects the anchor with the default margin removed.
        contentView.anchorX = anchorX - ReadSettings.defaultMargin()
        contentView.lineSelecting = lineSelecting
        // The first call shows the popup at x, y relative to the decor view; later calls move it,
        // and -1 keeps the current width and height.
        if (!isShowing) {
            showAtLocation(decorView, Gravity.NO_GRAVITY, x.toInt(), y.toInt())
            contentView.invalidate()
        } else {
            update(x.toInt(), y.toInt(), -1, -1)
            contentView.invalidate()
        }
    }
}
