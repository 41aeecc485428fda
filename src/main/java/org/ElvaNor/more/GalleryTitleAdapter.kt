/*
 * Shows the same category card as ChurchGalleryAdapter for the list-style gallery, adding a title.
 * titles[i] labels the i-th submitted image list, so both lists must share order and length, as
 * initData builds them. A click opens the category through AboutGalleryOpenClick.
 */
package org.ElvaNor.more

import app.more.AboutGalleryOpenClick
import kotlinx.android.synthetic.main.item_church_gallery.*
import org.ElvaNor.arch.api.model.AboutUsModel
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class GalleryTitleAdapter(
    private val titles: List<String>,
    private val galleryGroups: List<List<AboutUsModel.AboutImageBean.ChurchLifeBean>>,
    data: List<List<AboutUsModel.AboutImageBean.ChurchLifeBean>>
) : ScreenListAdapter<List<AboutUsModel.AboutImageBean.ChurchLifeBean>>() {

    init {
        submitList(data)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_church_gallery
    }

    override fun bindItem(holder: ScreenViewHolder?, item: List<AboutUsModel.AboutImageBean.ChurchLifeBean>) {
        holder!!
        holder.iv_thumbnail.loadUrl(item[0].name, R.drawable.ic_placeholder_16_9_white, true)
        holder.tv_count.text = item.size.toString()
        // Titles are looked up by holder position; with titles church life and gospel, the second
        // row shows gospel.
        holder.tv_gallery_title.text = titles[holder.layoutPosition]
        holder.itemView.setOnClickListener(
            AboutGalleryOpenClick(
                item
            )
        )
    }
}
