package org.ElvaNor.video.youtubeApi.model

/**
 * @property duration 影片長度
 */
data class ContentDetailsBean(
  val duration: String,
)
