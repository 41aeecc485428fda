/*
 * Shows one card per image category for the large-screen gallery pager. Each item is a list of
 * pictures, displayed as the first picture's thumbnail with the picture count. A click hands the
 * whole list to GalleryOpenClick.
 */
package org.ElvaNor.more

import app.more.GalleryOpenClick
import kotlinx.android.synthetic.main.item_church_gallery.*
import org.ElvaNor.arch.api.model.AboutUsModel
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class ChurchGalleryAdapter(
    private val groups: List<List<AboutUsModel.AboutImageBean.ChurchLifeBean>>,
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
        // item[0] needs every submitted list to be non-empty, which initData ensures by adding
        // only non-empty categories.
        holder.iv_thumbnail.loadUrl(item[0].name, R.drawable.ic_placeholder_16_9_white, true)
        holder.tv_count.text = item.size.toString()
        holder.itemView.setOnClickListener(GalleryOpenClick(item))
    }
}
