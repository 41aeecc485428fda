/*
 * Splits the gaps of a staggered grid by each cell's column, so every column gets the same total
 * inset. Views whose layout manager or layout params are not staggered get no offsets.
 */
package carbon.custom.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Even gaps of [spacing] px between the columns and rows of a StaggeredGridLayoutManager, and
 * around the grid's edges too when [includeEdge] is set.
 */
class StaggeredSpacingDecor(private val spacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager as? StaggeredGridLayoutManager ?: return
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        val spanCount = manager.spanCount
        val column = params.spanIndex
        val position = parent.getChildAdapterPosition(view)
        if (includeEdge) {
            // With spacing 30 and 3 columns, the left/right insets are 30/10, 20/20 and 10/30,
            // giving gaps of 30 at every edge and between cells.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position in 0 until spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            // With spacing 30 and 3 columns, the insets are 0/20, 10/10 and 20/0, so the outer
            // edges get no gap.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
