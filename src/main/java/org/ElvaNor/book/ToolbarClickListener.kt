/*
 * Routes toolbar clicks by a fixed index. Index 0 runs the page view's center-tap action. Index 1
 * builds a ReadTocFragment for the current book and chapter and sends an analytics event. Index 2
 * builds a ReadSearchFragment over the page view's full text. Any other index does nothing.
 */
package org.ElvaNor.book

import android.view.View
import com.example.newbiechen.ireader.widget.page.PageView
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.book.fragment.ReadSearchFragment
import org.ElvaNor.book.fragment.ReadTocFragment

class ToolbarClickListener(private val index: Int, private val owner: Any) :
  View.OnClickListener {

  override fun onClick(v: View) {
    when (index) {
      // owner is cast to BookReadActivity in every branch, so it must be one; a null onClickCenter
      // is simply skipped.
      0 -> (owner as BookReadActivity).findViewById<PageView>(R.id.page_view).onClickCenter?.invoke()
      1 -> {
        (owner as BookReadActivity).hideMenus()
        a.u1(ReadTocFragment(owner.bookId, owner.pieceId))
        GAEventSendUtil.sendEvent("书籍阅读页目录按钮")
      }
      2 -> {
        (owner as BookReadActivity).hideMenus()
        val text = owner.findViewById<PageView>(R.id.page_view).text.toString()
        a.u1(ReadSearchFragment(text)).also {
          (it as ReadSearchFragment?)?.bookText = text
        }
      }
    }
  }

}
