package carbon.custom.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of [spacing] px between the items of a list laid out in [orientation]
 * (RecyclerView.VERTICAL or HORIZONTAL); none before the first item.
 */
class LinearSpacingDecor(private val orientation: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) <= 0) return
        if (orientation == RecyclerView.VERTICAL) outRect.top = spacing else outRect.left = spacing
    }
}
