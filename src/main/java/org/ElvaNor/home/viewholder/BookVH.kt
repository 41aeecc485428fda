/*
 * Binds a home-screen book card: a cover thumbnail, a title, a state badge, a read-more link and a
 * nested numbered list of entries. bind casts the model to HomeClassicModel and fills the nested
 * RecyclerView through the inner BookAdapter. It also wires the thumbnail and read-more clicks to
 * the VideoPlayerCallback fetched from ServiceLocator. The thumbnail click chooses between adding
 * to the book case, opening, downloading or doing nothing, based on a.r0, the callback's download
 * check and the BookStateView state. Views are found once through getViewById and kept in
 * viewCache.
 */
package org.ElvaNor.home.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.LocaleUtil
import app.contract.VideoPlayerCallback
import app.home.click.classic.ClassicBookItemClick
import app.service.ServiceLocator
import app.view.util.floatDpToPx
import app.view2.ToastUtils
import app.view2.setMarginTop
import carbon.custom.FitWidthImageView
import com.blankj.utilcode.util.NetworkUtils
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.api.model.BaseCategoryModel
import org.ElvaNor.arch.api.model.HomeClassicModel
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.view.BookStateView
import org.ElvaNor.home.R
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class BookVH(itemView: View) : BaseHomeViewHolder(itemView) {

    /**
     * Passed to addToBookCase and paired with the cover in the thumbnail load call.
     */
    var source = "" //模块来源

    /**
     * Reset on every bind. The click lambdas read this field, so they use the id from the latest
     * bind.
     */
    var bookId = ""

    /**
     * Created lazily by getViewById. Null lookups are stored but repeated on the next call,
     * because a cached null is not returned.
     */
    var viewCache: HashMap<Int, View?>? = null

    // Looks a view up in the container view once and caches it by id
    fun getViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val view = viewCache!![id]
        if (view != null) {
            return view
        }
        // Without a container view, nothing is cached and null is returned.
        val container = containerView ?: return null
        val resultView = container.findViewById<View>(id)
        viewCache!![id] = resultView
        return resultView
    }

    override fun bind(model: BaseCategoryModel?) {

        // The first row gets an 8dp top margin and every later row gets 24dp.
        itemView.setMarginTop((if (layoutPosition == 0) 8f else 24f).floatDpToPx())

        // The cast throws if model is null or of another type.
        val model = model as HomeClassicModel
        bookId = model.bookId
        val recyclerView = getViewById(R.id.rv_list) as RecyclerView

        // The adapter is built only on this holder's first bind. Later binds reuse it and only
        // replace its list, so bookName stays the value from that first bind.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = BookAdapter(model.bookName ?: "")
        }
        (recyclerView.adapter as BookAdapter).submitList(model.list)

        (getViewById(R.id.tv_mode_title) as TextView).text = model.title

        // Loads the book cover into the thumbnail
        a.P0(
            getViewById(R.id.iv_thumbnail) as FitWidthImageView,
            a.E(model.bookId to model.cover),
            a.F(source to model.cover),
            {},
            {},
        )

        (getViewById(R.id.book_state) as BookStateView).updateBackground(true)

        (getViewById(R.id.iv_thumbnail) as FitWidthImageView).setOnClickListener {
            // Book already downloaded
            if (a.r0(bookId)) {
                (getViewById(R.id.book_state) as BookStateView).setDownState(2)
                // This branch runs when a.r0(bookId) is true. It sets the badge to state 2 and
                // adds the book, using the title when bookName is null.
                ServiceLocator.get(VideoPlayerCallback::class.java)?.addToBookCase(
                    model.cover,
                    bookId,
                    model.summary ?: "",
                    model.bookName ?: model.title,
                    model.bookCategory ?: "",
                    source
                )
                // The event is sent even when ServiceLocator returns no callback, since the call
                // above is null-safe.
                GAEventSendUtil.sendBookEvent(model.title)
            } else if (ServiceLocator.get(VideoPlayerCallback::class.java)?.isBookDownloaded(bookId) == true) {
                // This holder is passed along with the id.
                ServiceLocator.get(VideoPlayerCallback::class.java)?.openBook(bookId, this)
            } else if (
                (getViewById(R.id.book_state) as BookStateView).getState() != 1
                && (getViewById(R.id.book_state) as BookStateView).getState() != 4) {

                // State 1 or 4 makes the tap do nothing. State 2 adds the book to the book case,
                // and any other state downloads the book when the network is connected.
                if ((getViewById(R.id.book_state) as BookStateView).getState() == 2) {
                    ServiceLocator.get(VideoPlayerCallback::class.java)?.addToBookCase(
                        model.cover,
                        bookId,
                        model.summary ?: "",
                        model.bookName ?: model.title,
                        model.bookCategory ?: "",
                        source
                    )
                    GAEventSendUtil.sendBookEvent(model.title)
                }

                // 无网络提示
                else if (!NetworkUtils.isConnected()) {
                    ToastUtils.show(R.string.app_no_internet)
                } else {
                    ServiceLocator.get(VideoPlayerCallback::class.java)?.downloadBook(bookId, this@BookVH)
                }
            }
        }

        ServiceLocator.get(VideoPlayerCallback::class.java)?.openBook(bookId, this)

        (getViewById(R.id.tv_read_more) as TextView).setOnClickListener {
            // Read-more adds the book to the book case whatever the badge state is.
            ServiceLocator.get(VideoPlayerCallback::class.java)?.addToBookCase(
                model.cover,
                bookId,
                model.summary ?: "",
                model.bookName ?: model.title,
                model.bookCategory ?: "",
                source,
            )
            GAEventSendUtil.sendBookEvent(model.title)
        }
    }

    /**
     * Lists the model's ListBean entries as item_number_title rows.
     */
    inner class BookAdapter(
        val bookName: String
    ) : ScreenListAdapter<HomeClassicModel.ListBean>() {
        /** The holder this adapter lists the pieces for. */
        val outer get() = this@BookVH

        override fun getItemLayoutId() = R.layout.item_number_title

        override fun bindItem(holder: ScreenViewHolder?, item: HomeClassicModel.ListBean) {
            // A null holder leaves the row unbound.
            if (holder == null) return

            // In right-to-left locales the number gets 2dp of top padding.
            if (LocaleUtil.isRtl()) {
                holder.containerView.findViewById<carbon.widget.TextView>(R.id.tv_number).setPadding(0, 2f.floatDpToPx(), 0, 0)
            }

            // Numbers are 1-based, so position 0 shows "1".
            holder.containerView.findViewById<carbon.widget.TextView>(R.id.tv_number).text = "${holder.layoutPosition + 1}"
            holder.containerView.findViewById<TextView>(R.id.tv_title).text = item.title
            holder.containerView.findViewById<TextView>(R.id.tv_title).maxLines = 2
            // The click handler gets this adapter and the row's item.
            holder.itemView.setOnClickListener(ClassicBookItemClick(this@BookAdapter, item))
        }
    }
}
