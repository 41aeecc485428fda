package org.ElvaNor.video.youtubeApi.model

/**
 * @property viewCount 影片觀看次數
 */
data class StatisticsBean(
  val viewCount: Long,
)
