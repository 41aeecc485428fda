/*
 * Binds a home banner by loading its image into the item's CustomThumbnailView with a white
 * placeholder, then applying a mask color.
 */
package org.ElvaNor.home.viewholder

import android.view.View
import app.common.UiUtils
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseCategoryModel
import org.ElvaNor.arch.api.model.HomeBannerModel
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView
import org.ElvaNor.home.R

class ImageBannerVH(itemView: View) : BaseHomeViewHolder(itemView) {

	var urlPrefix = ""

	override fun bind(model: BaseCategoryModel?) {
		(itemView as CustomThumbnailView).run {
			// The URL joins the base URL, urlPrefix and banner path with no separator added.
			loadUrl(
				AppClient.getBaseUrl() + urlPrefix + (model as HomeBannerModel).banner,
				R.drawable.ic_placeholder_banner_white
			)
			UiUtils.applyMaskColor(this)
		}
	}

}
