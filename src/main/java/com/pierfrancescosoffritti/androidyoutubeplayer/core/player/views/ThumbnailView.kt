/*
 * Image view that center-crops its drawable into a 16:9 box whose height follows the measured
 * width.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.ceil

class ThumbnailView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(
    context, attributeSet, defStyleAttr
) {
    init {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * Without a drawable the default measuring applies. Otherwise the height spec is ignored and
     * the height is 9/16 of the width rounded up; for example, width 100 gives ceil(56.25) = 57.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (drawable == null) {
            return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }

        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = ceil(9f * width / 16.0).toInt()

        setMeasuredDimension(width, height)
    }
}
