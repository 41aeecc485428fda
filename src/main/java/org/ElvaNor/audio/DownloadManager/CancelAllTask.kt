package org.ElvaNor.audio.DownloadManager

import app.view2.h
import z.m.a.k0.i_2
import z.m.a.l
import z.m.a.p

/**
 * 清除所有下载
 */
class CancelAllTask(
    private val manager: TaskManager,
    private val modeList: ArrayList<DownloadJob>
) {

    fun run() {
        p.a.a.h()
        l.b.a.a.d()
        // Every stored download row is cleared, whatever modeList contains.
        manager.downloadDao.clear()

        // delete the file derived from each job's save path
        for (job in modeList) {
            val tmpPath = i_2.k(job.savePath)
            h.f(tmpPath)
        }
    }

}
