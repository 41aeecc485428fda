/*
 * Shows the image items passed in the launching intent as a staggered grid of rounded thumbnails,
 * each wired to a SelectPositionClickListener when bound. initData styles the dark toolbar and
 * sets up the grid's spacing, layout manager, scroll listener and adapter. The window bar hooks
 * apply colors only when their checks pass. gridLayoutManager is set in initData and then read by
 * the scroll listener and by onConfigurationChanged, so initData has to run before scrolling can
 * reach the listener.
 */
package org.ElvaNor.more

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.more.SelectPositionClickListener
import app.view.util.createSynchronizedLazy
import app.view.util.floatDpToPx
import carbon.custom.itemdecoration.StaggeredSpacingDecor
import kotlinx.android.synthetic.main.activity_gallery_list.*
import org.ElvaNor.arch.api.model.AboutUsModel
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView
import org.ElvaNor.base.BaseActivity
import org.lorsavan.screenadapt.recyclerview.FastScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class GalleryListActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_gallery_list
    }

    private var gridLayoutManager: StaggeredGridLayoutManager? = null

    override fun applyNavigationBarStyle() {
        if (d0.m.t.a.p.m.b1.a.y0()) {
            v.a0.b.p0(
                window, Color.BLACK
            )
            v.a0.b.q0(window, false)
        }
    }

    override fun applyStatusBarColor() {
        if (d0.m.t.a.p.m.b1.a.u0()) {
            // Same opaque dark grey that initData gives the toolbar, so the status bar and toolbar
            // match.
            window.statusBarColor = 0xFF1F1F1F.toInt()
        }
        if (d0.m.t.a.p.m.b1.a.w0()) {
            v.a0.b.r0(window, false)
        }
    }


    /**
     * Read once on first access; a missing intent or missing "dataList" extra gives an empty list,
     * so the grid shows no items.
     */
    private val imageList: List<AboutUsModel.AboutImageBean.ChurchLifeBean> by createSynchronizedLazy {
        intent?.getParcelableArrayListExtra<AboutUsModel.AboutImageBean.ChurchLifeBean>("dataList")
            ?: emptyList()
    }

    override fun initData() {
        toolbar.setBackgroundColor(0xFF1F1F1F.toInt())
        // theme attributes are resolved through the theme, other ids are loaded as drawables
        val drawable =
            (if (R.drawable.ic_backspace != com.blankj.utilcode.R.attr.selectableItemBackground
                && R.drawable.ic_backspace != com.blankj.utilcode.R.attr.actionBarItemBackground
            ) {
                androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_backspace) as Drawable
            } else {
                app.view2.r.e(this, R.drawable.ic_backspace)
            }).apply {
                setColorFilter(
                    Color.WHITE,
                    PorterDuff.Mode.SRC_IN
                )
            }
        toolbar.navigationIcon = drawable

        // The resulting pixel value is passed to StaggeredSpacingDecor as the gap between grid
        // items.
        val spaceOffset = if (d0.m.t.a.p.m.b1.a.z0()) 24f.floatDpToPx else 16f.floatDpToPx

        rv_list.addItemDecoration(StaggeredSpacingDecor(spaceOffset, true))


        // The layout must give rv_list a StaggeredGridLayoutManager; another type fails this cast,
        // and null fails the !! on the next line.
        gridLayoutManager = rv_list.layoutManager as StaggeredGridLayoutManager?
        gridLayoutManager!!.spanCount = resources.getInteger(R.integer.integer2_3_4)
        // turn off gap handling
        gridLayoutManager!!.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE


        // With no item animator, no animation runs when items change or relayout.
        rv_list.itemAnimator = null

        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The array holds 4 entries, so a span count above 4 throws here instead of
                // overrunning the array.
                val into = IntArray(4)
                // first completely visible item of each span
                gridLayoutManager!!.findFirstCompletelyVisibleItemPositions(into)
                // Example: after scrolling stops with two spans and into = [0, 1], item 1 is the
                // first full item in span 1, so the test passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && (into[0] == 1 || into[1] == 1)
                ) {
                    // This clears the cached span of each item and requests a layout, so items
                    // near the top are placed again.
                    gridLayoutManager!!.invalidateSpanAssignments()
                }
            }
        })

        rv_list.adapter =
            object : FastScreenListAdapter<AboutUsModel.AboutImageBean.ChurchLifeBean>(imageList) {
                override fun bindItem(
                    holder: ScreenViewHolder, item: AboutUsModel.AboutImageBean.ChurchLifeBean
                ) {
                    val bean = item
                    (holder.itemView as CustomThumbnailView?)?.let { view ->
                        view.loadUrl(bean.name, R.drawable.ic_placeholder_16_9_white, false)
                        view.setOnClickListener(
                            SelectPositionClickListener(
                                this@GalleryListActivity,
                                bean,
                                holder
                            )
                        )
                    }
                }

                // The item view is built in code by onCreateViewHolder, so no layout resource id
                // is given here.
                override fun getItemLayoutId(): Int {
                    return 0
                }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenViewHolder {
                    val tv = CustomThumbnailView(
                        this@GalleryListActivity
                    )
                    // The width fills the span's column, and the height wraps the content, so
                    // thumbnails in the staggered grid can differ in height.
                    tv.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    // The background is chosen the same way as the toolbar icon in initData, here
                    // for the item's touch feedback.
                    tv.setBackgroundDrawable(
                        if (R.attr.selectableItemBackground != com.blankj.utilcode.R.attr.selectableItemBackground
                            && R.attr.selectableItemBackground != com.blankj.utilcode.R.attr.actionBarItemBackground
                        ) {
                            androidx.appcompat.content.res.AppCompatResources.getDrawable(this@GalleryListActivity, R.attr.selectableItemBackground) as Drawable
                        } else {
                            app.view2.r.e(this@GalleryListActivity, R.attr.selectableItemBackground)
                        }
                    )
                    tv.setCornerRadius(4f.floatDpToPx.toFloat())
                    return ScreenViewHolder(tv)
                }
            }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-reading the resource after a change such as rotation updates the column count; the
        // safe call skips this if initData has not set the manager yet.
        gridLayoutManager?.spanCount = resources.getInteger(R.integer.integer2_3_4)
    }

    /**
     * Nothing is done here; all view setup is in initData.
     */
    override fun initViews() {
    }
}
