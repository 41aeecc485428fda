/*
 * Draws a speech-bubble background behind its children: a filled rounded rectangle with a curved
 * pointer centred at anchorX. With direction 2 the pointer sits on the top edge, with direction 0
 * on the bottom edge, and with any other value only the rectangle is drawn. Setting direction
 * reserves anchorHeight of padding on the pointer side, so children stay inside the rectangle.
 * draw() places the pointer's base ends and tip, and drawBubblePath() derives the curve control
 * points and fills both shapes before the children are drawn.
 */
package com.example.newbiechen.ireader.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import app.view.util.floatDpToPx
import app.view.util.isNightMode
import app.view.util.measureView
import app.view2.bottomPadding
import app.view2.paddingTopBottom
import app.view2.topPadding
import org.ElvaNor.book.R

class NotePopupBgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
  var anchorX = 0f
    set(value) {
      // Keeps the pointer off the rounded corners. If measureView()[0] is 300 with anchorWidth 36
      // and cornerRadius 13, the range is 31..269, so a value of 10 becomes 31. Otherwise the
      // value is stored as given.
      field = if (measureView()[0] > anchorWidth / 2 + cornerRadius)
        value.coerceIn(anchorWidth / 2 + cornerRadius, measureView()[0] - anchorWidth / 2 - cornerRadius)
      else value
    }
  val bounds = RectF()
  /**
   * These dp defaults can be replaced by the matching XML attributes in init.
   */
  var cornerRadius = 13f.floatDpToPx().toFloat()
  var anchorHeight = 9f.floatDpToPx().toFloat()
  var anchorWidth = 36f.floatDpToPx().toFloat()
  var direction = 2
    set(value) {
      field = value
      // Both paddings are cleared first, so switching direction leaves no padding on the old side,
      // and other values leave none.
      paddingTopBottom = 0

      when (value) {
        2 -> topPadding = anchorHeight.toInt()
        0 -> bottomPadding = anchorHeight.toInt()
      }
      invalidate()
    }
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = 0xff0d0d0d.toInt().takeIf { !isNightMode() } ?: 0xff2c2c2c.toInt()
  }

  private val path = Path()
  /**
   * Points 0, 3 and 6 are the base ends and the tip, set in draw(). Points 1, 2, 4 and 5 are
   * control points derived from them.
   */
  private val points = Array(7) { PointF(0f, 0f) }

  init {
    setWillNotDraw(false)
    val array = context.obtainStyledAttributes(attrs, R.styleable.NotePopupBgView)
    if (array.hasValue(R.styleable.NotePopupBgView_bg_color))
      paint.color = array.getColor(R.styleable.NotePopupBgView_bg_color, paint.color)
    if (array.hasValue(R.styleable.NotePopupBgView_anchor_width))
      anchorWidth = array.getDimension(R.styleable.NotePopupBgView_anchor_width, anchorWidth)
    if (array.hasValue(R.styleable.NotePopupBgView_anchor_height))
      anchorHeight = array.getDimension(R.styleable.NotePopupBgView_anchor_height, anchorHeight)
    if (array.hasValue(R.styleable.NotePopupBgView_corner_radius))
      cornerRadius = array.getDimension(R.styleable.NotePopupBgView_corner_radius, cornerRadius)
    array.recycle()
    // applies the padding for the initial direction
    direction = 2
  }

  fun drawBubblePath(canvas: Canvas?) {
    canvas?.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)


    // With anchorWidth 36, the control points sit 9 from each base end and 4 on each side of the
    // tip, which rounds both the shoulders and the tip.
    points[1].x = points[0].x + anchorWidth / 4
    points[1].y = points[0].y

    points[2].x = points[3].x - anchorWidth / 9
    points[2].y = points[3].y

    points[4].x = points[3].x + anchorWidth / 9
    points[4].y = points[3].y

    points[5].x = points[6].x - anchorWidth / 4
    points[5].y = points[6].y

    path.reset()
    path.moveTo(points[0].x, points[0].y)
    path.cubicTo(points[1].x, points[1].y,
      points[2].x, points[2].y,
      points[3].x, points[3].y)
    path.cubicTo(points[4].x, points[4].y,
      points[5].x, points[5].y,
      points[6].x, points[6].y)

    // Closing runs a straight line from points[6] back to points[0] along the base, which overlaps
    // the rectangle edge.
    path.close()
    canvas?.drawPath(path, paint)

  }

  override fun draw(canvas: Canvas?) {

    when (direction) {
      0 -> {
        // The rectangle stops paddingBottom above the bottom, the base lies on its lower edge, and
        // the tip touches the view's bottom.
        bounds.set(0f, 0f, width.toFloat(), height.toFloat() - paddingBottom)
        points[0].x = anchorX - anchorWidth / 2
        points[0].y = bounds.height()
        points[3].x = anchorX
        points[3].y = height.toFloat()
        points[6].x = anchorX + anchorWidth / 2
        points[6].y = bounds.height()
        drawBubblePath(canvas)
      }
      2 -> {
        // The rectangle starts below the top padding, the base lies anchorHeight down, and the tip
        // touches y 0.
        bounds.set(0f, paddingTop.toFloat(), width.toFloat(), height.toFloat())

        points[0].x = anchorX - anchorWidth / 2
        points[0].y = anchorHeight

        points[3].x = anchorX
        points[3].y = 0f

        points[6].x = anchorX + anchorWidth / 2
        points[6].y = anchorHeight
        drawBubblePath(canvas)
      }
      else -> {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas?.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
      }
    }
    // Called last so the bubble stays under the child views.
    super.draw(canvas)
  }

}
