/*
 * Binds a home row of article cards, shown as image-and-title tiles or, in traffic-saving mode, as
 * title-only rows. bind reads the traffic-saving flag, adjusts the grid when z0() holds, installs
 * a fresh ThumbnailAdapter, sets the row title and share category, trims the list and wires
 * read-more. The adapter picks its layout and view type from the same flag and binds rows itself.
 * It builds image and article URLs from the holder's path fields and category, read at bind or tap
 * time.
 */
package org.ElvaNor.home.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.contract.ChatController
import app.contract.VideoPlayerCallback
import com.blankj.utilcode.util.ClickUtils
import app.service.ServiceLocator
import app.view.util.floatDpToPx
import app.view2.setMarginTop
import app.view2.setPaddingLR
import d0.m.t.a.p.m.b1.A0
import d0.m.t.a.p.m.b1.z0
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseCategoryModel
import org.ElvaNor.arch.api.model.HomeNormalModel
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.view.MyRecyclerView
import org.ElvaNor.home.R
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class ThumbnailVH(itemView: View) : BaseHomeViewHolder(itemView) {

    private val viewCache: HashMap<Int, View?> = HashMap()
    var defaultPath: String = ""
    var gospelPath: String = ""
    var primaryPath: String = ""
    var secondaryPath: String = ""
    var fallbackPath: String = ""

    var category: String = ""
    var shareCategory: String = ""

    override fun bind(model: BaseCategoryModel?) {
        // Defaults to false when no ChatController is registered, so thumbnails are shown.
        val noThumbnail = ServiceLocator.get(ChatController::class.java)?.isTrafficSaving ?: false
        if (z0()) {
            itemView.setMarginTop(getEdgePadding())
            (findCachedView(R.id.rv_list) as MyRecyclerView).let {
                (it.layoutManager as GridLayoutManager).spanCount = if (noThumbnail) 1 else 2
                it.setPaddingLR(if (noThumbnail) 0 else 36f.floatDpToPx())
                it.setMarginTop(if (noThumbnail) 8f.floatDpToPx() else 4f.floatDpToPx())
            }
        }
        (findCachedView(R.id.rv_list) as MyRecyclerView).adapter = ThumbnailAdapter()
        category = model?.category ?: ""
        model?.run {
            with(this as HomeNormalModel) {
                (findCachedView(R.id.tv_mode_title) as TextView).text = title.takeUnless { subtitle == "soul" } ?: tag
                shareCategory = title.takeUnless { subtitle == "soul" } ?: tag
                val listAdapter = (findCachedView(R.id.rv_list) as MyRecyclerView).adapter as ThumbnailAdapter
                // How many items are shown depends on the mode, the category and the screen type
                listAdapter.submitList(list.take(
                    if (subtitle != "witness" && category != "Poke") {
                        if (noThumbnail) {
                            if (category == "Three-truths") 3 else {
                                if (subtitle != "soul") { if (A0()) 3 else 4 } else 4
                            }
                        } else {
                            if (A0()) 3 else 4
                        }
                    } else {
                        if (A0() || noThumbnail) 4 else 6
                    }
                ))
                ClickUtils.applySingleDebouncing(findCachedView(R.id.tv_read_more) as TextView, 500,
                    ThumbnailClickListener(this, this@ThumbnailVH, noThumbnail)
                )
            }
        }
    }

    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { containerView?.findViewById(id) }
    }
    inner class ThumbnailAdapter : ScreenListAdapter<HomeNormalModel.ListBean>() {
        var noThumbnail: Boolean = false
        init {
            // Read again instead of taken from bind, so the layout choice follows isTrafficSaving
            // as it is when the adapter is created.
            noThumbnail = ServiceLocator.get(ChatController::class.java)?.isTrafficSaving ?: false
        }
        override fun getItemViewType(position: Int): Int {
            return if (noThumbnail) 4 else 3
        }
        override fun getItemLayoutId(): Int {
            return if (noThumbnail) R.layout.item_no_thumbnail_title else R.layout.item_thumbnail_title
        }

        // Rows are bound in onBindViewHolder
        override fun bindItem(viewHolder: ScreenViewHolder?, item: HomeNormalModel.ListBean) {
        }

        override fun onBindViewHolder(viewHolder: ScreenViewHolder, position: Int) {
            val item = differ.currentList[position]
            if (!noThumbnail) {
                // For example, path img/ and image a.jpg give the base URL followed by
                // img/ld/a.jpg.
                val path = if (subtitle == "gospel") gospelPath else defaultPath
                viewHolder.containerView.findViewById<CustomThumbnailView>(R.id.iv_thumbnail)
                    .loadUrl(AppClient.getBaseUrl()+ "${path}ld/${item.image}", R.drawable.ic_placeholder_16_9_white)
            }
            viewHolder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
            viewHolder.itemView.setOnClickListener {
                // Both ids must be non-empty to open a piece; otherwise the entry opens as an
                // article.
                if (item.bookId != null && (!item.bookId.isNullOrEmpty()) && item.pieceId != null && (!item.pieceId.isNullOrEmpty())) {
                    ServiceLocator.get(VideoPlayerCallback::class.java)?.openPiece(item.bookId, item.pieceId, item.share)
                } else {
                    // Poke and Return prefer secondaryPath and other categories primaryPath. An
                    // empty choice falls back to secondaryPath, then to fallbackPath, so empty
                    // primary and secondary paths with fallbackPath f/ yield f/.
                    val _path = (if ((category == "Poke") || (category == "Return")) {
                        secondaryPath
                    } else {
                        primaryPath
                    }).ifEmpty {
                        secondaryPath
                    }.ifEmpty {
                        fallbackPath
                    }
                    // Nothing opens when no VideoPlayerCallback is registered, but the read event
                    // below is still logged.
                    ServiceLocator.get(VideoPlayerCallback::class.java)?.openArticle(
                        "${AppClient.getBaseUrl()}${_path}${item.name}",
                        item.id, subtitle, "", item.share)
                }
                GAEventSendUtil.logArticleRead(shareCategory, item.title ?: "")
            }
        }
    }
}
