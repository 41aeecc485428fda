/*
 * Replaces the paged loading of NextPlayHelper with one request for a fixed list of video ids. It
 * fills upcomingVideos with every id except the current one and then signals the end of the list.
 * Each returned video gets a resId looked up in the article's videoList, and is left empty when
 * nothing matches. Skipping and choosing an upcoming video are overridden to do nothing.
 */
package org.ElvaNor.video

import org.ElvaNor.arch.api.model.RecommendArticleModel
import org.ElvaNor.router.model.Video
import org.ElvaNor.video.youtubeApi.multipleVideoRequest

class RecommendNextPlayHelper(private val article: RecommendArticleModel?, private val videoIds: List<String>?): NextPlayHelper() {
    /**
     * playlist is never filled here, so the base updateUpcoming always finds index -1 and calls
     * this method, because endReached stays false.
     */
    override fun loadMore() {
        //获取要预览的视频信息
        if (getOtherVideoIds().isEmpty()) {
            listener?.apply {
                onListUpdated()
                onListEnd()
            }
        } else {
            val newVideoIds = getOtherVideoIds()
            val success: (List<Video>) -> Unit = { list ->
                upcomingVideos = mutableListOf()
                if (list.isNotEmpty()) {
                    var videoId: String
                    for (video in list) {
                        videoId = video.id
                        video.resId = article?.let { model ->
                            var id = ""
                            try {
                                for (bean in model.videoList) {
                                    if (bean.videoId == videoId) {
                                        id = bean.id
                                        break
                                    }
                                }
                            } catch (e: Exception) {
                            }
                            id
                        } ?: ""
                        upcomingVideos.add(video)
                    }
                }
                listener?.apply {
                    onListUpdated()
                    // The end is signalled on every success, even when the returned list is empty.
                    onListEnd()
                }
            }
            val error: (String) -> Unit = {
                listener?.apply {
                    setLoading(false)
                    onListUpdated()
                }
            }
            multipleVideoRequest(newVideoIds, success, error)

        }
    }

    override fun playUpcoming(index: Int) {

    }

    override fun skipToNext() {

    }

    /**
     * Joins the ids other than the current video.id, each followed by a comma: [a, b, c] with
     * current b gives "a,c,". A null or empty list gives an empty string.
     */
    fun getOtherVideoIds(): String {
        var result = ""
        videoIds?.apply {
            if(size>0){
                val builder = StringBuilder()
                for(item in this){
                    if(item != video.id ){
                        builder.append(item)
                        builder.append(",")
                    }
                }
                return builder.toString()
            }
        }
        return result
    }
}
