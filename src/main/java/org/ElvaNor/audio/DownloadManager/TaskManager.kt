/*
 * Keeps one list of download jobs in step with FileDownloader tasks and a database of job rows. On
 * creation it loads the stored jobs, indexes them by download id and registers a connectivity
 * receiver. Jobs are added, started, removed or cancelled through its methods. Each task created
 * here reports to taskListener, which finds the job through jobIndexMap and forwards events to
 * downloadListener. Every change to the job list must be followed by rebuildIndex, or lookups by
 * download id return stale positions.
 */
package org.ElvaNor.audio.DownloadManager

import android.content.IntentFilter
import android.net.ConnectivityManager
import android.util.SparseArray
import app.view.util.getApp
import org.ElvaNor.audio.receiver.NetWorkStateReceiver
import com.liulishuo.filedownloader.FileDownloadList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.ElvaNor.audio.AudioRoom.AudioDataBase
import org.ElvaNor.audio.R
import org.ElvaNor.audio.config.AudioDataConfig
import app.audio.db.DownloadStore
import app.audio.listener.PlayerListener
import app.view2.x_2
import com.liulishuo.filedownloader.BaseDownloadTask as a
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloadServiceProxy
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadUtils
import java.io.File
import java.util.Locale

class TaskManager {
    /**
     * Optional sink for task events; each callback checks it first, so events are dropped while it
     * is null.
     */
    var downloadListener: PlayerListener? = null

    /**
     * Attached to each task createTask builds and to downloadAll's queue start, so every task
     * callback arrives here.
     */
    var taskListener: FileDownloadListener = object : FileDownloadListener() {
        /**
         * 任务结束时从列表中移除, 并通知监听器和下载管理器
         * @param task
         */
        override fun completed(task: a) {
            val downloadTask = task
            // Gives -1 for an id not in the index, so a task outside the list is skipped,
            // including the manager notification.
            val pos = findPosition(downloadTask.id)
            if (downloadJobList != null && pos >= 0 && pos < downloadJobList!!.size) {
                val job = downloadJobList!![pos]
                val downloadId = downloadTask.id
                if (downloadJobList != null && pos in 0 until downloadJobList!!.size) {
                    // Removes the entry only if the job at that position still holds this download
                    // id.
                    if (downloadId == downloadJobList!![pos].downloadId) {
                        downloadJobList!!.removeAt(pos)
                        rebuildIndex()
                    }
                }
                if (downloadListener != null) {
                    // The position was read before removal, so the listener receives the
                    // finished job's position.
                    downloadListener!!.onBufferingUpdate(task, pos)
                }
                // Receives the job read before removal, so it still has its fields.
                IDownloadManager.instance.onDownloadCompleted(job)
            }
        }

        /**
         * when the task happened error should be notify UI
         */
        override fun error(task: a, e: Throwable) {
            if (downloadListener != null) {
                downloadListener!!.onPlayError(task, e)
            }
        }

        override fun paused(task: a, soFarBytes: Int, totalBytes: Int) {
            if (downloadListener != null) {
                downloadListener!!.onPlayerStateChanged(task, soFarBytes, totalBytes)

            }
        }

        override fun pending(task: a, soFarBytes: Int, totalBytes: Int) {
            if (downloadListener != null) {
                downloadListener!!.onVideoSize(task, soFarBytes, totalBytes)

            }
        }

        // Byte counts are widened to Long for the listener.
        override fun progress(task: a, soFarBytes: Int, totalBytes: Int) {
            if (downloadListener != null) {
                downloadListener!!.onProgressUpdate(
                    task,
                    soFarBytes.toLong(),
                    totalBytes.toLong()
                )
            }
        }

        override fun warn(task: a) {
            if (downloadListener != null) {
                downloadListener!!.onPrepared(task)
            }
        }
    }

    var downloadJobList: ArrayList<DownloadJob>?

    val downloadDao: DownloadStore by lazy {
        AudioDataBase.getInstance().getAudioTrackDao()
    }

    /**
     * Maps download id to position in downloadJobList, rebuilt by rebuildIndex.
     */
    var jobIndexMap = SparseArray<Int>()

    init {
        //get all db saved downloads
        downloadJobList = downloadDao.getAll() as ArrayList<DownloadJob>
        rebuildIndex()
        // Connectivity changes reach only receivers registered at run time (API 24 and later).
        getApp().registerReceiver(NetWorkStateReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun addJob(downloadJob: DownloadJob, showTip: Boolean) {
        val task = createTask(downloadJob)
        // The id start returns becomes the job's downloadId, the key used by the index and the
        // database delete.
        val taskId = task.start()
        if(showTip){
            x_2.c(R.string.audio_add_download_to_queue)
        }
        downloadJob.downloadId = taskId
        val value = downloadDao.insert(downloadJob)
        // if is already exists , it will return raw id -1
        if (value == -1L) {
            downloadDao.update(downloadJob)
        }
        if (downloadJobList != null) {
            downloadJobList!!.add(downloadJob)
        }
        rebuildIndex()
    }

    /**
     * Builds an unstarted task for the job with the shared listener; callers decide whether to
     * start or enqueue it.
     */
    fun createTask(job: DownloadJob): a {
        //检测文件是否存在，如果存在，生成新的路径
        var downPath = job.savePath
        val file = File(downPath)
        if (file.exists()) {
            // If /music/a.mp3 already exists, the task writes to /music/a.mp3.tmp instead.
            downPath = "$downPath.tmp"
        }
        //创建
        val task = FileDownloader.getImpl().create(AudioDataConfig.getInstance().getAudioBaseUrl() + job.url)
        task.setPath(downPath)
        task.setForceReDownload(false)
        // Up to 100 progress callbacks per download, at least 400 ms apart; a failed download is
        // retried up to 3 times before error is called.
        task.setCallbackProgressTimes(100)
        task.setCallbackProgressMinInterval(400)
        task.setListener(taskListener)
        task.setAutoRetryTimes(3)
        return task
    }

    fun removeJobAt(position: Int) {
        // The argument is looked up as a download id, not used as a list index.
        val pos = findPosition(position)
        if (pos in 0 until downloadJobList!!.size) {
            removeJob(getJob(pos))
        }
    }

    /** Removes the job of one track (its id is the track's row id), if one is queued. */
    fun deleteTask(trackId: String) {
        val job = downloadJobList?.firstOrNull { it.id == trackId } ?: return
        removeJob(job)
    }

    fun removeJob(downloadJob: DownloadJob) {
        if (downloadJobList != null) {
            downloadJobList!!.remove(downloadJob)
        }
        // The index is rebuilt right after the list shrinks, before the store and file work.
        rebuildIndex()
        downloadDao.deleteById(downloadJob.downloadId.toLong())
        val downloadId = downloadJob.downloadId
        val savePath = downloadJob.savePath
        FileDownloader.getImpl().pause(downloadId)
        // The temp and target files are deleted only when clearTaskData returns true.
        if (FileDownloadServiceProxy.getImpl().clearTaskData(downloadId)) {
            val tempFile = File(FileDownloadUtils.getTempPath(savePath))
            if (tempFile.exists()) {
                tempFile.delete()
            }
            val targetFile = File(savePath)
            if (targetFile.exists()) {
                targetFile.delete()
            }
        }
        // For save path /music/a.mp3 this deletes /music/a.mp3.temp, whatever clearTaskData
        // returned.
        val str = String.format(
            Locale.ENGLISH,
            "%s.temp",
            downloadJob.savePath
        )
        com.blankj.utilcode.util.FileUtils.delete(File(str))
    }

    /** Cancels every job: the downloads, their stored rows and their partial files. */
    fun cancelAll() {
        // CancelAllTask gets a copy, so the list it walks is not the one cleared on the next line.
        CancelAllTask(this, ArrayList(downloadJobList ?: arrayListOf())).run()
        downloadJobList?.clear()
        rebuildIndex()
    }

    /**
     * 准备任务,点击开始可以直接添加
     *
     * @param downloadJob
     */
    fun prepareJob(downloadJob: DownloadJob) {
        // The job is not added to the list or store, so completed skips it unless its id is
        // already indexed.
        val task = createTask(downloadJob)
        task.start()
    }

    /**
     * 将所有任务加入队列并开始下载
     */
    fun downloadAll() {
        // Runs on the IO dispatcher; the loop walks a copy so changes to the list during
        // enqueueing do not break it.
        CoroutineScope(Dispatchers.IO).launch {
            if (downloadJobList != null) {
                for (model in ArrayList(downloadJobList!!)) {
                    createTask(model).asInQueueTask().enqueue()
                }

                // Passing false starts the queued tasks in parallel rather than one after another.
                FileDownloader.getImpl().start(taskListener, false)
            }
        }
    }

    /**
     * Returns a new empty DownloadJob instead of throwing when the list is null or the position is
     * out of range.
     */
    fun getJob(position: Int): DownloadJob = if (downloadJobList == null) {
        DownloadJob()
    } else if (position < 0 || downloadJobList!!.size <= position) {
        DownloadJob()
    } else {
        downloadJobList!![position]
    }

    val jobCount: Int
        get() = if (downloadJobList == null) {
            0
        } else {
            ArrayList(downloadJobList!!).size
        }

    fun findPosition(taskId: Int): Int {
        try {
            // SparseArray.get returns null for a missing key, which falls through to -1, as does
            // any exception.
            if (jobIndexMap != null && jobIndexMap[taskId] != null) {
                val ind = jobIndexMap[taskId]
                if (ind != null) {
                    return ind
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    fun getSoFarBytes(downloadId: Int): Long = FileDownloader.getImpl().getSoFar(downloadId)

    fun getTotalBytes(downloadId: Int): Long = FileDownloader.getImpl().getTotal(downloadId)

    /**
     * 获取下载状态
     * @param downloadId
     */
    fun getStatus(downloadId: Int): Byte {
        // Looks the status up by id alone, with no path.
        return FileDownloader.getImpl().getStatus(downloadId, null)
    }

    /**
     * whether no job has status 3 or 1; false when there is no job list
     */
    val isIdle: Boolean
        get() {
            // A null list counts as not idle, while an empty list counts as idle.
            if (downloadJobList == null) {
                return false
            }
            for (job in ArrayList(downloadJobList!!)) {
                val status = getStatus(job.downloadId)
                if (status == 3.toByte() || status == 1.toByte()) {
                    return false
                }
            }
            return true
        }

    /** Pauses every running download. */
    fun pauseAll() {
        FileDownloader.getImpl().pauseAll()
    }

    /**
     * 暂停任务
     *
     * @param id
     */
    fun pauseTask(id: Int) {
        FileDownloader.getImpl().pause(id)
    }

    /**
     * rebuild the index from download id to position in the job list
     */
    private fun rebuildIndex() {
        if (downloadJobList == null) {
            return
        }
        jobIndexMap.clear()
        val sparseArray = SparseArray<Int>()
        var i = 0
        for (job in ArrayList(downloadJobList!!)) {
            // With download ids [7, 9, 7] the map becomes 7→2 and 9→1, since a later put
            // overwrites the earlier position.
            sparseArray.put(job.downloadId, i++)
        }
        // The map is replaced by the new one, so only the ids now in the list stay indexed.
        jobIndexMap = sparseArray
    }

    companion object {

        // Created on first use of the companion and reused afterwards.
        @JvmField
        var instance: TaskManager = TaskManager()

        /**
         * Returns the shared instance, so all callers work on the same list and index.
         */
        @JvmStatic
        fun getInstance(): TaskManager = instance
    }
}
