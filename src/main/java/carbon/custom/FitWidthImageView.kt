/*
 * Image view that takes its width from the width spec and derives its height from the drawable's
 * intrinsic aspect ratio whenever a drawable is set; with none, it measures as the base image
 * view. The deprecated maximum-size accessors map onto maxHeight and maxWidth, and margin setters
 * forward to MarginUtils.
 */
package carbon.custom

import android.content.Context
import android.util.AttributeSet
import carbon.widget.ImageView
import carbon.view.MarginUtils

class FitWidthImageView : ImageView {

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    @Deprecated("use maxHeight",
            ReplaceWith("maxHeight"))
    override fun getMaximumHeight(): Int {
        return maxHeight
    }

    @Deprecated("use maxWidth",
        ReplaceWith("maxWidth"))
    override fun getMaximumWidth(): Int {
        return maxWidth
    }

    /**
     * Width is the spec size in any mode, and the height spec is ignored. Height rounds up: width
     * 100 with a 3x1 drawable gives ceil(100*1/3) = 34.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        val drawable = drawable
        if (null != drawable) {

            val width = MeasureSpec.getSize(widthMeasureSpec)

            height = Math.ceil((width.toFloat() * drawable.intrinsicHeight).toDouble() / drawable.intrinsicWidth).toInt()
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    @Deprecated("use maxHeight",
        ReplaceWith("maxHeight=i"))
    override fun setMaximumHeight(i: Int) {
        maxHeight = i
    }

    @Deprecated("use maxWidth",
        ReplaceWith("maxWidth"))
    override fun setMaximumWidth(i: Int) {
        maxWidth = i
    }

    /**
     * Each margin setter passes this view and the value to MarginUtils.
     */
    override fun setMargins(margins: Int) {
        MarginUtils.setMargins(this, margins)
    }

    override fun setMarginLeft(left: Int) {
        MarginUtils.setMarginLeft(this, left)
    }

    override fun setMarginTop(top: Int) {
        MarginUtils.setMarginTop(this, top)
    }

    override fun setMarginStart(start: Int) {
        MarginUtils.setMarginStart(this, start)
    }

    override fun setMarginRight(right: Int) {
        MarginUtils.setMarginRight(this, right)
    }

    override fun setMarginEnd(end: Int) {
        MarginUtils.setMarginEnd(this, end)
    }

    override fun setMarginBottom(bottom: Int) {
        MarginUtils.setMarginBottom(this, bottom)
    }
}
