package app.audio.listener

import com.liulishuo.filedownloader.BaseDownloadTask as a

/**
 * 播放器状态监听
 * */
interface PlayerListener {
    /**
     * 准备完成
     */
    fun onPrepared(mp: a)

    /**
     * 视频大小变化
     */
    fun onVideoSize(mp: a, width: Int, height: Int)

    /**
     * 播放错误
     */
    fun onPlayError(mp: a, e: Throwable)

    /**
     * 进度回调
     *
     * @param position 当前进度
     * @param duration 总进度
     */
    fun onProgressUpdate(mp: a, position: Long, duration: Long)

    /**
     * 播放器状态回调
     *
     * @param playWhenReady 播放状态
     * @param state         播放器状态
     */
    fun onPlayerStateChanged(mp: a, playWhenReady: Int, state: Int)

    /**
     * 视频buffer百分比
     */
    fun onBufferingUpdate(mp: a, percent: Int)
}
