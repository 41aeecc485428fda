/*
 * Keeps download bookkeeping for tracks. It queues DownloadJobs with TaskManager and finishes each
 * completed download: the file is put in place and the track is marked downloaded in the database
 * and in the player queue. It also removes a track's local files and repairs playback, and checks
 * free space against the sizes of stored jobs. completedSet is shared between download and
 * onDownloadCompleted. jobDao stores job rows and trackDao stores track records. One shared
 * instance is reached through the companion and can be replaced with setInstance.
 */
package org.ElvaNor.audio.DownloadManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.ElvaNor.audio.config.AudioDataConfig
import app.audio.db.DownloadCompleteListener
import app.audio.db.DownloadStore
import app.data.track.holder.PlayRequest
import app.storage.StoragePaths2
import org.ElvaNor.audio.SongHelper.SongDownloadHelper

import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.audio.AudioRoom.AudioDataBase
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.audio.R
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import org.ElvaNor.audio.SongHelper.SongCache

import org.greenrobot.eventbus.EventBus

import app.player.remote.MusicPlayerRemote

import java.io.File

import app.lyric.LyricLoader

class IDownloadManager {


	/**
	 * Holds DownloadJob rows, which hasJob, getDownloadedSize and the completion cleanup read.
	 */
	private var jobDao: DownloadStore? = null

	/**
	 * Holds track records: their status is reset on delete, and they are looked up and renamed
	 * offline on completion.
	 */
	private var trackDao: DownloadCompleteListener? = null

    /**
     * Ids whose completion was already handled. A second onDownloadCompleted for the same id only
     * removes it and returns, so calls for that id alternate between handled and skipped.
     * download() clears the id first so a new download is handled.
     */
    val completedSet by lazy { HashSet<String>() }

	init {
		jobDao = AudioDataBase.getInstance().getAudioTrackDao()
		trackDao = AudioDataBase.getInstance().getAudioRecordDao()
	}

	/**
	 * 判断是否已经存在缓存任务
	 */
	fun hasJob( downloadJobId: String): Boolean {
		// Returns false when jobDao is null.
		return jobDao?.findByName( downloadJobId) != null
	}

	fun deleteLocalFiles( trackList: List<Track>){
		if (trackList.isEmpty()) return

		//Global data
		val  deleteRowIdList = mutableListOf<String>()
		val instance = MusicPlayerRemote.getInstance()
		// -1 when there is no music service.
		val currentPlayingPosition = MusicPlayerRemote.musicService?.queuePosition ?: -1
		val currentTrack : Track = MusicPlayerRemote.getCurrentTrack()
		// Captured before any removal; e.g. queue size 5 and position 4 gives true, meaning the
		// last queued track was current.
		val isPlayedMultiSongs = (currentPlayingPosition == instance.playingQueue.size-1)

		// Set in the loop only when the current track is deleted from a stream queue, and read
		// after the loop.
		var isNeed2RePlayCurrentTrack = false

		//Start (on the main thread: the player is used only there)
		CoroutineScope(Dispatchers.Main).launch {
			//Player data
			val isPlaying = instance.isPlaying()
			val isOnlinePlayList = instance.isStreamSource()

			trackList.forEach { track: Track ->
				//DB data
				deleteRowIdList.add(track.rowId)

				//删除缓存的歌曲
				if (track.deleteMark > 0) {
					// Only tracks with deleteMark > 0 have a cache entry removed, keyed by base
					// URL plus track URL.
					SongCache.instance!!.deleteCache(AudioDataConfig.getInstance().getAudioBaseUrl() + track.url)
				}

                val storagePaths = SongDownloadHelper.getInstance()


                // Both the offline and the online paths are deleted for every track.
                FileUtils.delete(storagePaths.resolveOfflinePath(track))
                FileUtils.delete(storagePaths.resolveOnlinePath(track))

				if (AudioMethodUtil.getInstance().isSpecialType(track)) {
					val lyricLoader = LyricLoader.getInstance()
					FileUtils.delete(lyricLoader.getExternalFile(track))
					FileUtils.delete(lyricLoader.getLocalFile(track))
				}


				instance.getTrackByRowId(track.rowId)?.apply {
					downloaded = 0
					offlineTitle = ""
					offlineName = ""
				}.also { localTrack ->
					// 即时播放队列，接下去播放当前歌曲
					if (isOnlinePlayList) {
						if (track.rowId == currentTrack.rowId ) {
							isNeed2RePlayCurrentTrack = true
						}
						// Each deleted track is removed from a stream queue with false as the
						// second argument.
						instance.removeTrack(localTrack, false)
					}
				}
			}

			// After the removals the playlist is cleared; an empty queue is cleared too, otherwise
			// playback is chosen again if the current track was deleted.
			if(isOnlinePlayList) {
				AudioDataSource.instance.clearPlaylist()

				val playingQueue = instance.playingQueue
				if(playingQueue.isEmpty()) {
					instance.clearQueue()
				}else {
					if (isNeed2RePlayCurrentTrack) {
						if (instance.shuffleMode == 1) {
							instance.stepPlayback(!isPlaying)
						} else {
							// Keeps the old index if it is still in range, otherwise wraps to 0;
							// e.g. playing index 2 of 3, removed, size becomes 2, so 2 >= 2 gives
							// 0.
							val nextPosition =
								if (currentPlayingPosition >= instance.playingQueue.size) 0
								else currentPlayingPosition
							if (!isPlaying) {
								instance.selectTrack(nextPosition)
							} else {
								// isPlaying is true here, so !isPlaying is false; only a wrap to 0
								// from the last track passes repeatMode == 0 instead.
								instance.playTrackAt(
									nextPosition,
									if (nextPosition == 0 && isPlayedMultiSongs) instance.repeatMode == 0 else !isPlaying
								)
							}
						}
					}
				}
			}

			// Statuses for all collected rowIds are updated once, after the loop.
			trackDao?.updateDownloadStatus(deleteRowIdList)
			trackDao?.delete()

			var config = AudioDataConfig.getInstance()
			if (config.isLocalPlayList) {
				// PlayRequest(8) is posted only when the config marks a local playlist.
				EventBus.getDefault().post(PlayRequest(8))
			}

		}
	}

	/**
	 * 获取已经下载的文件大小
	 */
	fun getDownloadedSize(internal: Boolean): Long {
		// Adds the Int sizes, widened to Long, of jobs whose savePath starts with the chosen root;
		// internal uses relativeFilesFolderPath and returns 0 if it is null, otherwise
		// externalRoot.
		var downloadSize: Long = 0
		val downloadJobs = jobDao!!.getAll()
		if (internal) {
			val storagePath = StoragePaths2.getInstance2().relativeFilesFolderPath ?: return downloadSize
			for (job in downloadJobs!!) {
				if (job.savePath.startsWith(storagePath)) {
					downloadSize += job.size.toLong()
				}
			}
		} else {
			for (job in downloadJobs!!) {
				if (job.savePath.startsWith(StoragePaths2.externalRoot)) {
					downloadSize += job.size.toLong()
				}
			}
		}
		return downloadSize
	}

	/**
	 * 检查存储空间是否充足，空间不足时弹窗提示并返回 true
	 */
	fun checkStorageSpace(postSize: Long): Boolean {
		val postTotalSpace: Double = postSize.toDouble()
		var isStoreEnough: Boolean
		if ( SongDownloadHelper.getInstance().isUsingDefaultStorage()) {
			val storagePaths = StoragePaths2.getInstance2().apply { refreshCapacity() }
			// Free space must exceed 10 MiB (10,485,760 bytes) plus postSize plus stored job
			// sizes; e.g. a 5 MiB post and 20 MiB stored need more than 35 MiB free.
			isStoreEnough = (
							((10 * 1024 * 1024).toDouble() + postTotalSpace + getDownloadedSize(  false))
									< storagePaths.primaryFreeSpace
					)

		} else {
			val storagePaths = StoragePaths2.getInstance2().apply { refreshCapacity() }
			// A null relativeFilesFolderPath counts as not enough space.
			isStoreEnough = (
					storagePaths.relativeFilesFolderPath != null &&
							StoragePaths2.getInstance2().relativeFilesFolderPath != null &&
							(
									((10 * 1024 * 1024).toDouble() + postTotalSpace + getDownloadedSize( true))
											< StoragePaths2.getInstance2().externalFreeSpace
									)
					)
		}
		if (!isStoreEnough) {
			this.showNotEnoughSpaceDialog()
		}
		// Returns true when space is short, after the dialog is shown.
		return !isStoreEnough
	}

	private fun showNotEnoughSpaceDialog() {
        // No click listeners are attached to either button.
        AlertDialogBuilder(ActivityUtils.getTopActivity()).apply {
            setMessageId(R.string.audio_space_too_less_str)
            setNegativeButtonId(R.string.app_ensure, null)
            setNeutralButtonId(R.string.app_cancel, null)
        }.show()
	}

	/**
	 * 下载完成回调
	 */
	fun onDownloadCompleted(downloadJob: DownloadJob) {
        // If this id was already handled, the call clears the mark and stops.
        if (completedSet.contains(downloadJob.id)) {
            completedSet.remove(downloadJob.id)
            return
        }

        completedSet.add(downloadJob.id)

		CoroutineScope(Dispatchers.IO).launch {
			val file = File(downloadJob.savePath)
			val file2 = File(downloadJob.savePath + ".tmp")
			// With neither the file nor its .tmp sibling present there is nothing to finish.
			if (!file.exists() && !file2.exists()) {
                return@launch
            }

			// The .tmp copy wins: the target file is deleted and replaced by a copy of it.
			if (file2.exists()) {
				FileUtils.delete(file)
				FileUtils.copy(file2, file)
			}

			val track = trackDao?.getTrackByRowId(downloadJob.id)

			if (track != null) {
				if( track.downloaded == 3
					&&
					track.name != track.offlineName     //文件名称是不一票相同的
				) {
					val resolveExistingPath = SongDownloadHelper.getInstance().resolveExistingPath(track)
						FileUtils.delete(resolveExistingPath)
				}


			}


			// The queue copy and the database record both get downloaded = 2 and the record's
			// title and name as offline values.
			MusicPlayerRemote.getInstance().getTrackByRowId(downloadJob.id) ?.apply{
				downloaded = 2
				offlineTitle = track?.title.toString()
				offlineName = track?.name.toString()
			} .also {
				track?.downloaded = 2
				track?.offlineTitle = track?.title.toString()
				track?.offlineName = track?.name.toString()
			}

			trackDao?.updateOfflineTitleAndName(
				track?.rowId?:"",
				2,
				track?.title.toString(),
				track?.name.toString()
			)


			// Lyrics are cleared and downloaded again only for special-type tracks.
			if (track != null && AudioMethodUtil.getInstance().isSpecialType(track)) {
				LyricLoader.getInstance().apply {
					clearDownloadedLrcFiles(track)
					downloadLrc(track)
				}
			}

			// The job row is removed by downloadId, then PlayRequest(5, false, track) is posted.
			jobDao?.deleteById(downloadJob.downloadId.toLong())
			EventBus.getDefault().post(PlayRequest(5, false, track))

		}
	}

	fun download( trackList: java.util.ArrayList<Track>) {
		// On the IO dispatcher each track's completion mark is cleared before its job is added.
		CoroutineScope(Dispatchers.IO).launch {
			trackList.forEach { track: Track ->
                completedSet.remove(track.rowId)
                TaskManager.getInstance().addJob(DownloadJob(track), false)
            }
		}
	}


	companion object {
		/**
		 * Created when the class is loaded; setInstance changes what getInstance returns.
		 */
		@JvmField
		var instance: IDownloadManager = IDownloadManager()

		@JvmStatic
		fun getInstance(): IDownloadManager = instance

		@JvmStatic
		fun setInstance(manager: IDownloadManager) {
			instance = manager
		}
	}
}
