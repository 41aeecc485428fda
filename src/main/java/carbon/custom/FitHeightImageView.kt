/*
 * Image view that sizes its width to keep the bitmap's aspect ratio when it is given an exact
 * height and a bitmap drawable; in other cases it measures as the base image view does. The
 * deprecated maximum-size accessors map onto maxHeight and maxWidth, and every margin setter
 * forwards to MarginUtils with this view.
 */
package carbon.custom

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import carbon.widget.ImageView
import carbon.view.MarginUtils

class FitHeightImageView : ImageView {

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
     * Width is the bitmap's pixel width times the exact height over the bitmap's height,
     * truncated: a 400x200 bitmap at height 150 gives 400*150/200 = 300. The width spec is ignored
     * on this path.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && drawable != null && drawable is BitmapDrawable) {
            val bitmapDrawable = drawable as BitmapDrawable
            val bitmap = bitmapDrawable.bitmap
            val parentHeight = MeasureSpec.getSize(heightMeasureSpec)
            setMeasuredDimension(bitmap.width * parentHeight / bitmap.height, parentHeight)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Margin setters hand this view and the value straight to MarginUtils.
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
