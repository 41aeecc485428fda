package org.ElvaNor.video.youtubeApi.model

/**
 * @property id 影片ID
 * @property snippet 影片詳細資料
 * @property contentDetails 影片長度
 * @property statistics 影片瀏覽數據
 */
data class ItemBean(
  val id: String,
  val snippet: SnippetBean,
  val contentDetails: ContentDetailsBean,
  val statistics: StatisticsBean,
)
