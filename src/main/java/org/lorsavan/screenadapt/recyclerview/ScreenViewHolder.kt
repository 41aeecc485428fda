/*
 * A RecyclerView view holder that exposes its item view as the LayoutContainer container view, so
 * synthetic view lookups resolve within the row.
 */
package org.lorsavan.screenadapt.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

open class ScreenViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView), LayoutContainer {
    override val containerView: View = itemView
}
