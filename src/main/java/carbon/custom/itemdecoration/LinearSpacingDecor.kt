package carbon.custom.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space of [spacing] px after every item but the last one: below it for [orientation]
 * RecyclerView.VERTICAL (1), beside it for RecyclerView.HORIZONTAL (0).
 */
class LinearSpacingDecor(private val orientation: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        if (position == RecyclerView.NO_POSITION || position >= last) return
        if (orientation == RecyclerView.VERTICAL) outRect.bottom = spacing else outRect.right = spacing
    }
}
