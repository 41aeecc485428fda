package org.ElvaNor.video.youtubeApi.model

/**
 * @property totalResults 結果總數
 * @property resultsPerPage 每頁結果數
 */
data class PageInfoBean(
  val totalResults: Int,
  val resultsPerPage: Int,
)
