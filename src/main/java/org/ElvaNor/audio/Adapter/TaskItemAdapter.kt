/*
 * Shows the download task list from TaskManager in a RecyclerView and turns row taps into start,
 * pause or cancel actions. Rows are read by position from TaskManager on each bind. Each bound
 * holder is recorded in holdersById under its download id, so callbacks from downloadListener,
 * keyed by task id, can update that row's icon and progress bar without a full rebind. Status
 * bytes follow the codes noted in the comments: 1 waiting, 3 downloading, -2 paused, -1 failed, -3
 * completed. TaskListener is told when the list changes and when its downloading flag should be
 * set.
 */
package org.ElvaNor.audio.Adapter

import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.config.AudioDataConfig
import app.audio.listener.PlayerListener
import com.blankj.utilcode.util.NetworkUtils
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.audio.DownloadManager.TaskManager
import org.ElvaNor.audio.R
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import app.view2.r
import app.view2.x_2
import com.liulishuo.filedownloader.BaseDownloadTask as a
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadUtils
import java.util.HashMap
import java.util.Locale

class TaskItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the last holder bound for each download id. A recycled holder may still sit under an
     * old id, which is why every callback also checks holder.downloadId against task.id.
     */
    val holdersById = SparseArray<DownloadViewHolder>()
    var listener: TaskListener? = null

    val itemClickListener = View.OnClickListener { view ->
        if (view.tag == null) {
            return@OnClickListener
        }

        // The tag is the holder itself, set in onBindViewHolder on both the row and its cancel
        // button.
        val holder: DownloadViewHolder? = view.tag as DownloadViewHolder
        // A negative layout position means the row is not laid out at the moment, so there is no
        // job position to look up.
        if (holder!!.layoutPosition < 0) {
            return@OnClickListener
        }
        if (!NetworkUtils.isConnected()) {
            x_2.c(R.string.app_no_internet)
            return@OnClickListener
        }
        val job = TaskManager.getInstance().getJob(holder.layoutPosition)
        // A download id of 0 is the holder's default value, and such a job is neither started nor
        // paused.
        if (job.downloadId == 0) {
            return@OnClickListener
        }

        val status = TaskManager.getInstance().getStatus(job.downloadId)
        // 1: 等待, 3: 正在下载
        if (status != 1.toByte() && status != 3.toByte()) {
            // 从暂停到开始
            TaskManager.getInstance().prepareJob(job)
        } else {
            // 从开始到暂停
            if (holder.downloadId == job.downloadId) { // 保证列表任务与正在下载的任务是同一个
                TaskManager.getInstance().pauseTask(holder.downloadId)
            }
        }
    }

    val cancelClickListener = View.OnClickListener { view ->
        if (view.tag == null) {
            return@OnClickListener
        }

        val tag = view.tag
        val holder: DownloadViewHolder = tag as DownloadViewHolder
        if (holder.layoutPosition < 0) {
            return@OnClickListener
        }
        val job = TaskManager.getInstance().getJob(holder.layoutPosition)
        if (job.downloadId == 0) {
            return@OnClickListener
        }
        val url = AudioDataConfig.getInstance().getBaseUrl() + job.url
        val savePath = job.savePath
        // The status comes straight from the file downloader, using the id it derives from the
        // full url and the save path. The row click reads it from TaskManager instead.
        val status = FileDownloader.getImpl().getStatus(FileDownloadUtils.generateId(url, savePath), savePath)

        val message: String = String.format(
            r.c().getString(R.string.audio_taskManager_cancel_download),
            holder.itemView.findViewById<TextView>(R.id.tv_title).getText()
        )

        // -3: 已完成
        if (status == (-3).toByte()) {
            // A finished download is handed back to prepareJob, and no dialog is shown.
            TaskManager.getInstance().prepareJob(job)
        } else {
            if (status == 3.toByte()) {
                // A running download is paused while the dialog is open. status keeps the value it
                // had before this pause.
                TaskManager.getInstance().pauseTask(job.downloadId)
            }
            val builder = AlertDialogBuilder(r.c())
            builder.setMessageText(message)
            builder.setNegativeButtonId(R.string.app_ensure
            ) { dialog, which ->
                removeTask(this@TaskItemAdapter, holder.getLayoutPosition())
                TaskManager.getInstance().removeJob(job)
                if (listener != null) {
                    listener!!.onTasksChanged()
                }
            }
            builder.setNeutralButtonId(R.string.app_cancel
            ) { dialog, which ->
                // -2: 暂停
                if (status != (-2).toByte()) {
                    // Cancel resumes the download unless it was already paused when the button was
                    // tapped. For example, a status of 3 was paused above, so it is restarted
                    // here.
                    TaskManager.getInstance().prepareJob(job)
                }
            }
            builder.show()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_audio_download, parent, false)
        val holder = DownloadViewHolder(itemView)

        // Listeners are set once per holder. The job they act on is found through the tag at click
        // time.
        holder.itemView.setOnClickListener(itemClickListener)
        val btn_cancel = holder.findView(R.id.btn_cancel) as ImageView?
        btn_cancel!!.setOnClickListener(cancelClickListener)
        // Counts the holders created, not the rows; nothing in the shown code lowers it.
        viewHolderCount++
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: DownloadViewHolder = holder as DownloadViewHolder
        val job = TaskManager.getInstance().getJob(position)
        viewHolder.downloadId = job.downloadId
        // Maps the job's download id to this holder so that download callbacks can reach the row
        // directly.
        holdersById.put(viewHolder.downloadId, viewHolder)
        viewHolder.itemView.setTag(viewHolder)

        val btn_cancel = viewHolder.findView(R.id.btn_cancel) as ImageView?
        btn_cancel!!.setTag(viewHolder)
        (viewHolder.findView(R.id.tv_title) as TextView?)!!.setText(job.title)
        (viewHolder.findView(R.id.tv_progress) as TextView?)!!.setText("0%")
        // The progress text was reset to 0% above. updateProgress only overwrites it when the
        // total is above 0.
        val soFarBytes = TaskManager.getInstance().getSoFarBytes(job.downloadId)
        val totalBytes = TaskManager.getInstance().getTotalBytes(job.downloadId)
        viewHolder.updateProgress(soFarBytes, totalBytes)
        // Running is true only for status 3, and in updateState it takes precedence over the
        // status.
        viewHolder.updateState(
            TaskManager.getInstance().getStatus(job.downloadId) == 3.toByte(),
            TaskManager.getInstance().getStatus(job.downloadId)
        )
    }

    override fun getItemCount(): Int {
        // The row count is always the live job count in TaskManager, not a copy held by the
        // adapter.
        return TaskManager.getInstance().jobCount
    }

    var viewHolderCount: Int = 0


    val downloadListener: PlayerListener = object : PlayerListener {
        override fun onPrepared(task: a) {
        }

        // Tells the listener to set downloading to true and to refresh, then shows the paused icon
        // on the matching row.
        override fun onPlayerStateChanged(task: a, playWhenReady: Int, error: Int) {
            if (listener != null) {
                listener!!.setDownloading(true)
                listener!!.onTasksChanged()
            }
            val holder: DownloadViewHolder? = holdersById.get(task.id)
            if (holder != null && holder.downloadId == task.id) {
                holder.updateState(false, (-2).toByte())
            }
        }

        // Sets downloading to false on every progress tick, then marks the row running and moves
        // its bar.
        override fun onProgressUpdate(task: a, soFar: Long, total: Long) {
            if (listener != null) {
                listener!!.setDownloading(false)
            }
            val holder: DownloadViewHolder? = holdersById.get(task.id)
            if (holder != null && holder.downloadId == task.id) {
                holder.updateState(true, 3.toByte())
                holder.updateProgress(soFar, total)
            }
        }

        override fun onPlayError(task: a, e: Throwable) {
            if (listener != null) {
                listener!!.setDownloading(true)
            }

            val holder: DownloadViewHolder? = holdersById.get(task.id)
            if (holder != null && holder.downloadId == task.id) {
                val job = TaskManager.getInstance().getJob(holder.layoutPosition)
                // An error whose message contains 404 removes the job and its row. Any other error
                // only marks the row as failed.
                if (!TextUtils.isEmpty(e.message) && e.message!!.contains("404")) {
                    TaskManager.getInstance().removeJob(job)
                    val layoutPosition = holder.getLayoutPosition()
                    removeTask(this@TaskItemAdapter, layoutPosition)
                    if (listener != null) {
                        listener!!.onTasksChanged()
                    }
                } else {
                    holder.updateState(false, (-1).toByte())
                }
            }
        }

        override fun onVideoSize(task: a, width: Int, height: Int) {
            val holder: DownloadViewHolder? = holdersById.get(task.id)
            if (holder != null && holder.downloadId == task.id) {
                holder.updateState(false, 1.toByte())
            }
        }

        override fun onBufferingUpdate(task: a, percentage: Int) {
            // Rebinds every row from TaskManager. setDownloading(true) follows only when
            // TaskManager reports that it is idle.
            notifyDataSetChanged()
            if (listener != null) {
                listener!!.onTasksChanged()
            }
            if (TaskManager.getInstance().isIdle) {
                if (listener != null) {
                    listener!!.setDownloading(true)
                }
            }
        }
    }


    class DownloadViewHolder(itemView: View?) : ScreenViewHolder(itemView!!) {
        var downloadId: Int = 0

        /**
         * 缓存已查找的视图，减少findViewById的次数。
         */
        var viewCache: HashMap<Int?, View?>? = null

        /**
         * Looks up a view by id once and caches it. A null result is stored too, but it reads back
         * as null, so that lookup runs again each time. With no containerView, it returns null and
         * caches nothing.
         */
        fun findView(layoutId: Int): View? {
            if (viewCache == null) {
                viewCache = HashMap()
            }
            var v: View? = viewCache!!.get(layoutId)
            if (v == null) {
                val root = containerView ?: return null
                v = root.findViewById(layoutId)
                viewCache!!.put(layoutId, v)
            }
            return v
        }

        fun updateProgress(sofar: Long, total: Long) {
            val pb = findView(R.id.task_pb) as ProgressBar?
            val newProgress = (sofar.toFloat() / total * 100).toInt()
            // Example: 512 of 2048 bytes gives 0.25 * 100 = 25. The bar is always set, but the
            // text changes only when total is above 0.
            pb!!.setProgress(newProgress)
            if (total > 0) {
                val tv_progress = findView(R.id.tv_progress) as TextView?
                tv_progress!!.setText(String.format(Locale.US, "%d%%", newProgress))
            }
        }

        /**
         * isRunning wins over the status. Status 0 shares the paused icon, and any code not listed
         * here, such as 1 (waiting), gets the wait icon.
         */
        fun updateState(isRunning: Boolean, status: Byte) {
            val btn_start = findView(R.id.start_btn) as ImageView?

            if (isRunning) { // 正在下载
                btn_start!!.setImageResource(R.drawable.ic_download_ing)
            } else if (status == (-2).toByte()) { // 暂停
                btn_start!!.setImageResource(R.drawable.ic_download_pause)
            } else if (status == 0.toByte()) {
                btn_start!!.setImageResource(R.drawable.ic_download_pause)
            } else if (status == 3.toByte()) { // 正在下载
                btn_start!!.setImageResource(R.drawable.ic_download_ing)
            } else if (status == (-1).toByte()) { // 下载失败
                btn_start!!.setImageResource(R.drawable.ic_download_error)
            } else {
                btn_start!!.setImageResource(R.drawable.ic_download_wait)
            }
        }
    }

    /**
     * Callbacks to the screen that hosts the list: a downloading flag and a notice that the task
     * list has changed.
     */
    interface TaskListener {
        fun setDownloading(downloading: Boolean)

        fun onTasksChanged()
    }

    companion object {
        fun removeTask(adapter: TaskItemAdapter, position: Int) {
            val count: Int = TaskManager.getInstance().jobCount
            // notifyItemRemoved is sent only for a position from 0 to count. The rows after it
            // shift up one place and are rebound.
            if (position >= 0 && count >= position) {
                adapter.notifyItemRemoved(position)
                // Rebinds the count - position rows from the removed position on. For example,
                // removing position 2 with a count of 5 rebinds 3 rows.
                adapter.notifyItemRangeChanged(position, count - position)
            }
        }
    }
}
