/*
 * Runnable that tells the home adapter its data changed. It also tells the album adapter when
 * shouldRefreshAlbums is true and that adapter is not null.
 */
package app.ui.refresh

import org.ElvaNor.audio.Adapter.AudioAlbumAdapter
import org.ElvaNor.audio.Adapter.AudioHomeAdapter

/**
 * 通知首页和专辑适配器数据更新的任务
 */
class NotifyAdaptersTask(
        val homeAdapter: AudioHomeAdapter,
        val shouldRefreshAlbums: Boolean,
        val albumAdapter: AudioAlbumAdapter?
) : Runnable {
    override fun run() {
        homeAdapter.notifyDataSetChanged()
        if (shouldRefreshAlbums) {
            albumAdapter?.notifyDataSetChanged()
        }
    }
}
