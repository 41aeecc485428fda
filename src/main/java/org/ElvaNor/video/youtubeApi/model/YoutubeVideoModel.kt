package org.ElvaNor.video.youtubeApi.model

/**
 * @property nextPageToken 下一页的token
 * @property pageInfo 列表分页信息（总数与每页数量）
 * @property items 影片列表
 */
data class YoutubeVideoModel(
  val nextPageToken: String,
  val pageInfo: PageInfoBean,
  val items: List<ItemBean>,
)
