/*
 * Binds one home-page section, either a HomeTwentyTruthsModel or a HomeContinuedModel, into a row
 * that has a section title and a nested grid list. bind adjusts paddings. On the first bind it
 * creates the inner ImageTitleAdapter and a GravitySnapHelper, and it keeps the helper in the
 * list's tag. On later binds it schedules a reflective re-snap through that tag. bind then submits
 * the model's list to the adapter and picks a span count and orientation for a GridLayoutManager.
 * The adapter binds each item's background, night-mode registration, title and count, and sets a
 * click listener that passes a Bundle with an activity class to b.u0 and sends an analytics event.
 */
package org.ElvaNor.home.viewholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.callarel.nightmodel.NightModelManager

import com.blankj.utilcode.R.attr
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ReflectUtils
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper

import d0.m.t.a.p.m.b1.a

import org.ElvaNor.arch.api.model.BaseCategoryModel
import org.ElvaNor.arch.api.model.BaseItemModel
import org.ElvaNor.arch.api.model.HomeContinuedModel
import org.ElvaNor.arch.api.model.HomeTwentyTruthsModel
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.view.MyRecyclerView
import org.ElvaNor.home.GospelTrueListActivity
import org.ElvaNor.home.R
import org.ElvaNor.home.StoryListActivity

import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

import v.a0.b

import app.view.util.j

import app.view2.g0_2
import app.view2.r

class ImageTitleVH(itemView: View) : BaseHomeViewHolder(itemView) {
    inner class ImageTitleAdapter : ScreenListAdapter<BaseItemModel>() {
        /**
         * getItemViewType returns 3 for truths items and 4 for any other item. Both types inflate
         * the same layout, so the type only keeps the recycled views of the two kinds apart.
         */
        val truthsViewType = 3
        val continuedViewType = 4
        /**
         * A null holder is skipped. An item that is neither ListBean type falls through the when
         * and leaves the view unchanged.
         */
        override fun bindItem(holder: ScreenViewHolder?, item: BaseItemModel) {
            if (holder != null) {
                    when (item) {
                        is HomeTwentyTruthsModel.ListBean -> {
                            // theme attributes are resolved separately, plain drawables go through AppCompatResources
                            val context: Context = r.c()
                            holder.itemView.background = if (R.drawable.bg_twenty_truths != attr.selectableItemBackground
                                    && R.drawable.bg_twenty_truths != attr.actionBarItemBackground) {
                                AppCompatResources.getDrawable(context, R.drawable.bg_twenty_truths) as Drawable
                            } else {
                                r.e(context, R.drawable.bg_twenty_truths)
                            }
                            // Registers the item view with NightModelManager under the attribute
                            // name "bg_twenty_truths", against the current top activity.
                            NightModelManager.addViewAttr(ActivityUtils.getTopActivity(), holder.itemView, "bg_twenty_truths")
                            holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
                            holder.itemView.findViewById<TextView>(R.id.tv_count).text = a.a1(R.plurals.audio_reading_chapter, item.total, null, null, 12)
                            // The Bundle carries "title" and "id", and the analytics label is the
                            // item title.
                            holder.itemView.setOnClickListener {
                                val title = item.title
                                val id = item.id
                                val bundle = Bundle()
                                bundle.putString("title", title)
                                bundle.putInt("id", id)
                                b.u0(bundle, GospelTrueListActivity::class.java)
                                GAEventSendUtil.sendEvent("首页福音真理分类", "分类", item.title)
                            }
                            if (a.z0()) {
                                // Sets the width to 32% of the smaller of b.H() and b.I(),
                                // truncated. For example, 1080 and 1920 give 1080 * 0.32 = 345.6,
                                // which becomes 345.
                                holder.itemView.layoutParams.width = (Math.min(b.H(), b.I()) * 0.32).toInt()
                            }
                        }
                        is HomeContinuedModel.ListBean -> {
                            val context: Context = r.c()
                            holder.itemView.background = if (R.drawable.bg_continued != attr.selectableItemBackground
                                    && R.drawable.bg_continued != attr.actionBarItemBackground) {
                                AppCompatResources.getDrawable(context, R.drawable.bg_continued) as Drawable
                            } else {
                                r.e(context, R.drawable.bg_continued)
                            }
                            // Uses the same registration as the truths branch, but under
                            // "bg_continued".
                            NightModelManager.addViewAttr(ActivityUtils.getTopActivity(), holder.itemView, "bg_continued")
                            holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.storyTitle
                            holder.itemView.findViewById<TextView>(R.id.tv_count).text = a.a1(R.plurals.audio_reading_chapter, item.total, null, null, 12)
                            holder.itemView.setOnClickListener {
                                val title = item.storyTitle
                                val id = item.id
                                val bundle = Bundle()
                                bundle.putString("title", title)
                                // Unlike the truths click, this click also passes the holder's
                                // subtitle under "mode".
                                bundle.putString("mode", subtitle)
                                bundle.putInt("id", id)
                                b.u0(bundle, StoryListActivity::class.java)
                                GAEventSendUtil.sendEvent("首页圣经故事分类", "分类", item.storyTitle)
                            }
                            if (a.z0()) {
                                // In this branch the items fill the parent width instead of taking
                                // a fraction of it.
                                holder.itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                            }
                        }
                    }
                }
        }

        override fun getItemLayoutId(): Int {
            return R.layout.item_image_title
        }

        /**
         * Looks up the item in the differ's current list, which submitList fills, and hands it to
         * bindItem.
         */
        override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
            bindItem(holder, differ.currentList.get(position) as BaseItemModel)

        }

        override fun getItemViewType(position: Int): Int {
            return if (differ.currentList.get(position) is HomeTwentyTruthsModel.ListBean) truthsViewType else continuedViewType
        }
    }

    override fun bind(model: BaseCategoryModel?) {
        // hides the "read more" label
        g0_2.c(itemView.findViewById<TextView>(R.id.tv_read_more), false, 1)
        // Defaults to 2, and each model type below may lower it to 1.
        var columnNum = 2
        if (a.z0()) {
            g0_2.o(itemView, getEdgePadding())
            g0_2.o(itemView.findViewById<MyRecyclerView>(R.id.rv_list), j.m(4.0f))
            g0_2.q(itemView.findViewById<MyRecyclerView>(R.id.rv_list), j.m(36.0f))
        } else {
            g0_2.q(itemView.findViewById<MyRecyclerView>(R.id.rv_list), j.m(6.0f))
        }
        model?.apply {
            // The adapter is null only on the first bind of this holder, so the adapter and the
            // snap helper are created once and reused on every rebind.
            if (itemView.findViewById<RecyclerView>(R.id.rv_list).adapter == null) {
                itemView.findViewById<MyRecyclerView>(R.id.rv_list).adapter = ImageTitleAdapter()
                val gravitySnapHelper = GravitySnapHelper(Gravity.START)
                // With snapLastItem set, the final item can also snap to the start edge.
                gravitySnapHelper.snapLastItem = true
                gravitySnapHelper.attachToRecyclerView(itemView.findViewById<MyRecyclerView>(R.id.rv_list))
                // The tag is the only reference later binds have to the helper.
                itemView.findViewById<MyRecyclerView>(R.id.rv_list).tag = gravitySnapHelper
            } else {
                // Runs 300 ms later. Any exception from the reflective call is swallowed, so a
                // failed re-snap does nothing.
                Handler().postDelayed(object: Runnable{
                    override fun run() {
                        // re-snaps the reused list through the snap helper kept in the tag
                        try {
                            val tag = itemView.findViewById<MyRecyclerView>(R.id.rv_list).tag
                            ReflectUtils.reflect(tag).method("snapToTargetExistingView")
                        } catch (e: Exception) {
                        }
                    }
                },300)
            }
            if (this is HomeTwentyTruthsModel) {
                itemView.findViewById<TextView>(R.id.tv_mode_title).text = title
                // The threshold is two items. A list of 2 gives 1, and a list of 3 gives 2.
                columnNum = if (list.size > 2) 2 else 1
                (itemView.findViewById<RecyclerView>(R.id.rv_list).adapter as ImageTitleAdapter).submitList(list)
            } else if (this is HomeContinuedModel) {
                itemView.findViewById<TextView>(R.id.tv_mode_title).text = title
                (itemView.findViewById<RecyclerView>(R.id.rv_list).adapter as ImageTitleAdapter).submitList(list)
                // The threshold here is six items. A list of 6 gives 1, and a list of 7 gives 2.
                columnNum = if (list.size > 6) 2 else 1
            }
            // Forces every visible item to rebind right after the new list is submitted.
            itemView.findViewById<RecyclerView>(R.id.rv_list).adapter!!.notifyDataSetChanged()
            var isVertical = false
            // When a.z0() is true, columnNum is ignored. Truths use min(3, size) with a floor of
            // 1, so 0 items give 1, 2 give 2 and 5 give 3. Continued always uses 3 and is the only
            // vertical case.
            val colum1 = if (a.z0()) {
                isVertical = this is HomeContinuedModel
                if (this is HomeTwentyTruthsModel) Math.min(3, list.size).coerceAtLeast(1) else 3
            } else columnNum
            // A new manager is created only when none of the grid type is attached. A reused one
            // gets its span count updated, but its orientation changes only when a.z0() is true.
            if (itemView.findViewById<RecyclerView>(R.id.rv_list).layoutManager !is GridLayoutManager) {
                itemView.findViewById<MyRecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(itemView.findViewById<MyRecyclerView>(R.id.rv_list).context, colum1, if (isVertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL, false)
            } else {
                (itemView.findViewById<MyRecyclerView>(R.id.rv_list).layoutManager as GridLayoutManager).spanCount = colum1
                if (a.z0()) {
                    (itemView.findViewById<MyRecyclerView>(R.id.rv_list).layoutManager as GridLayoutManager).orientation = if (isVertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL
                }
            }
        }
    }


}
