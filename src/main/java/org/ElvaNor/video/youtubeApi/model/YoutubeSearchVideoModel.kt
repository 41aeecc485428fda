package org.ElvaNor.video.youtubeApi.model

/**
 * @property nextPageToken 下一页的token
 * @property items 影片列表
 */
data class YoutubeSearchVideoModel(
  val nextPageToken: String,
  val items: List<SearchItemBean>,
)
