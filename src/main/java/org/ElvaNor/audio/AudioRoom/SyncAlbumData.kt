/*
 * Syncs the local album tables with server data in three passes: save the server album list, apply
 * per-album update flags, then purge each album flagged for deletion together with its files,
 * download tasks, tracks and image rows. The purge also sees flags set in the second pass, so the
 * order matters. Image downloads for three album categories start last.
 */
package org.ElvaNor.audio.AudioRoom

import android.text.TextUtils

import app.player.remote.MusicPlayerRemote

import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.arch.api.model.AudioAlbum
import org.ElvaNor.audio.DownloadManager.TaskManager
import org.ElvaNor.audio.SongHelper.SongDownloadHelper

/**
 * 同步服务端专辑数据：插入或更新专辑，处理更新/删除标记，
 * 并删除已标记删除的专辑及其图片、曲目和本地文件
 */
internal suspend fun AudioDataSource.syncAlbumData(
    source: AudioDataSource,
    audioAlbum: AudioAlbum,
    updateAlbumList: ArrayList<Album>
) {

    //插入或更新
    if (!audioAlbum.list.isNullOrEmpty()) {
        val list = audioAlbum.list as MutableList<Album>
        //查询本地数据，如果为空，就直接插入，否则，先插入，再更新
        val albumCount = (albumDao?.getAlbumCount(source.language))!!
        // An empty local table for this language takes the whole list in one call; otherwise each
        // album is inserted, with an update as the fallback.
        if (albumCount < 1) {
            albumDao?.updateAlbumAll(list)
        } else {
            list.forEach {
                val newRowId = albumDao?.insertAlbum(it)
                // A null or below-1 row id counts as a failed insert, so the row is updated from
                // the server fields, and a null orderNumber is stored as 0.
                if (newRowId == null || newRowId < 1) {
                    albumDao?.updateAlbum(
                        it.rowId,
                        it.id,
                        it.title,
                        it.originateFrom,
                        it.imageUrl,
                        it.category,
                        it.orderNumber ?: 0,
                        it.lan
                    )
                }
            }
        }
    }

    //更新或标记删除
    if (!updateAlbumList.isNullOrEmpty()) {
        // Type "5" changes only the non-empty fields; types other than 1, 3 and 5 are ignored.
        updateAlbumList.forEach { updateAlbum ->
            when (updateAlbum.updateType) {
                "1" -> albumDao?.updateMarks(updateAlbum.rowId, 1, 0) //标记renewMark=1，需要更新文件

                "3" -> albumDao?.updateMarks(updateAlbum.rowId, 0, 1) //标记deleteMark=1，稍后统一删除专辑文件及数据库

                "5" -> {
                    //1.更新专辑标题
                    if (!TextUtils.isEmpty(updateAlbum.title)) {
                        albumDao?.updateTitle(updateAlbum.rowId, updateAlbum.title)
                    }

                    //2.更新专辑originate
                    if (!TextUtils.isEmpty(updateAlbum.originateFrom)) {
                        albumDao?.updateOriginateFrom(updateAlbum.rowId, updateAlbum.originateFrom)
                    }
                }

            }
        }
    }

    // This is read after the marks above, so albums flagged "3" in this same call are purged now.
    var delAlbums = albumDao?.getDeletedAlbums(source.language)
    if (!delAlbums.isNullOrEmpty()) {
        delAlbums.forEach { album ->
            var albumEntitys = albumImageDao?.getAlbumImageEntity(album.id, album.lan) //得到所有相关联的图片实体类

            //删除相关联的文件
            if (!albumEntitys.isNullOrEmpty()) {
                albumEntitys.forEach {
                    d0.m.t.a.p.m.b1.a.M(
                        getImageUrl(
                            album.category,
                            it.picName, source.language
                        )
                    )

                    // Each image's picName is also resolved as an audio-file path, and that file
                    // is deleted.
                    com.blankj.utilcode.util.FileUtils.delete(SongDownloadHelper.getInstance().getAudioFile(it.picName))
                }
            }

            if (album.category == "reading" || album.category == "dailyGodWord") {

                val musicPlayerRemote = MusicPlayerRemote.instance
                // Clears the player queue when its playlist id equals this album's row id, before
                // the tracks are deleted.
                if (musicPlayerRemote.playlistId == album.rowId)
                    musicPlayerRemote.clearQueue()
            }


            //删除数据表内容
            val rows = trackDao?.getTrackRowIdList(album.rowId)
            if (!rows.isNullOrEmpty()) {
                val size = rows.size
                // Each track's download task is removed by row id before the track rows go in one
                // batch.
                for (i in 0 until size)
                    TaskManager.getInstance().deleteTask(rows[i])

                //批量删除
                trackDao?.deleteListByRowId(rows)
            }

            //删除专辑图片数据
            albumImageDao?.deleteImageByAlbumRowId(album.rowId)

            //删除专辑
            albumDao?.deleteAlbum(album)
        }
    }

    downShxgOrReadingImages(hymnAlbumIds, "hymns")
    downShxgOrReadingImages(dailyGodWordAlbumIds, "dailyGodWord")
    downShxgOrReadingImages(readingAlbumIds, "reading")
}
