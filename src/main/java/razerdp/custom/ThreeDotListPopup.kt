/*
 * A popup that shows strings as a single compact column. Construction inflates one TextView per
 * string into the content view and wires each click to the listener and to dismissal. It then
 * gives every row the same width: the widest measured row, at least 180 dp and at most the screen
 * width minus 64 dp. Static hooks let other code restyle the container and each row before any
 * text is set.
 */
package razerdp.custom

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.popup.ViewHook
import app.view.util.dp2px
import razerdp.basepopup.BasePopupWindow
import razerdp.library.R

/**
 * <li> 支持单列紧凑列表，并统一样式
 */
open class ThreeDotListPopup(
    private val context: Context,
    private val items: Array<String>,
    private val itemClickListener: ((popup: BasePopupWindow, position: Int) -> Unit)?
) : ThreeDotPopup(context) {

    init {
        // Runs before any rows are added, so it sees the bare container.
        popupViewHook?.onBind(context, contentView)
        // Starting at 180 dp makes this the minimum popup width, however short the strings are.
        var viewWidth = dp2px(180)
        items.forEachIndexed { index, s ->
            val item = LayoutInflater.from(context).inflate(
                    R.layout.item_list_popup,
                    (contentView as ViewGroup),
                    false
            ) as TextView
            itemViewHook?.onBind(context, item)
            item.text = s
            item.setOnClickListener {
                // The listener runs before dismissal and receives this popup and the row's index.
                itemClickListener?.invoke(this, index)
                dismiss(true)
            }
            (contentView as ViewGroup).addView(item)
            item.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            // An unspecified width spec gives each row its natural text width. For example, a row
            // measuring 250 dp replaces the 180 dp floor.
            item.measure(
                    View.MeasureSpec.makeMeasureSpec(item.minWidth, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(item.textSize.toInt(), View.MeasureSpec.EXACTLY)
            )
            if (item.measuredWidth > viewWidth) {
                viewWidth = item.measuredWidth
            }
        }
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        // For example, a 1080 px wide screen at density 3 caps the width at 1080 - 192 = 888 px.
        val maxWidth = point.x - dp2px(64)
        if (viewWidth > maxWidth) {
            viewWidth = maxWidth
        }
        // Runs after all rows exist, so every TextView child gets the final shared width.
        applyStyle {
            val layoutParams = it.layoutParams
            layoutParams.width = viewWidth
            it.layoutParams = layoutParams
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.popup_list
    }

    /**
     * The default index of -1 styles every TextView child. Any other index styles one child and
     * skips it if it is missing or not a TextView. An explicitly empty index list styles nothing.
     */
    private fun applyStyle(vararg index: Int = intArrayOf(-1), style: (item: TextView) -> Unit) {
        if (index.isEmpty()) {
            return
        }
        for (i in index) {
            if (i == -1) {
                for (childIndex in 0 until (contentView as LinearLayout).childCount) {
                    val child = (contentView as LinearLayout).getChildAt(childIndex)
                    if (child is TextView) {
                        style.invoke(child)
                    }
                }
            } else {
                val child = (contentView as LinearLayout).getChildAt(i)
                if (child != null && child is TextView) {
                    style.invoke(child)
                }
            }
        }
    }

    companion object {
        /**
         * These hooks are static, so setting one affects every popup constructed afterwards.
         */
        @JvmField
        var popupViewHook: ViewHook? = null
        @JvmField
        var itemViewHook: ViewHook? = null
    }
}
