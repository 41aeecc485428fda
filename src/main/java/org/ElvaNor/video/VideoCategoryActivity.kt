/*
 * Shows the video categories passed in the intent as an expandable two-level list, where each
 * group is a category and its children are playlists. initData reads the list into the activity
 * field, then builds and attaches the inner adapter that reads that field. ParentViewHolder keeps
 * the expanded flag and drives a rotating button. Tapping a child opens VideoPlaylistActivity with
 * that child's title and list id and logs the click. A group with exactly one child reports no
 * children and handles taps on its whole row instead.
 */
package org.ElvaNor.video

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.video.ui.PlaylistCategoryClickListener
import carbon.widget.ExpandableRecyclerView
import org.ElvaNor.arch.api.model.VideoHomeModel
import org.ElvaNor.arch.base.FullScreenActivity
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.view.DialogToolbar
import org.ElvaNor.arch.view.RotateButton
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import kotlinx.android.extensions.LayoutContainer
import app.view2.c
import app.view2.f
import app.view2.t

class VideoCategoryActivity : FullScreenActivity() {

    /**
     * Assigned in initData before the adapter is attached; the adapter's counts and lookups read
     * it, so any earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var list: List<VideoHomeModel.ListBean>

    override fun getLayoutResId() = R.layout.activity_video_category

    override fun initViews() {

    }

    override fun initData() {
        findViewById<DialogToolbar>(R.id.toolbar).apply {
            setTitle(resources.getString(R.string.video_category))
            if (d0.m.t.a.p.m.b1.a.z0()) {
                postSetup()
            }
        }
        // A missing extra gives an empty list, so the adapter shows no groups instead of failing;
        // this assignment has to come before the adapter is attached below.
        list = intent.getParcelableArrayListExtra("list") ?: emptyList()
        val adapter = VideoCategoryAdapter()
        adapter.setOnChildItemClickedListener(ChildClickListener(adapter, this))
        findViewById<ExpandableRecyclerView>(R.id.rv_list).adapter = adapter
    }

    private class ChildClickListener(
        private val adapter: VideoCategoryAdapter,
        private val activity: VideoCategoryActivity
    ) : ExpandableRecyclerView.OnChildItemClickedListener {
        /**
         * Resolves the tapped child through the adapter, so the indexes follow the adapter's own
         * group and child counts, then opens its playlist with false as the third argument and
         * records the title as a category click.
         */
        override fun onChildItemClicked(groupIndex: Int, childIndex: Int) {
            val item = adapter.getChildItem(groupIndex, childIndex)
            VideoPlaylistActivity.launch(
                item.title,
                item.listId,
                false
            )
            GAEventSendUtil.logVideoCategoryClick(item.title)
            if (d0.m.t.a.p.m.b1.a.z0()) {
                activity.window.setWindowAnimations(R.style.NoAnimationStyle)
            }
        }
    }


    /**
     * The expanded flag is written only by setExpanded, while expand and collapse only animate the
     * button.
     */
    class ParentViewHolder(itemView: View) : ExpandableRecyclerView.GroupViewHolder(itemView), LayoutContainer {

        override val containerView: View = itemView

        private var expanded = false

        override fun expand() {
            itemView.findViewById<RotateButton>(R.id.rb_btn).animateRotation(true)
        }

        override fun collapse() {
            itemView.findViewById<RotateButton>(R.id.rb_btn).animateRotation(false)
        }

        override fun isExpanded() = expanded

        /**
         * Stores the flag that isExpanded returns and sets the button state directly, unlike
         * expand and collapse, which animate it.
         */
        override fun setExpanded(expanded: Boolean) {
            this.expanded = expanded
            itemView.findViewById<RotateButton>(R.id.rb_btn).setExpand(expanded)
        }
    }

    /**
     * Inner, so every count and lookup reads the activity's list directly.
     */
    inner class VideoCategoryAdapter : ExpandableRecyclerView.Adapter() {
        val activity get() = this@VideoCategoryActivity

        /**
         * Every child uses the same view type, so one child layout serves all rows.
         */
        override fun getChildItemViewType(groupIndex: Int, childIndex: Int): Int {
            return 1
        }

        override fun onCreateChildViewHolder(parent: ViewGroup, childViewType: Int): RecyclerView.ViewHolder {
            val itemView = parent.f(R.layout.item_video_category_row_child)
            return ScreenViewHolder(itemView)
        }

        /**
         * The cast holds because onCreateChildViewHolder only ever returns a ScreenViewHolder.
         */
        override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, groupIndex: Int, childIndex: Int) {
            super.onBindChildViewHolder(holder as ScreenViewHolder, groupIndex, childIndex)
            holder.containerView.findViewById<TextView>(R.id.tv_category_child_title)
                .text = getChildItem(groupIndex, childIndex).title
        }

        override fun getGroupItemCount(): Int {
            return list.size
        }

        override fun onCreateGroupViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val itemView = parent.f(R.layout.item_video_category_row)
            return ParentViewHolder(itemView)
        }

        override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupIndex: Int) {
            // The cast holds because onCreateGroupViewHolder only ever returns a ParentViewHolder.
            super.onBindGroupViewHolder(holder as ParentViewHolder, groupIndex)
            val groupItem = getGroupItem(groupIndex)
            holder.itemView.findViewById<TextView>(R.id.tv_category_title)
                .text = groupItem.title
            // 如果只有一项，不显示展开/收起按钮
            if (groupItem.childList.size == 1) {
                // Since getChildItemCount reports no children for this group, the row itself opens
                // the single playlist through PlaylistCategoryClickListener.
                holder.itemView.findViewById<RotateButton>(R.id.rb_btn).c()
                holder.itemView.setOnClickListener(
                    PlaylistCategoryClickListener(groupItem, this, groupIndex)
                )
            } else {
                holder.itemView.findViewById<RotateButton>(R.id.rb_btn).t()
            }

        }

        /**
         * Example: 3 children give 3, while 1 child gives 0 so the group cannot expand and is
         * reached through the row click, and 0 children give 0.
         */
        override fun getChildItemCount(groupIndex: Int): Int {
            // 如果只有一项，设置子项为0
            return getGroupItem(groupIndex).childList.size.let { if (it > 1) it else 0 }
        }

        override fun getGroupItem(groupIndex: Int): VideoHomeModel.ListBean {
            return list[groupIndex]
        }

        /**
         * Both indexes must be in range for the list and the group's childList, or the list access
         * throws IndexOutOfBoundsException.
         */
        override fun getChildItem(groupIndex: Int, childIndex: Int): VideoHomeModel.ListBean.ChildListBean {
            return getGroupItem(groupIndex).childList[childIndex]
        }

    }
}
