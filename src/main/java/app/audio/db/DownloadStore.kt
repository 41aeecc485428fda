package app.audio.db

import org.ElvaNor.audio.DownloadManager.DownloadJob

/**
 * 下载记录数据访问层接口
 * 定义下载任务的CRUD操作
 */
interface DownloadStore {

    /**
     * 插入下载任务
     * @param job 下载任务对象
     * @return 任务ID
     */
    fun insert(job: DownloadJob): Long

    /**
     * 更新下载任务
     * @param job 下载任务对象
     */
    fun update(job: DownloadJob)

    /**
     * 根据ID删除下载任务
     * @param id 任务ID
     */
    fun deleteById(id: Long)

    /**
     * 清空所有下载任务
     */
    fun clear()

    /**
     * 根据文件名查找下载任务
     * @param fileName 文件名
     * @return 下载任务对象，如果不存在则返回null
     */
    fun findByName(fileName: String): DownloadJob?

    /**
     * 获取所有下载任务
     * @return 下载任务列表
     */
    fun getAll(): List<DownloadJob>

    /**
     * 根据URL获取计数
     * @param url 下载地址
     * @return 匹配的任务数量
     */
    fun countByUrl(url: String): Int
}
