/*
 * The saved enterBeforePos is used as a character offset into tv_content. It is converted to that
 * line's top and applied as the scroll view's scrollY. After that, the view held in contentRef may
 * be detached from the window's decor view.
 */
package app.book.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.example.newbiechen.ireader.widget.HtmlTextView
import kotlin.jvm.internal.Ref
import org.ElvaNor.book.HtmlArticleActivity
import org.ElvaNor.book.R

/**
 * 恢复滚动位置，并移除 decorView 上引用的视图。
 */
class ScrollToContentRunnable(
    private val activity: HtmlArticleActivity,
    private val contentRef: Ref.ObjectRef<View?>
) : Runnable {
    override fun run() {
        // 恢复滚动位置
        activity.enterBeforePos?.let { position ->
            val offset = position.toInt()
            // The text view's top margin is added to the line top; e.g. line top 1200 and margin
            // 48 give scrollY 1248.
            val lineTop = activity.findViewById<HtmlTextView>(R.id.tv_content).getLineTopForOffset(offset)
            val contentLayout =
                activity.findViewById<HtmlTextView>(R.id.tv_content).layoutParams as? ViewGroup.MarginLayoutParams
            // Layout params that are not MarginLayoutParams count as a margin of 0.
            val contentMargin = contentLayout?.topMargin ?: 0


            // 设置 ScrollView 滚动到对应位置
            val scrollView = activity.findViewById<NestedScrollView>(R.id.scroll_view)
            scrollView.scrollY = lineTop + contentMargin
        }

        // 从 decorView 中移除 contentRef 指向的视图
        if (d0.m.t.a.p.m.b1.a.u0()) {
            // The decor view is cast to ViewGroup, and nothing is removed when contentRef holds no
            // view.
            activity.window?.decorView?.let { decorView ->
                val parent = decorView as ViewGroup
                contentRef.element?.let { contentView ->
                    parent.removeView(contentView)
                }
            }
        }

    }
}
