/*
 * Shows a paged list of HomeGospelTrueModel items fetched from AppClient.api.getGospelTrue, with
 * the list id and toolbar title read from the launching intent. initViews wires up the toolbar,
 * the retry button and the load-more listener, and the retry and load-more paths both call
 * initData again. On the first successful response initData creates the adapter, and on later ones
 * it appends the new items. The singleColumn flag is seeded from ChatController and then updated
 * by it, and updateLayoutManager and the adapter both read it to pick the column count, item
 * layout and view type. Clicking an item opens it through VideoPlayerCallback and sends an event
 * tagged with the list title.
 */
package org.ElvaNor.home

import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import app.common.showNetworkError
import app.contract.ChatController
import app.contract.VideoPlayerCallback
import app.layout.CenterPaddingHelper
import app.service.ServiceLocator
import app.theme.registry.ThemeAware
import app.view.util.createSynchronizedLazy
import app.view.util.floatDpToPx
import app.view2.setPaddingLR
import app.view2.setPaddingTB
import d0.m.t.a.p.m.b1.a
import kotlinx.android.synthetic.main.activity_gospel_true_list.*
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.HomeGospelTrueModel
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.base.BaseActivity
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

@ThemeAware
class GospelTrueListActivity: BaseActivity() {
    /**
     * Read once on first use, and -1 when the intent has no id extra.
     */
    private val listId by createSynchronizedLazy { intent.getIntExtra("id",-1) }
    /**
     * Holds the page token for the next request. It starts at "1" and is replaced by each
     * successful response's nextPage, so load-more and retry both ask for the page that has not
     * arrived yet.
     */
    private var nextPage = "1"
    /**
     * Holds the path fragment placed between AppClient.getBaseUrl() and "ld/<image>" when
     * thumbnail URLs are built.
     */
    private var imageUrlBase = ""
	private var title=""
	/**
	 * True selects the no-thumbnail item layout and view type 4, and false selects the thumbnail
	 * layout and view type 3.
	 */
	private var singleColumn = false
    override fun getLayoutResId(): Int {
        return R.layout.activity_gospel_true_list
    }

    override fun initData() {
        a.i1<HomeGospelTrueModel> {
            onStart {
                // The full-screen loader appears only while the list is empty, and later pages use
                // the refresh layout's load-more indicator instead.
                if (rv_list.adapter?.itemCount?:0 == 0) {
                    loading_layout.showLoading()
                }
            }
            setLoader {
                AppClient.api.getGospelTrue(listId, nextPage)
            }
            onSuccess { model ->
                loading_layout.showCustomChildren()
                // The image base and book url are only taken from the first page
                if ("1" == nextPage) {
                    imageUrlBase = model.imageURL ?: ""
                    val url = model.bookUrl
                }
                // This must stay after the first-page check above, because that check compares
                // against the token that was just requested.
                nextPage = model.nextPage
                // The last page reports its next page as the text "null"
                if ("null" == model.nextPage) {
                    refresh_layout.finishLoadMoreWithNoMoreData()
                }else{
                    refresh_layout.finishLoadMore()
                }
                // The first success builds the adapter seeded with this page, and later successes
                // take the else branch and append.
                if (rv_list.adapter == null) {
                    rv_list.adapter = object : ScreenListAdapter<HomeGospelTrueModel.ListBean>(object : DiffUtil.ItemCallback<HomeGospelTrueModel.ListBean>() {
                        override fun areItemsTheSame(t: HomeGospelTrueModel.ListBean, t1: HomeGospelTrueModel.ListBean): Boolean {
                            return t == t1
                        }

                        override fun areContentsTheSame(t: HomeGospelTrueModel.ListBean, t1: HomeGospelTrueModel.ListBean): Boolean {
                            return t.title == t1.title
                        }
                    }) {

                        init {
                            submitList(model.list)
                        }

                        override fun getItemLayoutId() = if(singleColumn) R.layout.item_no_thumbnail_title else R.layout.item_thumbnail_title

                        // Separate view types for each mode stop RecyclerView from reusing a
                        // holder inflated with the other layout after singleColumn changes.
                        override fun getItemViewType(position: Int) = if(singleColumn) 4 else 3

                        override fun bindItem(holder: ScreenViewHolder?, item: HomeGospelTrueModel.ListBean) {
                        }

                        override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
                            val bean = differ.currentList[position]
							if(!singleColumn) {
								// For example, if imageUrlBase is "img/" and the image is "x.jpg",
								// the URL becomes the base URL followed by "img/ld/x.jpg".
								holder.itemView.findViewById<CustomThumbnailView>(R.id.iv_thumbnail).loadUrl("${AppClient.getBaseUrl()}$imageUrlBase"+"ld/${bean.image}",R.drawable.ic_placeholder_16_9_white, true)
							} else if (a.z0()) {
								CenterPaddingHelper(holder.itemView).onViewAttached()
							}
                            holder.itemView.findViewById<TextView>(R.id.tv_title).text = bean.title
                            // The listener captures bean, so each rebind replaces it with the item
                            // now at this position.
                            holder.itemView.setOnClickListener {
                                val controller = ServiceLocator.get(VideoPlayerCallback::class.java)
                                controller?.openPiece(bean.bookId,bean.pieceId,bean.share)
								GAEventSendUtil.sendEvent(title, bean.title)
                            }
                        }

                    }
                } else {
                    // A new list holds the items already shown followed by this page, so earlier
                    // pages keep their order.
                    val adapter = rv_list.adapter as ScreenListAdapter<HomeGospelTrueModel.ListBean>
                    val newList = arrayListOf<HomeGospelTrueModel.ListBean>()
                    newList.addAll(adapter.getCurrentList())
                    newList.addAll(model.list)
                    adapter.submitList(newList)
                }
            }
            // Ending load-more here lets another load start, and since nextPage is unchanged, a
            // retry requests the same page again.
            onError { _, _ ->
                refresh_layout.finishLoadMore()
                loading_layout.showNetworkError()
            }
        }
    }

    override fun initViews() {
		// The flag is set before the observer is registered, and it is false when no
		// ChatController is available.
		singleColumn = ServiceLocator.get(ChatController::class.java)?.isTrafficSaving ?: false
		ServiceLocator.get(ChatController::class.java)?.observe(this) {
			// Each change re-applies the columns and rebinds every item, so the view type and
			// layout switch together.
			singleColumn = it
			updateLayoutManager()
			rv_list.adapter?.notifyDataSetChanged()
		}
        title=intent.getStringExtra("title")?:""
        toolbar.title = title
        toolbar.setNavigationOnClickListener(NavOrRetryListener(NavOrRetryListener.onBack,this))
        loading_layout.setButtonRetryClickListener(NavOrRetryListener(NavOrRetryListener.onRetry,this))
        // Load-more reuses initData, which requests the page in nextPage.
        refresh_layout.setOnLoadMoreListener {
            initData()
        }
        rv_list.setPaddingTB(floatDpToPx(8F))
		updateLayoutManager()
    }
	
	// On tablets: one column without side padding in single-column mode, otherwise two padded columns
	fun updateLayoutManager() {
		// When a.z0() is false this method leaves the layout manager and side padding unchanged.
		// Otherwise, for example, singleColumn false gives 2 columns with 36dp of side padding.
		if (a.z0()) {
			var column = 1
			var padding = 0
			if(!singleColumn) {
				column = 2
				padding = floatDpToPx(36F)
			}
			rv_list.setPaddingLR(padding)
			// An existing GridLayoutManager is kept and only its span count changes.
			if (rv_list.layoutManager !is GridLayoutManager) {
				rv_list.layoutManager = GridLayoutManager(this, column)
			} else {
				(rv_list.layoutManager as GridLayoutManager).spanCount = column
			}
		}
	}
	
	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		updateLayoutManager()
		// Rebinding re-runs the CenterPaddingHelper branch of onBindViewHolder, which runs only in
		// this same case.
		if(a.z0() && singleColumn){
			rv_list.adapter?.notifyDataSetChanged()
		}
	}

    /**
     * Serves as the click listener for both back navigation and data reload, with type choosing
     * which one. The owner must be a GospelTrueListActivity.
     */
    class NavOrRetryListener(private val type: Int,private val owner: Any): View.OnClickListener{
        companion object{
            const val onBack = 0
            const val onRetry = 1
        }
        override fun onClick(v: View) {
            when(type){
                onBack -> (owner as GospelTrueListActivity).onBackPressed()
                onRetry ->  (owner as GospelTrueListActivity).initData()
                else -> throw NullPointerException()
            }
        }
    }
}
