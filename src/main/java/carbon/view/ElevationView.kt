package carbon.view

import android.content.res.ColorStateList
import android.graphics.Canvas

/**
 * Views with elevation and translationZ that draw their own shadow on a given canvas, using
 * state-list shadow colors.
 */
interface ElevationView {

    /**
     * Elevation of this View
     */
    var elevation: Float

    /**
     * Set the outline spot shadow color.
     *
     * @param color The shadow color
     */
    fun setOutlineSpotShadowColor(color: ColorStateList)

    /**
     * Set the outline ambient shadow color.
     *
     * @param color The shadow color
     */
    fun setOutlineAmbientShadowColor(color: ColorStateList)

    var elevationShadowColor: ColorStateList?

    var translationZ: Float

    fun drawShadow(canvas: Canvas)

}
