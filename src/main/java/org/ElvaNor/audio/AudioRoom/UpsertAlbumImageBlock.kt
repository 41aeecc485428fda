/*
 * Upserts album images one at a time: each is inserted, and when the insert returns -1 the same
 * image is updated instead.
 */
package org.ElvaNor.audio.AudioRoom

import org.ElvaNor.arch.api.entity.AlbumImage

class UpsertAlbumImageBlock(
    private val dataSource: AudioDataSource,
    private val albumImageList: List<AlbumImage>,
) {
    fun run() {
        for (albumImage in albumImageList) {
            var id = dataSource.albumImageDao?.insert(albumImage)
            // A null id, which comes from a null DAO, skips both the insert check and the update.
            if (id != null) {
                // Any id other than -1 means the insert stood, and no update is made.
                if (id == -1L) {
                    dataSource.albumImageDao?.update(albumImage)
                }
            }
        }
    }
}
