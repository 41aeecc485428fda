/*
 * Turns a fetched page of video ids into a PlaylistData of display-ready Video objects and reports
 * it through onSuccess, or reports failure through onError with code -1. Ids come from a playlist
 * or search result, are looked up in VideoCacheHelper, and only the missing ones are fetched on
 * Dispatchers.IO in a single call. Each fetched item gets a relative publish date, a formatted
 * duration, a cleaned description and a thumbnail URL. Cached and fetched videos are then merged
 * back in the page's id order. With skipSearch set, the result already holds full video details,
 * so the cache and the second fetch are bypassed.
 */
package org.ElvaNor.video.youtubeApi

import app.data.VideoCacheHelper
import app.common.TimeUtils
import app.common.UiUtils
import app.lib.video.api.YoutubeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.ElvaNor.arch.api.util.BaseRequestProvider
import org.ElvaNor.router.model.PlaylistData
import org.ElvaNor.router.model.Video
import org.ElvaNor.video.youtubeApi.model.YoutubeSearchVideoModel
import org.ElvaNor.video.youtubeApi.model.YoutubeVideoModel
import java.util.Calendar
import java.util.TimeZone
import java.util.regex.Pattern

@Suppress("UNCHECKED_CAST")
class VideoRequest<T : Any>: BaseRequestProvider<PlaylistData, T>() {
    /**
     * Chooses which cached entries count as hits, which fetch endpoint is used and what is passed
     * to createPlaylistData.
     */
    private var hasDescription = false
    var skipSearch = false

    /**
     * The lambda is evaluated once, here, so later changes in what it would return are not seen.
     */
    fun setHasDescription(hasDes: (() -> Boolean)) {
        this.hasDescription = hasDes()
    }

    /** Makes this request load the one video [videoId] (see SingleVideoRequestConfig). */
    fun requestSingleVideo(videoId: String, onSuccess: (Video) -> Unit, onError: (String) -> Unit) =
        SingleVideoRequestConfig(videoId, onSuccess, onError)(this as VideoRequest<YoutubeVideoModel>)

    override suspend fun handleResult(result: T?) {
        if (result == null) {
            onError?.invoke(-1, "result is empty!")
            return
        }
        // These stay null, and the token stays empty, when skipSearch is set; the merge step below
        // depends on that to take its plain path.
        var youtubeVideoModel: YoutubeVideoModel? = null
        var videoIds: MutableList<String>? = null
        var missingVideoIds: MutableList<String>? = null
        var cachedMap: MutableMap<String, Video>? = null
        var nextPageToken = ""

        if (skipSearch) {
            youtubeVideoModel = result as YoutubeVideoModel
        } else {
            if (result is YoutubeVideoModel) {
                nextPageToken = result.nextPageToken
                // Playlist items carry the video id in snippet.resourceId, while other items use
                // their own id.
                videoIds =
                    result.items?.map { it.snippet?.resourceId?.videoId ?: it.id }?.toMutableList()
            } else {
                // Any result that is not a YoutubeVideoModel is treated as a search result.
                result as YoutubeSearchVideoModel
                nextPageToken = result.nextPageToken
                videoIds = result.items.map {
                    it.id.videoId
                }.toMutableList()
            }
            missingVideoIds = mutableListOf()
            // mutableMapOf keeps insertion order, so the all-cached path below returns videos in
            // page order, with a repeated id kept once.
            cachedMap = mutableMapOf()
            for (videoId in videoIds!!) {
                val cachedVideo = VideoCacheHelper.getCachedVideo(videoId, hasDescription)
                if (cachedVideo != null) {
                    cachedMap[videoId] = cachedVideo
                } else {
                    missingVideoIds.add(videoId)
                }
            }
            if (missingVideoIds.isEmpty()) {
                onSuccess?.invoke(UiUtils.createPlaylistData(cachedMap.values.toList(), nextPageToken, hasDescription))
                return
            }
            // List.toString gives "[a, b]"; cutting the brackets and later removing spaces yields
            // the comma-joined id list "a,b".
            val videoIdsQuery =
                missingVideoIds.toString().substring(1, missingVideoIds.toString().length - 1)
            youtubeVideoModel = if (!hasDescription) {
                withContext(Dispatchers.IO) {
                    YoutubeService.service.getVideos(videoIdsQuery.replace(" ", ""))
                }
            } else {
                withContext(Dispatchers.IO) {
                    YoutubeService.service.getVideosWithDescription(videoIdsQuery.replace(" ", ""))
                }
            }
        }

        val videos = youtubeVideoModel?.items?.map {
            val video = Video()
            video.id = it.id
            video.title = it.snippet.title
            // The first 19 characters are read as fixed positions for year, month, day, hour,
            // minute and second; Calendar months are zero-based, hence the minus one.
            val formattedTimeString = it.snippet.publishedAt.substring(0, 19)
            val year = formattedTimeString.substring(0, 4).toInt()
            val month = formattedTimeString.substring(5, 7).toInt() - 1
            val day = formattedTimeString.substring(8, 10).toInt()
            val hour = formattedTimeString.substring(11, 13).toInt()
            val minute = formattedTimeString.substring(14, 16).toInt()
            val second = formattedTimeString.substring(17, 19).toInt()
            val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            c[year, month, day, hour, minute] = second
            video.publishedDate =
                UiUtils.translate(TimeUtils.relativeTimeAgo(c.timeInMillis))
            var duration = it.contentDetails.duration
            // Each key is matched against the whole string, and no two keys accept the same input,
            // so the unordered HashMap iteration still selects at most one pattern.
            val patterns = hashMapOf<String, String>()
            patterns["PT(\\d\\d)S"] = "00:$1"
            patterns["PT(\\d\\d)M"] = "$1:00"
            patterns["PT(\\d\\d)H"] = "$1:00:00"
            patterns["PT(\\d\\d)M(\\d\\d)S"] = "$1:$2"
            patterns["PT(\\d\\d)H(\\d\\d)S"] = "$1:00:$2"
            patterns["PT(\\d\\d)H(\\d\\d)M"] = "$1:$2:00"
            patterns["PT(\\d\\d)H(\\d\\d)M(\\d\\d)S"] = "$1:$2:$3"
            // Pads every lone digit between letters. For example, "PT4M13S" becomes "PT04M13S",
            // matches the minutes-seconds key and becomes "04:13".
            duration = duration.replace("(?<=[^\\d])(\\d)(?=[^\\d])".toRegex(), "0$1")
            var key: String? = null
            for (itKey in patterns.keys) {
                if (Pattern.matches(itKey, duration)) {
                    key = itKey
                    break
                }
            }
            if (key != null) {
                duration = duration.replace(key.toRegex(), patterns[key] ?: "")
                // Drops one leading zero: "04:13" becomes "4:13", and "00:45" from "PT45S" becomes
                // "0:45".
                if ((duration.startsWith("0") && !duration.startsWith("00")) || duration.startsWith(
                        "00:"
                    )
                ) {
                    duration = duration.substring(1)
                }
                try {
                    duration = TimeUtils.toLocalDuration(duration)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Forms with days, or with more than two digits in a field, match no key and leave
                // the duration empty.
                duration = ""
            }
            video.duration = duration
            video.viewCount = it.statistics.viewCount
            // Without a description in the snippet, video.description is left as it was.
            if (it.snippet.description != null) {
                val description = it.snippet.description
                var processedDescription: String? = null
                if (!description.isNullOrEmpty()) {
                    // A first paragraph holding a short link or chat invite is dropped
                    try {
                        val topEnd = description.indexOf("\n\n")
                        if (topEnd >= 0) {
                            val top = description.substring(0, topEnd)
                            if (top.contains("http://bit.ly/") || top.contains("https://bit.ly/")
                                || top.contains("http://chat.whatsapp.com/") || top.contains("https://chat.whatsapp.com/")
                                || top.contains("http://www.messenger.com/") || top.contains("https://www.messenger.com/")
                            ) {
                                // Only the text after the first blank line is kept; its leading
                                // newline is trimmed, and any double newlines inside it are kept.
                                processedDescription =
                                    description.substring(topEnd + 1).trim { ch -> ch == '\n' || ch == ' ' }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (processedDescription == null) {
                        // Otherwise each blank line is collapsed into a single line break, and
                        // newlines and spaces are trimmed from both ends.
                        processedDescription =
                            description.replace("\n\n", "\n").trim { ch -> ch == '\n' || ch == ' ' }
                    }
                } else {
                    processedDescription = ""
                }
                video.description = processedDescription
            }
            // The thumbnail is built only from the video id and a fixed path.
            val thumbnailURL = StringBuilder("http://img.youtube.com/vi/")
            thumbnailURL.append(video.id)
            thumbnailURL.append("/mqdefault.jpg")
            video.thumbnailURL = thumbnailURL.toString()
            video
        }

        val nonNulVideos = mutableListOf<Video>()
        // With no cache hits, or on the skipSearch path, videos are kept in the order the fetch
        // returned them.
        if (cachedMap == null || cachedMap.isEmpty() || videoIds == null || videoIds.isEmpty() || missingVideoIds == null || missingVideoIds.isEmpty()) {
            if (videos?.isNotEmpty() == true) {
                nonNulVideos.addAll(videos)
            }
        } else {
            // Ids the fetch did not return are skipped, and an id repeated in the page appears
            // once for each occurrence.
            val videosMap = videos?.associateBy { it.id }

            for (videoId in videoIds) {
                val videoObject =
                    if (missingVideoIds.contains(videoId)) videosMap?.get(videoId) else cachedMap[videoId]
                if (videoObject != null) {
                    nonNulVideos.add(videoObject)
                }
            }
        }
        if (nonNulVideos.isNotEmpty()) {
            onSuccess?.invoke(UiUtils.createPlaylistData(nonNulVideos, nextPageToken, hasDescription))
        } else {
            // The same code -1 is used as for a null result.
            onError?.invoke(-1, "videos is empty!")
        }
    }
}
