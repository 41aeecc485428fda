/*
 * One-shot page scroll listener: on the first scroll it strips every BackgroundColorSpan from the
 * given text, then unregisters itself from the page view.
 */
package org.ElvaNor.book

import android.text.Spannable
import android.text.style.BackgroundColorSpan
import com.example.newbiechen.ireader.widget.page.PageView
import org.ElvaNor.book.model.ReadPosition
import app.text.compat.TextRunCompat

private class HighlightScrollListener(private val spannable: Spannable, private val activity: BookReadActivity, position: ReadPosition) :
  PageView.OnPageScrollListener {

  override fun onPageScroll() {
    TextRunCompat.removeSpans(
      spannable, BackgroundColorSpan::class.java,
      0, spannable.length
    )
    // Removing itself keeps later scrolls from clearing highlights added afterwards.
    activity.findViewById<PageView>(R.id.page_view).removeOnPageScrollListener(
      this)
  }

}
