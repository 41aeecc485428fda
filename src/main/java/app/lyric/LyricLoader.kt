/*
 * Finds, downloads and parses timed lyric files for a track and announces each result on the
 * EventBus. loadLrc is the entry point. It keeps its own copy of the track in currentTrack and
 * picks a file location from the track's downloaded state and the storage setting. It then either
 * parses an existing file through parseLrcFile, readLrcFile and parseLrcLine, or starts a
 * background download whose completion calls loadLrc again. downloadingIds is shared by loadLrc
 * and the download listener so that loadLrc never starts a second download for an id already in
 * it, and outcomes are reported through postLrcEvent, which reuses the single lrcEvent holder.
 */
package app.lyric

import android.os.Parcel
import android.text.TextUtils
import com.blankj.utilcode.util.NetworkUtils
import app.common.LocaleUtil
import app.view2.FileHelper
import app.view2.AppUtils
import app.data.track.holder.TrackHolder
import org.ElvaNor.audio.SongHelper.SongDownloadHelper as StoragePaths
import app.player.remote.MusicPlayerRemote
import okhttp3.Response
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.HashSet
import java.util.Locale
import java.util.regex.Pattern
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.entity.LrcEntry
import org.ElvaNor.arch.api.entity.Track
import org.mozilla.universalchardet.UniversalDetector

class LyricLoader private constructor() {

    companion object {

        /**
         * Returns the instance held by InstanceHolder; since the constructor is private, all
         * callers share currentTrack, lrcEvent and downloadingIds.
         */
        @JvmStatic
        fun getInstance(): LyricLoader = InstanceHolder.instance

        /**
         * Reads the file line by line in the given charset and keeps every entry parseLrcLine
         * yields, in file order, skipping lines that do not parse; returns null only when the file
         * does not exist.
         */
        @JvmStatic
        fun readLrcFile(lrcFile: File, code: String): List<LrcEntry>? {
            if (!lrcFile.exists()) {
                return null
            }

            val linesPlain = ArrayList<LrcEntry>()
            val entryList = ArrayList<LrcEntry>()

            try {
                val fis = FileInputStream(lrcFile)
                val br = BufferedReader(InputStreamReader(fis, code))
                var line: String?
                var lineEntryList: List<LrcEntry>?
                while (br.readLine().also { line = it } != null) {
                    lineEntryList = parseLrcLine(line)
                    if (lineEntryList?.isNotEmpty() == true) {
                        entryList.addAll(lineEntryList)
                    }
                }
                br.close()
                linesPlain.addAll(entryList)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                // A read failure midway keeps the entries gathered so far; a file that cannot be
                // opened, or an unknown charset name (UnsupportedEncodingException is an
                // IOException), gives an empty list instead.
                e.printStackTrace()
                linesPlain.addAll(entryList)
            }

            return linesPlain
        }

        // Parses a line like [01:02.03][01:10.50]text into one entry per time tag
        @JvmStatic
        fun parseLrcLine(lrcLine: String?): MutableList<LrcEntry>? {
            // Null, empty and non-matching lines all return null, which readLrcFile treats the
            // same as an empty list.
            if (TextUtils.isEmpty(lrcLine)) {
                return null
            }
            val line = lrcLine!!.trim()
            // The line must start with one or more tags of exactly two-digit minutes, seconds and
            // hundredths and carry at least one character of text, so [1:02.03], [00:01] and
            // tag-only lines are rejected.
            val matcherAll = Pattern.compile("((\\[\\d\\d:\\d\\d\\.\\d\\d])+)(.+)").matcher(line)
            if (!matcherAll.matches()) {
                return null
            }
            val times: String? = matcherAll.group(1)
            // The text is computed once and shared by every entry made from this line.
            val text = v.a0.b.U(AppUtils.getApp(), matcherAll.group(3))

            val entryList = ArrayList<LrcEntry>()
            val matcherTime = Pattern.compile("\\[(\\d\\d):(\\d\\d)\\.(\\d\\d)]").matcher(times)
            while (matcherTime.find()) {
                val min = java.lang.Long.parseLong(matcherTime.group(1))
                val sec = java.lang.Long.parseLong(matcherTime.group(2))
                val mil = java.lang.Long.parseLong(matcherTime.group(3)) * 10

                // For [01:02.03] this is 1*60000 + 2*1000 + 3*10 = 62030 ms, and [01:10.50] gives
                // 60000 + 10000 + 500 = 70500 ms.
                val time = min * 60 * 1000 + sec * 1000 + mil
                entryList.add(LrcEntry(time, text))
            }

            return entryList
        }
    }

    /**
     * A Kotlin object is initialized on first access, so the single LyricLoader is created lazily
     * the first time getInstance is called.
     */
    object InstanceHolder {
        @JvmField
        val instance = LyricLoader()
    }

    /**
     * Private copy of the track last given to loadLrc; the download listener compares finished ids
     * against it, and parsed entries are stored on it.
     */
    @JvmField
    var currentTrack: Track? = null
    @JvmField
    var lrcEvent = TrackHolder()
    /**
     * Ids with a download started; each one is removed on an empty save path and in the completed,
     * error and warn callbacks.
     */
    @JvmField
    var downloadingIds = HashSet<String>()

    /**
     * Deletes all three lyric locations, whereas clearDownloadedLrcFiles leaves the getCacheFile
     * copy in place.
     */
    fun clearLrcFiles(track: Track) {
        FileHelper.delete(getCacheFile(track))
        FileHelper.delete(getExternalFile(track))
        FileHelper.delete(getLocalFile(track))
    }

    fun clearDownloadedLrcFiles(track: Track) {
        FileHelper.delete(getExternalFile(track))
        FileHelper.delete(getLocalFile(track))
    }

    /**
     * Fetches the lyric URL synchronously with OkHttp and writes it beside the track's audio file,
     * so it cannot run on Android's main thread; failures are only logged and nothing is posted.
     */
    fun downloadLrc(track: Track) {

        val sp = StoragePaths.getInstance()

        val musicPath: String = sp.resolveTrackPath(track)
        var lrcPath = ""
        // For "/music/a.mp3" the lyric path is "/music/a.lrc"; a path with no dot just gets ".lrc"
        // appended.
        if (!TextUtils.isEmpty(musicPath) && musicPath.length > 4) {
            lrcPath = musicPath.substringBeforeLast('.') + ".lrc"
        }

        if (!TextUtils.isEmpty(lrcPath)) {
            val client: OkHttpClient = AppClient.getOkHttpClient()
            val builder = Request.Builder()
            builder.url(StoragePaths.getInstance().getLyricUrl(track))
            builder.method("GET", null)
            val call = client.newCall(builder.build())
            try {
                val response: Response = call.execute()
                val code: Int = response.code()
                // Any other status only closes the response, leaving no file behind.
                if (code == 200) {
                    try {
                        // the input stream is closed even when writing fails
                        response.body()!!.byteStream().use { input ->
                            val fos = FileOutputStream(File(lrcPath))
                            val buf = ByteArray(1024)
                            var len: Int
                            while (input.read(buf).also { len = it } != -1) {
                                fos.write(buf, 0, len)
                            }
                            fos.flush()
                            fos.close()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    response.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

    }

    fun downloadLrcFile(track: Track, savePath: String?) {
        // An empty path ends the request at once with a failure event and frees the id so a later
        // loadLrc can retry.
        if (TextUtils.isEmpty(savePath)) {
            postLrcEvent(track, false)
            downloadingIds.remove(track.id)
            return
        }

        // With the entries cleared, the loadLrc call made on completion skips the in-memory branch
        // and parses the newly written file.
        track.lrcEntryList = null

        val url = StoragePaths.getInstance().getLyricUrl(track)
        val task = com.liulishuo.filedownloader.FileDownloader.getImpl().create(url)
        task.setPath(savePath)
        // Force re-download overwrites an existing file at savePath, and failed attempts are
        // retried up to three times.
        task.setForceReDownload(true)
        task.setAutoRetryTimes(3)
        task.setListener(object : com.liulishuo.filedownloader.FileDownloadListener() {
            override fun completed(task: com.liulishuo.filedownloader.BaseDownloadTask?) {
                // The id is freed before reloading; if another track became current meanwhile, the
                // file stays on disk and is found by that track's next loadLrc.
                downloadingIds.remove(track.id)
                if (track.id == currentTrack!!.id) {
                    loadLrc(track)
                }
            }

            override fun error(task: com.liulishuo.filedownloader.BaseDownloadTask?, e: Throwable?) {
                // Failure is posted only while this track is still current, so a stale download
                // does not clear another track's lyrics.
                if (track.id == currentTrack!!.id) {
                    postLrcEvent(track, false)
                }
                downloadingIds.remove(track.id)
            }

            override fun warn(task: com.liulishuo.filedownloader.BaseDownloadTask?) {
                if (track.id == currentTrack!!.id) {
                    postLrcEvent(track, false)
                }
                downloadingIds.remove(track.id)
            }

            override fun paused(task: com.liulishuo.filedownloader.BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

            override fun pending(task: com.liulishuo.filedownloader.BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

            override fun progress(task: com.liulishuo.filedownloader.BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}
        })
        task.start()
    }

    /**
     * getCacheFile is the expiring copy for tracks that are neither streamed nor downloaded == 2;
     * getLocalFile and getExternalFile are the two locations checked for those that are, in an
     * order set by isUsingDefaultStorage.
     */
    fun getCacheFile(track: Track): File {
        return File(StoragePaths.getInstance().getLrcPath(track))
    }

    fun getLocalFile(track: Track): File {
        return File(StoragePaths.getInstance().getHymnLrcPath(track))
    }

    fun getExternalFile(track: Track): File {
        return File(StoragePaths.getInstance().getHymnCacheLrcPath(track))
    }

    /**
     * A null track posts a failure event right away.
     */
    fun loadLrc(track: Track?) {
        if (track == null) {
            postLrcEvent(null, false)
            return
        }

        // The copy is refreshed only when rowId or downloaded differs, so repeated calls for the
        // same track keep the entries already parsed onto it; writing and reading a Parcel gives a
        // separate object, so later changes to lrcEntryList do not touch the caller's track.
        if (currentTrack == null || currentTrack!!.rowId != track.rowId || currentTrack!!.downloaded != track.downloaded) {
            // copy the track through a Parcel
            val p = Parcel.obtain()
            p.writeValue(track)
            p.setDataPosition(0)
            currentTrack = p.readValue(Track::class.java.classLoader) as Track
            p.recycle()
        }
        // Entries already in memory are reused unless downloaded is 3.
        if (currentTrack!!.lrcEntryList != null && currentTrack!!.lrcEntryList!!.size > 0 && currentTrack!!.downloaded != 3) {
            postLrcEvent(currentTrack, true)
        } else if (MusicPlayerRemote.instance.isStreamSource() || currentTrack!!.downloaded == 2) {
            val lrcFile: File
            // With default storage the external location is tried before the local one; the else
            // branch tries them in the reverse order.
            if (StoragePaths.getInstance().isUsingDefaultStorage()) {
                lrcFile = getExternalFile(currentTrack!!)
                if (lrcFile.exists()) {
                    // postLrcEvent receives parseLrcFile's Boolean, so a file that exists but
                    // yields no entries posts failure without trying a download.
                    val entryList = parseLrcFile(currentTrack!!, lrcFile)
                    postLrcEvent(currentTrack, entryList)
                } else {
                    val lrcLocalFile = getLocalFile(currentTrack!!)
                    if (lrcLocalFile.exists()) {
                        val entryList = parseLrcFile(currentTrack!!, lrcLocalFile)
                        postLrcEvent(currentTrack, entryList)
                    } else {
                        // Downloading needs a connection and downloaded other than 3; an id
                        // already downloading returns without posting, leaving the pending
                        // download to report.
                        if (NetworkUtils.isConnected() && currentTrack!!.downloaded != 3) {
                            if (downloadingIds.contains(currentTrack!!.id)) {
                                return
                            }
                            downloadingIds.add(currentTrack!!.id)
                            // The file is saved to the getExternalFile location, which this branch
                            // checks first when loadLrc runs again.
                            downloadLrcFile(currentTrack!!, StoragePaths.getInstance().getHymnCacheLrcPath(currentTrack!!))
                        } else {
                            postLrcEvent(currentTrack, false)
                        }
                    }
                }
            } else {
                lrcFile = getLocalFile(currentTrack!!)
                if (lrcFile.exists()) {
                    val entryList = parseLrcFile(currentTrack!!, lrcFile)
                    postLrcEvent(currentTrack, entryList)
                } else {
                    val lrcExternalFile = getExternalFile(currentTrack!!)
                    if (lrcExternalFile.exists()) {
                        val entryList = parseLrcFile(currentTrack!!, lrcExternalFile)
                        postLrcEvent(currentTrack, entryList)
                    } else {
                        if (NetworkUtils.isConnected() && currentTrack!!.downloaded != 3) {
                            if (downloadingIds.contains(currentTrack!!.id)) {
                                return
                            }
                            downloadingIds.add(currentTrack!!.id)
                            // The file is saved to the getLocalFile location, checked first in
                            // this branch.
                            downloadLrcFile(currentTrack!!, StoragePaths.getInstance().getHymnLrcPath(currentTrack!!))
                        } else {
                            postLrcEvent(currentTrack, false)
                        }
                    }
                }
            }

        } else {
            val lrcCacheFile = getCacheFile(currentTrack!!)
            // The limit is 24*60*60*1000 = 86,400,000 ms; a missing file has lastModified 0, so it
            // also counts as overdue.
            val cacheOverdued = System.currentTimeMillis() - lrcCacheFile.lastModified() >= 24 * 60 * 60 * 1000
            if (!lrcCacheFile.exists() || cacheOverdued) {
                if (NetworkUtils.isConnected()) {
                    // The stale file is deleted before re-downloading; offline, an overdue file is
                    // not used and failure is posted.
                    FileHelper.delete(lrcCacheFile)
                    if (downloadingIds.contains(currentTrack!!.id)) {
                        return
                    }
                    downloadingIds.add(currentTrack!!.id)
                    downloadLrcFile(currentTrack!!, StoragePaths.getInstance().getLrcPath(currentTrack!!))
                } else {
                    postLrcEvent(currentTrack, false)
                }
            } else {
                val entryList = parseLrcFile(currentTrack!!, lrcCacheFile)
                postLrcEvent(currentTrack, entryList)
            }
        }
    }

    /**
     * Returns true only after storing a non-empty entry list on the track; a null track, a missing
     * file, no parsable lines or an IOException while detecting all return false.
     */
    fun parseLrcFile(track: Track?, lrcFile: File): Boolean {
        if (track != null && lrcFile.exists()) {
            try {
                val fis = FileInputStream(lrcFile)
                val buf = ByteArray(1024)
                var nread: Int?

                val detector = UniversalDetector(null)

                // The detector is fed 1024-byte chunks until the file ends or it reports it has
                // decided.
                while ((fis.read(buf).also { nread = it }) > 0 && !detector.isDone) {
                    detector.handleData(buf, 0, nread!!)
                }
                detector.dataEnd()

                var encoding = detector.detectedCharset
                detector.reset()

                fis.close()

                // With no detected charset, UTF-16 is chosen for the locales LocaleUtil flags and
                // for Italian, UTF-8 otherwise.
                if (TextUtils.isEmpty(encoding)) {
                    encoding = if (LocaleUtil.isUtf16Language() || LocaleUtil.isUtf16Region() || LocaleUtil.getLocale().language == Locale.ITALIAN.language) {
                        "UTF-16"
                    } else {
                        "UTF-8"
                    }
                }

                var entryList = readLrcFile(lrcFile, encoding)

                if (entryList == null || entryList.isEmpty()) {
                    // If the first charset yields nothing, one retry is made: a detected
                    // "WINDOWS-1252" or the UTF-16 fallback retries as UTF-8, while any name
                    // containing "UTF-8" retries as UTF-16.
                    val anotherEncoding = if (!encoding.contains("UTF-8")) "UTF-8" else "UTF-16"
                    entryList = readLrcFile(lrcFile, anotherEncoding)
                }

                if (entryList != null && entryList.isNotEmpty()) {
                    track.lrcEntryList = entryList
                    return true
                }
                return false

            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return false
    }

    /**
     * The same lrcEvent object is overwritten and posted each time, so a subscriber that keeps a
     * reference sees the values from later posts.
     */
    fun postLrcEvent(track: Track?, success: Boolean) {
        lrcEvent.track = track
        lrcEvent.flag = success
        org.greenrobot.eventbus.EventBus.getDefault().post(lrcEvent)

        val rowId = MusicPlayerRemote.getCurrentTrack().rowId
        // A true success requires a non-null track; its entries are copied onto the player's
        // current track only when that track has a non-empty rowId equal to this one.
        if (success && rowId.isNotEmpty() && track!!.rowId == rowId) {
            MusicPlayerRemote.getCurrentTrack().setLrcEntryList(track.lrcEntryList)
        }
    }

}
