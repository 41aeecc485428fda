/*
 * Lets a view take a stroke color, as a ColorStateList or an Int, and a stroke width.
 */
package carbon.view

import android.content.res.ColorStateList

interface StrokeView {

    fun setStroke(color: ColorStateList)

    fun setStroke(color: Int)

    fun setStrokeWidth(width: Float)

}
