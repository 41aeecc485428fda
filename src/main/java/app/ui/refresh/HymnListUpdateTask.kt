/*
 * Runnable that swaps the hymn adapter's track list for the given one, then signals a full data
 * change.
 */
package app.ui.refresh

import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.Adapter.AudioNewHymnAdapter

/**
 * 更新赞美诗列表数据的任务
 */
class HymnListUpdateTask(
        val hymnAdapter: AudioNewHymnAdapter,
        val hymnList: ArrayList<Track>
) : Runnable {
    override fun run() {
        hymnAdapter.tracks = hymnList
        hymnAdapter.notifyDataSetChanged()
    }
}
