/*
 * Loads one chapter of a book and puts it on screen. The chapter HTML and the book's CSS are each
 * passed to UiUtils.readOrFetch with a local file and a download URL. The result is then either
 * reported as an error, or turned into styled text with the stored note highlights on top. That
 * text is laid out into pages on the page view, which then moves to the saved read position.
 * Layout resets the view to page 0, so jumpReadPosition has to run after it.
 */
package org.ElvaNor.book

import android.text.Layout
import android.text.Spannable
import android.view.ViewStub
import androidx.core.text.TextDirectionHeuristicsCompat
import com.example.newbiechen.ireader.text.TextLayout
import com.example.newbiechen.ireader.widget.page.PageAnimationProvider
import com.example.newbiechen.ireader.widget.page.PageView
import d0.m.t.a.p.m.b1.a
import kotlinx.coroutines.Dispatchers
import net.nightwhistler.htmlspanner.HtmlSpanner
import kotlinx.coroutines.CoroutineScope
import org.ElvaNor.arch.config.ReadSettings
import org.ElvaNor.book.dao.BookDatabase
import org.ElvaNor.book.lucene.BookIndexService
import org.ElvaNor.book.model.ReadPosition
import app.common.LocaleUtil
import app.common.UiUtils
import app.tips.TipsPreferences
import app.span.note.NoteBackgroundSpan
import app.animation.scroll.ScrollPageAnimation
import reader.page.note.NotePageRenderer
import app.view2.r

suspend fun CoroutineScope.fetchPiece(activity: BookReadActivity, readPosition: ReadPosition) {

  // Book and CSS roots come from the bookcase model when it has them, otherwise from a
  // per-language media path.
  val bookFolder = BookCaseFragment.bookCaseModel?.bookPath ?: "/medias/${LocaleUtil.currentLanguage()}/books/"

  val cssFolder = BookCaseFragment.bookCaseModel?.cssPath ?: "/medias/${LocaleUtil.currentLanguage()}/css/"

  val bookFile = a.W0(Pair(activity.bookId, activity.pieceId))

  val cssFile = a.H(activity.bookId)

  val downloadUrl = a.Y0(Triple(bookFolder, activity.bookId, activity.pieceId))
  val downloadCss = a.I(Pair(cssFolder, activity.bookId))

  // Checked before anything is read, so it records whether this chapter was already on disk; only
  // a missing file triggers indexing below.
  val first = bookFile.exists().not()

  val file = a.i(this, Dispatchers.IO) {
    UiUtils.readOrFetch(bookFile, downloadUrl)
  }

  val css = a.i(this, Dispatchers.IO) {
    UiUtils.readOrFetch(cssFile, downloadCss)
  }

  val str = file.await()
  val cssString = css.await()
  // Blank content and the literal "404" reply are both errors; for 404 the code passed to
  // showReadError depends on whether the position is a note, a bookmark or neither.
  if (str.isNullOrBlank()) {
    activity.showReadError(3, readPosition)
  } else if (str == "404") {
    if (readPosition.isNote) {
      activity.showReadError(1, readPosition)
    } else if (readPosition.isBookmark) {
      activity.showReadError(2, readPosition)
    } else {
      activity.showReadError(4, readPosition)
    }
  } else {
    // 章节文件首次获取时建立索引
    if (first) {
      BookIndexService.startReplaceIndex(r.c(), activity.bookId, activity.pieceId)
    }
    // An empty or "404" stylesheet falls back to unstyled rendering; both branches drop the "a"
    // tag handler.
    val sp = if (cssString.isEmpty() || cssString == "404") {
      HtmlSpanner().apply {
        unregisterHandler("a")
      }.fromHtml(str)
    } else {
      HtmlSpanner().apply {
        unregisterHandler("a")
        setCss(cssString)
      }.fromHtml(str)
    }

    // 高亮笔记
    val readDb = BookDatabase.instance.noteDao()
    for (note in UiUtils.getAllNotes(readDb, activity.bookId, activity.pieceId)) {
      // Notes whose start or end lies outside 0..sp.length are skipped; in a 500-character chapter
      // a note at 480..520 gets no span.
      if (note.offsetStart < 0 || note.offsetStart > sp.length) {
        continue
      }
      if (note.offsetEnd < 0 || note.offsetEnd > sp.length) {
        continue
      }
      sp.setSpan(NoteBackgroundSpan(note), note.offsetStart, note.offsetEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    a.H1(Dispatchers.Main) {
      //设置文本
      val pageView = activity.findViewById<PageView>(R.id.page_view)
      val bookId = activity.bookId
      val pieceId = activity.pieceId
      pageView.text = sp
      sp.setSpan(pageView, 0, sp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      pageView.setPageMode(ReadSettings.pageMode)
      NotePageRenderer(
        pageView.paint,
        pageView.screenWidth.toFloat(),
        pageView.screenHeight.toFloat(), PageAnimationProvider(pageView)).also {
        pageView.pageLoader = it
        // A fresh renderer starts at page 0; jumpReadPosition below then moves it to the saved
        // position.
        it.pageIndex = 0
        it.bookId = bookId
        it.pieceId = pieceId
        it.text = sp
        // Lines wrap to the renderer's page width; the first strong character sets text direction,
        // and the locale picks the RTL or LTR fallback.
        it.layout = TextLayout(sp, 0, sp.length,
          it.paint, it.getPageWidth().toInt(), Layout.Alignment.ALIGN_NORMAL, if (LocaleUtil.isRtl()) {
            // RTL布局
            TextDirectionHeuristicsCompat.FIRSTSTRONG_RTL
          } else {
            TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR
          }, ReadSettings.lineSpacing)

        it.layoutPages()
        // 滚动翻页时重置滚动位置
        val animation = pageView.pageAnim
        if (animation is ScrollPageAnimation) {
          animation.scrollPosition = 0
        }
      }
    }

    activity.findViewById<PageView>(R.id.page_view).refresh()
    activity.jumpReadPosition(readPosition)

    TipsPreferences().apply {
      if (this.firstRead) {
        // A ViewStub leaves its parent once inflated, so a null parent means the tips are already
        // shown; inflating again would throw.
        if (activity.findViewById<ViewStub>(R.id.vs_tips) != null && activity.findViewById<ViewStub>(R.id.vs_tips).parent != null) {
          activity.findViewById<ViewStub>(R.id.vs_tips).inflate()
        }
      }
    }
  }
}
