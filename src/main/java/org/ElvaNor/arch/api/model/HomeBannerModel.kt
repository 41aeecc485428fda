package org.ElvaNor.arch.api.model

/**
 * A "Banner" section: one image, banner being its path under the page's bannerURL.
 */
class HomeBannerModel(category: String, val banner: String) : BaseCategoryModel(category)
