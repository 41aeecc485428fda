/*
 * Drives book zip downloads through FileDownloader and mirrors their progress on BookStateView
 * widgets inside view holders. A task is found again by an id generated from its URL and target
 * path. The holders showing a task are kept in its tag, which the shared listener walks on each
 * progress, error and completion callback. startDownload creates or reuses a task and attaches a
 * holder. updateHolderState rebinds a holder to a running task, or detaches it and sets state 2 or
 * 0. The destroy handler empties every running task's tag.
 */
package org.ElvaNor.book.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.ReflectUtils
import com.liulishuo.filedownloader.FileDownloadList
import app.common.LocaleUtil
import app.ui.selection.StateViewLifecycleObserver
import java.util.concurrent.CopyOnWriteArrayList
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.view.BookStateView
import org.ElvaNor.book.BookCaseFragment
import org.ElvaNor.book.R
import org.ElvaNor.book.lucene.BookIndexService
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import v.a0.b
import app.view.util.j
import app.view2.h
import app.view2.r
import app.view2.x_2
import com.liulishuo.filedownloader.BaseDownloadTask as a
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.richpath.richpathanimator.AnimationBuilder
import com.richpath.richpathanimator.RichPathAnimator

class BookDownloadManager {

        /**
         * Everything lives in the companion, so the listener, the tag-held holder lists and the
         * lifecycle hook are shared by all callers.
         */
        companion object : LifecycleObserver {

                // running tasks kept by FileDownloadList in its private field "mList"
                val taskList = ReflectUtils.reflect(FileDownloadList.getImpl()).field("mList").get<Any>() as ArrayList<a.IRunningTask>?

                val downloadListener = object : FileDownloadSampleListener() {
                        // Each tagged holder is put in state 1 and given a whole percentage. The
                        // product is taken as Long so large files don't overflow Int: 30,000,000
                        // of 60,000,000 bytes gives 3,000,000,000 before dividing, then 50.
                        override fun progress(task: a, soFarBytes: Int, totalBytes: Int) {
                                (task.tag as List<ScreenViewHolder>?)?.forEach {
                                        it.containerView.findViewById<BookStateView>(R.id.book_state)?.setDownState(1)
                                        it.containerView.findViewById<BookStateView>(R.id.book_state)?.setProgress(
                                                (soFarBytes.toLong() * 100 / totalBytes).toInt())
                                }
                        }

                        // Passes the book_download_failed string to x_2.c and the path derived
                        // from the task URL to h.e, then returns each holder to state 0.
                        override fun error(task: a, e: Throwable) {
                                x_2.c(org.ElvaNor.arch.R.string.book_download_failed)
                                h.e(d0.m.t.a.p.m.b1.a.n(d0.m.t.a.p.m.b1.a.m(task.url)))
                                (task.tag as List<ScreenViewHolder>?)?.forEach {
                                        it.containerView.findViewById<BookStateView>(R.id.book_state)?.setDownState(0)
                                }
                        }

                        // Extraction and indexing share one try block, so the index service starts
                        // only after b.A0 and d0.m.t.a.p.m.b1.a.U return. Any exception passes
                        // filePath to h.e and sends the holders back to state 0.
                        override fun completed(task: a) {
                                val bookId = d0.m.t.a.p.m.b1.a.m(task.url)
                                val filePath = d0.m.t.a.p.m.b1.a.n(bookId)
                                try {
                                        val unpackPath = d0.m.t.a.p.m.b1.a.o(bookId)
                                        b.A0(filePath, unpackPath)
                                        d0.m.t.a.p.m.b1.a.U(bookId)
                                        BookIndexService.startReplaceIndex(r.c(), bookId, null)
                                        (task.tag as List<ScreenViewHolder>?)?.forEach {
                                                it.containerView.findViewById<BookStateView>(R.id.book_state)?.animateComplete()
                                        }
                                } catch (e: Exception) {
                                        e.printStackTrace()
                                        h.e(filePath)
                                        x_2.c(org.ElvaNor.arch.R.string.book_download_failed)
                                        (task.tag as List<ScreenViewHolder>?)?.forEach {
                                                it.containerView.findViewById<BookStateView>(R.id.book_state)?.setDownState(0)
                                        }
                                }
                        }
                }

                /**
                 * The id comes from the URL plus the target path, which must match exactly what
                 * startDownload gives the task, or an existing task is not found. The book path
                 * falls back to /medias/<language>/books/ when there is no bookCaseModel or
                 * bookPath, and null is returned when no task has that id.
                 */
                fun findTask(bookId: String): a? =
                        FileDownloadList.getImpl().get(
                                FileDownloadUtils.generateId(
                                        AppClient.getBaseUrl() + (BookCaseFragment.bookCaseModel?.bookPath ?: "/medias/" + LocaleUtil.getLanguage() + "/books/") + "$bookId.zip",
                                        j.q().filesDir.absolutePath + "/books/" + bookId + ".zip"
                                )
                        )?.origin

                // the task's tag holds the view holders that show its progress
                fun getHolders(task: a) = (task.tag ?: CopyOnWriteArrayList<ScreenViewHolder>().also {
                        // A null tag gets a new CopyOnWriteArrayList stored back, so later calls
                        // and the listener share that list. After onDestroy nulls the tag, the
                        // next call starts a fresh one.
                        task.setTag(it)
                }) as CopyOnWriteArrayList<ScreenViewHolder>

                /**
                 * Reuses the book's task or builds one wired to the shared listener, and starts it
                 * unless it is already running. The animation plays only when the view is in state
                 * 0, so tapping a running download again doesn't restart it.
                 */
                fun startDownload(bookId: String, holder: ScreenViewHolder) {
                        val task = findTask(bookId) ?: FileDownloader.getImpl().create(
                                AppClient.getBaseUrl() + (BookCaseFragment.bookCaseModel?.bookPath ?: "/medias/" + LocaleUtil.getLanguage() + "/books/") + "$bookId.zip"
                        ).also {
                                it.setPath(j.q().filesDir.absolutePath + "/books/" + bookId + ".zip")
                                // Makes FileDownloader fetch again even when a file already exists
                                // at the path.
                                it.setForceReDownload(true)
                                // Progress callbacks are capped at 100 in all and spaced at least
                                // 100 ms apart.
                                it.setCallbackProgressTimes(100)
                                it.setCallbackProgressMinInterval(100)
                                it.setListener(downloadListener)
                        }
                        if (!task.isRunning) task.start()
                        // The contains check keeps a holder from being listed twice when the same
                        // book is started again.
                        if (!getHolders(task).contains(holder)) getHolders(task).add(holder)
                        val view = holder.containerView.findViewById<BookStateView>(R.id.book_state)
                        if (view != null && view.getState() == 0) {
                                view.setDownState(4)
                                view.pulseAnimator?.cancel()
                                // The chained builders run in sequence: arrows and stem move down
                                // 10 and back, the arrows and then the stem are trimmed away, and
                                // the progress path draws to 0.2 of its length.
                                val animator = RichPathAnimator()
                                val builder = AnimationBuilder(animator, arrayOf(view.arrowLeft, view.arrowRight, view.stem))
                                animator.animationBuilders.add(builder)
                                builder.property("translationY", 0f, 10f, 0f)
                                val arrowBuilder = builder.thenAnimate(view.arrowLeft, view.arrowRight)
                                arrowBuilder.property("trimPathStart", 0f, 1f)
                                val stemBuilder = arrowBuilder.thenAnimate(view.stem)
                                stemBuilder.property("trimPathStart", 0f, 1f)
                                val progressBuilder = stemBuilder.thenAnimate(view.progressPath)
                                progressBuilder.property("trimPathEnd", 0f, .2f)
                                val pulse = progressBuilder.richPathAnimator
                                pulse.animationListener = StateViewLifecycleObserver(view)
                                pulse.start()
                                // Kept so the next start can call cancel() on this animator first.
                                view.pulseAnimator = progressBuilder.richPathAnimator
                        }
                }

                /**
                 * With a live task, the holder is set to state 1, shown the current percentage and
                 * attached. With none, it is removed from the tags of every listed book's task so
                 * their callbacks stop reaching it. It is then set to state 2 or 0, by
                 * d0.m.t.a.p.m.b1.a.r0 for this book.
                 */
                fun updateHolderState(bookId: String, holder: ScreenViewHolder) {
                        val task = findTask(bookId)
                        if (task != null) {
                                holder.containerView.findViewById<BookStateView>(R.id.book_state)?.setDownState(1)
                                // The zero check skips the percentage, which divides by total
                                // bytes.
                                if (task.smallFileTotalBytes != 0) {
                                        holder.containerView.findViewById<BookStateView>(R.id.book_state)?.setProgress(
                                                (task.smallFileSoFarBytes.toLong() * 100 / task.smallFileTotalBytes).toInt())
                                }
                                if (!getHolders(task).contains(holder)) getHolders(task).add(holder)
                        } else {
                                (BookCaseFragment.bookCaseModel?.list ?:
                                kotlin.collections.emptyList()).forEach {
                                        // Iteration runs over the CopyOnWriteArrayList snapshot,
                                        // so removing the holder inside the loop doesn't disturb
                                        // it.
                                        findTask(it.id)?.let { bookTask ->
                                                (bookTask.tag as CopyOnWriteArrayList<ScreenViewHolder>?)?.forEach { ch ->
                                                        if (ch == holder) {
                                                                (bookTask.tag as CopyOnWriteArrayList<ScreenViewHolder>).remove(
                                                                        holder
                                                                )
                                                        }
                                                }
                                        }
                                }
                                if (d0.m.t.a.p.m.b1.a.r0(bookId))
                                        holder.containerView.findViewById<BookStateView>(R.id.book_state)?.setDownState(2)
                                else holder.containerView.findViewById<BookStateView>(R.id.book_state)?.setDownState(0)
                        }
                }

                /**
                 * Clears the holder list on every running task, so those tasks no longer reference
                 * views; their listeners stay, so the downloads still finish.
                 */
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                        taskList?.forEach {
                                it.origin.setTag(null)
                        }
                }
        }
}
