package org.ElvaNor.video.youtubeApi.model

/**
 * @property resourceId 影片ID
 * @property publishedAt 發佈日期
 * @property title 影片主題
 * @property description 影片簡述
 */
data class SnippetBean(
  val resourceId: ResourceIdBean,
  val publishedAt: String,
  val title: String,
  val description: String,
)
