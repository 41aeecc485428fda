/*
 * Stops and clears every download's data in FileDownloader, empties the manager's download store,
 * then passes each given job's temporary path to h.f.
 */
package org.ElvaNor.audio.DownloadManager

import app.view2.h
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadUtils

/**
 * 清除所有下载
 */
class CancelAllTask(
    private val manager: TaskManager,
    private val modeList: ArrayList<DownloadJob>
) {

    fun run() {
        FileDownloader.getImpl().pauseAll()
        FileDownloader.getImpl().clearAllTaskData()
        manager.downloadDao.clear()

        // delete the file derived from each job's save path
        for (job in modeList) {
            // getTempPath derives the partial-download path from the job's save path.
            val tmpPath = FileDownloadUtils.getTempPath(job.savePath)
            h.f(tmpPath)
        }
    }

}
