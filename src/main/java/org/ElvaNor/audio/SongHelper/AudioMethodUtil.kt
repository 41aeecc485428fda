/*
 * Collects audio helpers: it queues single or batch track downloads through IDownloadManager and
 * TaskManager, formats durations, highlights search matches, maps stored play-mode preferences
 * onto MusicPlayerRemote, sizes the playlist popup and tints TextView drawables. The two request
 * methods check write-storage permission and then call downloadTrack or downloadTracks, either at
 * once or from the permission callback. downloadTracks fills the shared selectedTracks list, and
 * the confirm dialog's listener reads that list later, when the user taps. Many helpers first
 * create IDownloadManager, TaskManager, AudioDataConfig or SongCache when its static instance is
 * null, so they need no setup call first. The cache proxy is built lazily, on first access only.
 */
package org.ElvaNor.audio.SongHelper

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Environment
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import app.player.remote.MusicPlayerRemote
import app.view2.ActivityUtils
import app.view2.AppUtils
import app.view2.PermissionRequest
import app.view2.ToastUtils
import com.danikula.videocache.HttpProxyCacheServer
import app.view.util.Utils
import com.blankj.utilcode.util.NetworkUtils
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.audio.AudioMultipleChoiceActivity
import org.ElvaNor.audio.DownloadManager.DownloadJob
import org.ElvaNor.audio.DownloadManager.IDownloadManager
import org.ElvaNor.audio.DownloadManager.TaskManager
import org.ElvaNor.audio.R
import org.ElvaNor.audio.config.AudioDataConfig
import org.ElvaNor.audio.popup.AudioPlaylistPopup
import app.common.UiUtils
import app.contract.IntentProvider
import app.service.ServiceLocator
import androidx.core.content.ContextCompat as ContextColorCompat
import com.blankj.utilcode.util.ScreenUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Holds a shared instance in the companion, created on its first use.
 */
class AudioMethodUtil {
    /**
     * The single instance is created when the companion initialises; since it is a var,
     * getInstance returns whatever is currently assigned, and the annotations expose both as plain
     * static members to Java callers.
     */
    companion object {
        @JvmField
        var instance: AudioMethodUtil = AudioMethodUtil()

        @JvmStatic
        fun getInstance(): AudioMethodUtil = instance
    }

    /**
     * Written by downloadTracks with the tracks that are neither queued nor finished, and read
     * later by the confirm dialog's listener to size and start the batch.
     */
    var selectedTracks: ArrayList<Track>? = null
    var tracks: java.util.ArrayList<org.ElvaNor.arch.api.entity.Track>? = null

    /**
     * 下载音频文件
     * @param track Track
     */
    fun downloadTrack(track: Track) {
        // add becomes true only when the track is not at downloaded state 2, has no job under its
        // rowId, and the network is connected; each other case shows its own toast and returns
        // below.
        var add = false

        if (track.downloaded == 2) {
            ToastUtils.showToast(R.string.audio_down_completed)
        } else {
            if (IDownloadManager.instance == null) {
                IDownloadManager.instance = IDownloadManager()
            }
            if (IDownloadManager.instance!!.hasJob(track.rowId)) {
                ToastUtils.showToast(R.string.audio_add_download_to_queue)
            } else {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showToast(R.string.app_no_internet)
                } else {
                    add = true
                }
            }
        }

        if (!add) {
            return
        }

        if (IDownloadManager.instance == null) {
            IDownloadManager.instance = IDownloadManager()
        }

        val job = DownloadJob(track)

        // The job is handed to TaskManager only when checkStorageSpace returns false for job.size;
        // its id is removed from completedSet before addJob(job, true), and otherwise nothing more
        // happens here.
        if (!IDownloadManager.instance!!.checkStorageSpace(job.size.toLong())) {
            IDownloadManager.instance!!.completedSet.remove(job.id)
            if (TaskManager.instance == null) {
                TaskManager.instance = TaskManager()
            }
            TaskManager.instance!!.addJob(job, true)
        }
    }

    /**
     * 下载多个音频文件
     * @param trackList ArrayList<Track>
     */
    fun downloadTracks(trackList: ArrayList<Track>) {
        // Result 1 means every track is queued or finished with at least one queued, 2 means every
        // track is finished, and 3 means at least one track still needs downloading.
        var result: Int
        // Captured once, before any dialog opens; the later branches query the top activity again
        // at the moment they run.
        val isMulti = ActivityUtils.getTopActivity() is AudioMultipleChoiceActivity
        var countAdd = 0
        var countNew = 0

        // A new list is made when there is none or it is empty, and the clear then drops tracks
        // left from an earlier call, so only this call's tracks remain.
        if (selectedTracks.isNullOrEmpty()) {
            selectedTracks = java.util.ArrayList()
        }
        selectedTracks?.clear()

        // hasJob is checked before the downloaded state, so a track that is both queued and
        // finished counts in countAdd only; every remaining track goes into selectedTracks.
        for (track in trackList) {
            if (IDownloadManager.instance == null) {
                IDownloadManager.instance = IDownloadManager()
            }
            if (IDownloadManager.instance!!.hasJob(track.rowId)) {
                ++countAdd
            } else if (track.downloaded == 2) {
                ++countNew
            } else {
                selectedTracks?.add(track)
            }
        }

        // With 4 tracks, 1 queued and 3 finished: countNew 3 is not 4, but countAdd + countNew is
        // 4, so result is 1; with 1 queued, 1 finished and 2 new it is 3; with all 4 finished it
        // is 2.
        result = if (countNew == trackList.size) {
            2
        } else {
            if (countAdd != trackList.size && countAdd + countNew != trackList.size) 3 else 1
        }

        when (result) {
            1 -> {
                ToastUtils.showToast(R.string.audio_add_download_to_queue)
                if (ActivityUtils.getTopActivity() is AudioMultipleChoiceActivity) {
                    ActivityUtils.getTopActivity().finish()
                }
                return
            }
            2 -> {
                val message = if (isMulti) {
                    if (trackList.size == 1) {
                        AppUtils.getActivityOrAppContext().getString(R.string.audio_batch_downloaded_one)
                    } else {
                        AppUtils.getActivityOrAppContext().getString(R.string.audio_batch_downloaded_sum)
                    }
                } else {
                    AppUtils.getActivityOrAppContext().getString(R.string.audio_detail_all_downloaded)
                }
                ToastUtils.showMessage(message)
                if (ActivityUtils.getTopActivity() is AudioMultipleChoiceActivity) {
                    ActivityUtils.getTopActivity().finish()
                }
                return
            }
            else -> {
                // The network is checked only in this branch, since the other two results start no
                // download.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showToast(R.string.app_no_internet)
                    return
                }
                val message = if (ActivityUtils.getTopActivity() is AudioMultipleChoiceActivity) {
                    AppUtils.getActivityOrAppContext().getString(
                        if (trackList.size == 1) R.string.audio_multi_down_one_ask else R.string.audio_multi_down_sum_ask,
                    )
                } else {
                    AppUtils.getActivityOrAppContext().getString(R.string.audio_sure_to_download_list)
                }
                val activity = ActivityUtils.getTopActivity()
                val alertDialogBuilder = AlertDialogBuilder(activity)
                alertDialogBuilder.setMessageText(message)
                // The confirm action is attached through setNegativeButtonId with the ensure
                // label, while cancel uses the neutral slot with no listener.
                alertDialogBuilder.setNegativeButtonId(
                    R.string.app_ensure,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, which: Int) {
                            di?.dismiss()
                            // Read at tap time rather than reusing isMulti, so the finish call
                            // targets whatever activity is on top when the user confirms.
                            val currentActivity = ActivityUtils.getTopActivity()
                            val isMultipleChoiceActivity = currentActivity is AudioMultipleChoiceActivity

                            if (IDownloadManager.instance == null) {
                                IDownloadManager.instance = IDownloadManager()
                            }
                            // The storage check uses the sum of sizeLow over selectedTracks, or 0
                            // when the list is null, and the batch starts only when
                            // checkStorageSpace returns false and the list is non-empty.
                            if (!IDownloadManager.instance!!.checkStorageSpace(
                                    selectedTracks?.sumOf { it.sizeLow } ?: 0L,
                                )
                            ) {
                                if (!selectedTracks.isNullOrEmpty()) {
                                    if (IDownloadManager.instance == null) {
                                        IDownloadManager.instance = IDownloadManager()
                                    }
                                    IDownloadManager.instance!!.download(selectedTracks!!)
                                    ToastUtils.showToast(R.string.audio_add_download_to_queue)
                                    if (isMultipleChoiceActivity) {
                                        ActivityUtils.getTopActivity().finish()
                                    }
                                }
                            }
                        }
                    },
                )
                alertDialogBuilder.setNeutralButtonId(R.string.app_cancel, null)
                alertDialogBuilder.show()
            }
        }
    }

    /**
     * 获取缓存图片文件
     * @param albumImageUrl String
     * @return File
     */
    fun getAlbumImageFile(albumImageUrl: String): File {
        var mdPosition: String
        var fileName: String
        // The path segment is "/ld" on SDK 19 and below and "/md" above; the file name is whatever
        // follows that segment.
        mdPosition = "/ld"

        if (Build.VERSION.SDK_INT > 19) {
            mdPosition = "/md"
        }
        fileName = ""

        if (!TextUtils.isEmpty(albumImageUrl)) {
            // For "x/md/y.jpg" the split gives ["x", "/y.jpg"], so fileName is "/y.jpg"; only the
            // second piece is used, and with no match or an empty URL the empty name goes to
            // getAudioFile.
            val arr = albumImageUrl.split(mdPosition)

            if (arr.size > 1) {
                fileName = arr[1]
            }
        }

        return SongDownloadHelper.get().getAudioFile(fileName)
    }

    /**
     * 高亮关键字
     * @param str String
     * @param key String
     * @return SpannableString
     */
    fun highlightKeyword(str: String, key: String): SpannableString {
        // Both the text and the key pass through UiUtils.translate and are lowercased with
        // Locale.ROOT, so matching ignores case, while the spans go on the translated text with
        // its original case.
        val channel = UiUtils.translate(str)
        val title = SpannableString(channel)
        val keyword = key.lowercase(Locale.ROOT)
        val mapStr = UiUtils.translate(keyword)
        val mLocale = channel.lowercase(Locale.ROOT)
        // An empty key is kept out of the loop, because indexOf with an empty needle matches at
        // every index.
        var mCurrentIndex = if (mapStr.isEmpty()) -1 else mLocale.indexOf(mapStr)
        while (mCurrentIndex >= 0) {
            val end = mCurrentIndex + mapStr.length
            val colorMain = ContextColorCompat.getColor(AppUtils.getActivityOrAppContext(), R.color.main)
            title.setSpan(ForegroundColorSpan(colorMain), mCurrentIndex, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The next search starts one past the last match, so overlaps are marked: "aaa" with
            // key "aa" gets spans 0 to 2 and 1 to 3.
            mCurrentIndex = mLocale.indexOf(mapStr, mCurrentIndex + 1)
        }
        return title
    }

    /**
     * 是否为特殊类型
     * @param track Track?
     * @return Boolean
     */
    fun isSpecialType(track: Track?): Boolean {
        // A null track gives false, because a null type never equals either string.
        return track?.type == "shxg" || track?.type == "jlsg"
    }

    /**
     * 格式化时间
     * @return String
     */
    fun formatDuration(millis: Long): String {
        // Hours appear from exactly one hour upward: 3,725,000 ms formats as
        // "01:02:05" and 125,000 ms as "02:05".
        val hourFormat = millis >= 3600000L

        val format = if (hourFormat) {
            SimpleDateFormat("HH:mm:ss", Locale.US)
        } else {
            SimpleDateFormat("mm:ss", Locale.US)
        }
        // UTC is set because the millisecond count is formatted as a point in time, and a local
        // zone would add its offset to the shown hours.
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(millis)
    }

    /**
     * 设置播放模式
     */
    fun applyPlayMode() {
        if (AudioDataConfig.instance == null) {
            AudioDataConfig.instance = AudioDataConfig()
        }
        // If either shuffle flag is set, shuffle is turned on and repeat off.
        if (!AudioDataConfig.instance!!.spUtils.sp.getBoolean("shuffleModel", false)) {
            if (AudioDataConfig.instance == null) {
                AudioDataConfig.instance = AudioDataConfig()
            }
            if (!AudioDataConfig.instance!!.spUtils.sp.getBoolean(
                    "listShuffle",
                    false,
                )
            ) {
                // Shuffle is turned off first, then the stored repeatMode picks the player's
                // repeat mode: 0 stays 0, 1 becomes 2 and 2 becomes 1.
                MusicPlayerRemote.instance.setShuffleMode(0)
                if (AudioDataConfig.instance == null) {
                    AudioDataConfig.instance = AudioDataConfig()
                }
                when (AudioDataConfig.instance!!.spUtils.sp.getInt("repeatMode", 0)) {
                    0 -> MusicPlayerRemote.instance.setRepeatMode(0)
                    1 -> MusicPlayerRemote.instance.setRepeatMode(2)
                    2 -> MusicPlayerRemote.instance.setRepeatMode(1)
                    else -> return
                }
                return
            } else {
                MusicPlayerRemote.instance.setShuffleMode(1)
                MusicPlayerRemote.instance.setRepeatMode(0)
            }
        } else {
            MusicPlayerRemote.instance.setShuffleMode(1)
            MusicPlayerRemote.instance.setRepeatMode(0)
        }
    }

    /**
     * 列表弹窗
     * @return AudioPlaylistPopup?
     */
    fun showPlaylistPopup(context: Context, anchorView: View?): AudioPlaylistPopup? {
        // An empty playing queue shows nothing and returns null, so callers must handle a null
        // popup.
        if (MusicPlayerRemote.instance.playingQueue.isEmpty()) return null
        val width: Int
        val height: Int
        if (ScreenUtils.isLandscape()) {
            width = (ScreenUtils.getScreenWidth() * 0.38).toInt()
            height = (ScreenUtils.getScreenHeight() * 0.58).toInt()
        } else {
            // In portrait the long side drives the width: on a 1080 by 2340 screen the popup is
            // 889 wide and 626 high, since 2340 × 0.38 and 1080 × 0.58 are truncated.
            width = (ScreenUtils.getScreenHeight() * 0.38).toInt()
            height = (ScreenUtils.getScreenWidth() * 0.58).toInt()
        }
        val popup = AudioPlaylistPopup(context, width, height)
        popup.showPopupWindow(anchorView)
        return popup
    }

    /**
     * 权限申请
     * @param track Track
     */
    fun requestDownloadTrack(track: Track) {
        // With permission already granted the download runs at once; otherwise it runs only from
        // onGranted, and a denial shows a toast and downloads nothing.
        if (!PermissionRequest.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            val request = PermissionRequest("android.permission.WRITE_EXTERNAL_STORAGE")
            request.callback = object : PermissionRequest.PermissionCallback {
                override fun onGranted() {
                    downloadTrack(track)
                }

                override fun onDenied() {
                    ToastUtils.showToast(R.string.app_storage_permission_denied)
                }
            }
            request.request()
        } else {
            downloadTrack(track)
        }
    }

    /**
     * 权限申请
     * @param trackList ArrayList<Track>
     */
    fun requestDownloadTracks(trackList: ArrayList<Track>) {
        // An empty list returns before any permission prompt, so downloadTracks never receives an
        // empty list from this path.
        if (trackList.isEmpty()) return
        if (!PermissionRequest.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            val request = PermissionRequest("android.permission.WRITE_EXTERNAL_STORAGE")
            request.callback = object : PermissionRequest.PermissionCallback {
                override fun onGranted() {
                    downloadTracks(trackList)
                }

                override fun onDenied() {
                    ToastUtils.showToast(R.string.app_storage_permission_denied)
                }
            }
            request.request()
        } else {
            downloadTracks(trackList)
        }
    }

    /**
     *  播放视频
     * @param track Track
     */
    fun playVideo(track: Track)  {
        // A track without a video id is ignored; otherwise the player moves to the next item
        // before the video is opened.
        if (track.videoId.isEmpty()) return
        MusicPlayerRemote.instance.playNext()
        val navigation = ServiceLocator.get(IntentProvider::class.java)
        // If no IntentProvider is registered, the only effect is the playNext call above.
        if (navigation != null) {
            navigation.onSelect(track.videoId)
        }
    }

    /**
     * Built once, on first access to proxy; it first ensures a SongCache instance exists and that
     * the cache directory has been created.
     */
    val proxy: HttpProxyCacheServer by lazy {
        // 获取 SongCache 单例
        if (SongCache.instance == null) {
            SongCache.instance = SongCache()
        }

        // 获取缓存目录
        val audioCacheDir = File(Utils.getApp().getExternalCacheDir(), "audio-cache")

        // 确保目录存在
        if (!audioCacheDir.exists()) {
            audioCacheDir.mkdirs()
        }

        // The proxy caches under "audio-cache" in the app's external cache directory, each file
        // named by the MD5 of its URL, as SongCache and StoragePaths.getExternalCacheFile expect.
        HttpProxyCacheServer(audioCacheDir)
    }

    /**
     * 设置文字按钮图片颜色
     */
    fun applyTextViewTint(vararg textViews: TextView) {
        // One color is chosen per call from the night-mode flag and shared by every view passed
        // in.
        val color = Color.parseColor(if (Utils.isNightMode()) "#E2E2E2" else "#ff181E27")
        for (textView in textViews) {
            // Each view gets its own task, posted to run later on that view's message queue
            // instead of tinting immediately.
            textView.post(
                TintDrawablesTask(
                    textView,
                    color,
                ),
            )
        }
    }

    /**
     * Tints every non-null compound drawable of the view (start, top, end and bottom slots),
     * leaving empty slots untouched.
     */
    class TintDrawablesTask(private val view: TextView, private val color: Int) : Runnable {
        override fun run() {
            val drawables: Array<Drawable?> = view.getCompoundDrawables()
            for (drawable in drawables) {
                if (drawable != null) {
                    // On API 21 and below a SRC_IN color filter is set on the drawable itself; on
                    // newer versions the drawable is wrapped with DrawableCompat and tinted
                    // through the wrapper.
                    if (android.os.Build.VERSION.SDK_INT <= 21) {
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                    } else {
                        val wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable)
                        androidx.core.graphics.drawable.DrawableCompat.setTint(wrappedDrawable, color)
                    }
                }
            }
        }
    }
}
