/*
 * Passes the home adapter's readingAlbums to its readingAdapter when that adapter is not null.
 */
package app.ui.refresh

import org.ElvaNor.audio.Adapter.AudioHomeAdapter

/**
 * 刷新阅读专辑列表的任务
 */
class AlbumRefreshTask(
        val homeAdapter: AudioHomeAdapter
) : Runnable {
    override fun run() {
        homeAdapter.readingAdapter?.setAlbums(homeAdapter.readingAlbums)
    }
}
