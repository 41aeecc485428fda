/*
 * Binds a home row that shows a title, a numbered list of entries and a read-more control. bind
 * installs a fresh NumberTitleAdapter, fills the title and list from either a classic or a normal
 * model, and records bookId and title on the holder. The read-more listener and the classic rows
 * read those values back later. Views are looked up through a per-holder cache keyed by id. The
 * adapter's limited flag, set during bind, decides how many entries appear and how many lines each
 * normal entry's title may use.
 */
package org.ElvaNor.home.viewholder

import android.view.View
import android.widget.TextView
import app.common.LocaleUtil
import app.contract.VideoPlayerCallback
import com.blankj.utilcode.util.ClickUtils
import app.service.ServiceLocator
import app.view.util.floatDpToPx
import app.view2.AppUtils
import app.view2.setMarginTop
import app.view2.setPaddingLR
import d0.m.t.a.p.m.b1.z0
import org.ElvaNor.arch.api.model.BaseCategoryModel
import org.ElvaNor.arch.api.model.BaseItemModel
import org.ElvaNor.arch.api.model.HomeClassicModel
import org.ElvaNor.arch.api.model.HomeNormalModel
import org.ElvaNor.arch.view.MyRecyclerView
import org.ElvaNor.home.R
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

open class NumberTitleVH(itemView: View) : BaseHomeViewHolder(itemView) {

    var category: BaseCategoryModel? = null
    private val viewCache: HashMap<Int, View?> = HashMap()
    var modeLabel: String = ""
    var placeholderText: String = ""
    var subtitle2: String = ""
    /**
     * Assigned only when a classic model is bound, so after a normal model it keeps the previous
     * value.
     */
    var bookId: String = ""
    var title: String = ""
    override fun bind(model: BaseCategoryModel?) {
        if (z0()) {itemView.setMarginTop(getEdgePadding())}

        category = model
        val rvList = findCachedView(R.id.rv_list) as MyRecyclerView
        // A new adapter on every bind resets limited to false before the branches below fetch it
        // back from the list.
        rvList.adapter = NumberTitleAdapter()
        model?.category
        model?.run {
            when (this) {
                is HomeClassicModel -> {
                    this@NumberTitleVH.bookId = bookId
                    (findCachedView(R.id.tv_mode_title) as TextView).text = title
                    this@NumberTitleVH.title = title
                    val listAdapter = (findCachedView(R.id.rv_list) as MyRecyclerView).adapter as NumberTitleAdapter
                    listAdapter.limited = false
                    listAdapter.submitList(list)
                }
                is HomeNormalModel -> {
                    (findCachedView(R.id.tv_mode_title) as TextView).text  = title
                    this@NumberTitleVH.title = title
                    val listAdapter = (findCachedView(R.id.rv_list) as MyRecyclerView).adapter as NumberTitleAdapter
                    // Compares the model's own category. A Gospel-quiz row shows 2 entries with
                    // unlimited title lines, and any other normal row shows up to 6 entries capped
                    // at 2 lines, so 10 entries become 6.
                    listAdapter.limited = ("Gospel-quiz" == category)
                    listAdapter.submitList(list.take(if (listAdapter.limited) 2 else 6))
                }
            }

            // The same model is passed as both model and classic model. ClickUtils ignores further
            // taps on read-more within 500 ms, and no listener is set here when model is null.
            ClickUtils.applySingleDebouncing(findCachedView(R.id.tv_read_more) as TextView, 500, NumberTitleClickListener(this, this@NumberTitleVH, this))
        }

    }


    fun findCachedView(id: Int): View? {
        // Kotlin's getOrPut treats a stored null as missing, so an id not found in containerView
        // is searched again on every call instead of being cached.
        return viewCache.getOrPut(id) { containerView?.findViewById(id) }
    }
    inner class NumberTitleAdapter : ScreenListAdapter<BaseItemModel>() {
        var limited: Boolean = false

        /** The row holder this adapter belongs to. */
        val outer: NumberTitleVH get() = this@NumberTitleVH
        override fun getItemLayoutId(): Int {
            return R.layout.item_number_title
        }

        override fun bindItem(viewHolder: ScreenViewHolder?, item: BaseItemModel) {
            if (viewHolder != null) {
                viewHolder.itemView.setPaddingLR(AppUtils.getApp().resources.getDimension(R.dimen.dp16_48_x).toInt())
                // Numbers come from the adapter position, so the first row shows 1.
                viewHolder.containerView.findViewById<carbon.widget.TextView>(R.id.tv_number).text = "${viewHolder.layoutPosition + 1}"
                if (LocaleUtil.isSpecialLocale()) {
                    viewHolder.containerView.findViewById<carbon.widget.TextView>(R.id.tv_number).setPadding(0, 2f.floatDpToPx(), 0, 0)
                }
                if (item is HomeClassicModel.ListBean) {
                    viewHolder.containerView.findViewById<TextView>(R.id.tv_title).text = item.title
                    viewHolder.containerView.findViewById<TextView>(R.id.tv_title).maxLines = 2
                    viewHolder.itemView.setOnClickListener {
                        // bookId is read from the holder when the row is tapped, not when it is
                        // bound.
                        ServiceLocator.get(VideoPlayerCallback::class.java)
                            ?.openPiece(this@NumberTitleVH.bookId, item.pieceId, item.share)
                    }
                } else if (item is HomeNormalModel.ListBean) {
                    viewHolder.containerView.findViewById<TextView>(R.id.tv_title).text = item.title
                    viewHolder.containerView.findViewById<TextView>(R.id.tv_title).maxLines = if (limited) Int.MAX_VALUE else 2
                    viewHolder.itemView.setOnClickListener(unnamed.NumberTitleClickListener(1, this, item))
                }
            }
        }
    }
}
