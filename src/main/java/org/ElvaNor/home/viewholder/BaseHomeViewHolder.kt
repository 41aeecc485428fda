/*
 * Declares the shared bind contract for home-screen view holders and gives them an edge padding
 * that depends on their list position.
 */
package org.ElvaNor.home.viewholder

import android.view.View
import app.view.util.floatDpToPx
import org.ElvaNor.arch.api.model.BaseCategoryModel
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

abstract class BaseHomeViewHolder(itemView: View) : ScreenViewHolder(itemView) {

    var subtitle = ""

    abstract fun bind(model: BaseCategoryModel?)

    /**
     * For example, layoutPosition 0 gives 8dp in pixels, and position 3 gives 20dp.
     */
    fun getEdgePadding() = if (layoutPosition == 0) 8f.floatDpToPx() else 20f.floatDpToPx()
}
