package org.ElvaNor.video.youtubeApi.model

/**
 * @property id 影片ID
 */
data class SearchItemBean(
  val id: ResourceIdBean,
)
