package org.ElvaNor.video.youtubeApi.model

/**
 * @property videoId 影片ID
 */
data class ResourceIdBean(
  val videoId: String,
)
