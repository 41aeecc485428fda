/*
 * Lists the user's messages from a UserMessageRepository DAO query and lets the user open them,
 * delete them by swipe, or select several and delete them. The activity owns one
 * UserMessageAdapter. A LiveData observer diffs each emitted list against adapter.items through
 * MsgDiff and then replaces the items. Header icons route through ActionClickListener action
 * codes. The adapter reports opens, swipe deletes, selection counts and an emptied list back
 * through the SelectListener callbacks. setEditMode switches the ViewSwitcher header, the delete
 * controls and the adapter's multiSelect flag together: entering calls showNext and leaving calls
 * showPrevious, so the header stays in step only while the two calls alternate.
 */
package org.ElvaNor.more

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.common.DeviceIdUtil
import app.common.LocaleUtil
import app.data.dao.UserSession
import app.rating.dialog.normalizeDate
import app.view2.hide
import app.view2.setEnabledAlpha
import app.view2.show
import carbon.custom.LoadingLayout
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.api.model.UserMessage
import org.ElvaNor.arch.base.BaseSelectAdapter
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.base.BaseActivity
import org.ElvaNor.more.db.UserMessageRepository
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import unnamed.UserMessageClickListener
import v.a0.b

class UserMessageActivity : BaseActivity(), BaseSelectAdapter.SelectListener<UserMessage> {

    /**
     * Single adapter instance shared by the RecyclerView, the LiveData observer, the delete dialog
     * and ActionClickListener, so all of them read and change the same items and selectedItems.
     */
    val adapter by lazy {
        UserMessageAdapter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_message
    }


    companion object {
        /**
         * Action code for entering multi-select in ActionClickListener; the other codes, 1 to 3,
         * are passed as literals below.
         */
        const val DEFAULT_INDEX = 0
    }


    override fun initViews() {
    }

    override fun initData() {
        // When a.z0() returns true, the empty-state icon in the loading layout's second child gets
        // a vertical bias of 0.2, placing it nearer the top than the centered 0.5.
        if (a.z0()) {
            val layout = findViewById<LoadingLayout>(R.id.loading_layout).getChildAt(1)
                    .findViewById<View>(R.id.nothing_icon) as ImageView
            val absL = layout.layoutParams as ConstraintLayout.LayoutParams
            absL.verticalBias = 0.2f
        }
        findViewById<ImageView>(R.id.iv_multi_select).run {
            setOnClickListener(ActionClickListener(DEFAULT_INDEX, this@UserMessageActivity))
        }
        findViewById<CheckBox>(R.id.cb_chooseAll).run {
            setOnClickListener(ActionClickListener(1, this@UserMessageActivity))
        }
        findViewById<ImageView>(R.id.iv_back).run {
            setOnClickListener(ActionClickListener(2, this@UserMessageActivity))
        }
        findViewById<ImageView>(R.id.iv_cancel).run {
            setOnClickListener(ActionClickListener(3, this@UserMessageActivity))
        }
        findViewById<ImageView>(R.id.iv_delete).run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val dialogBuilder = AlertDialogBuilder(this@UserMessageActivity)
                    dialogBuilder.positiveButtonColor = ContextCompat.getColor(this@UserMessageActivity, R.color.mark3)
                    // The when yields the singular title only for exactly one selected item; any
                    // other count, such as 0 or 3, yields null and the elvis falls back to the
                    // plural title.
                    dialogBuilder.setTitleId(
                            when(adapter.selectedItems.size) {
                                1 -> R.string.app_sure_to_delete_select_1
                                else -> null
                            } ?: R.string.app_sure_to_delete_select_x)
                    // The deleting action is wired to the negative button, and the neutral button
                    // cancels.
                    dialogBuilder.setNegativeButtonId(R.string.app_delete, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // Both repository calls read selectedItems, so they must run before
                            // the adapter block below clears it.
                            UserMessageRepository.instance.apply {
                                markDeleted(adapter.selectedItems.map { it.id })
                                userMessageDao.deleteAll(adapter.selectedItems)
                            }
                            // Removes the deleted rows from the list at once; when none remain,
                            // onSelectionCleared shows the empty state and dims the multi-select
                            // icon. selectedItems is cleared last because removeAll still needs
                            // it.
                            adapter.apply {
                                items.removeAll(selectedItems)
                                notifyDataSetChanged()
                                if (listener != null) {
                                    if (items.size == 0) {
                                        listener!!.onSelectionCleared()
                                    }
                                }
                                selectedItems.clear()
                            }
                            // Leaving edit mode also hides the delete controls and re-enables
                            // multi-select only if items remain.
                            setEditMode(false)
                        }
                    })
                    dialogBuilder.setNeutralButtonId(R.string.app_cancel, null)
                    dialogBuilder.show()
                }
            })
        }
        findViewById<RecyclerView>(R.id.rv_list).run {
            adapter = this@UserMessageActivity.adapter
        }
        adapter.listener = this@UserMessageActivity
        // The loading view stays up until the observer receives a list.
        findViewById<LoadingLayout>(R.id.loading_layout).showLoading()

        // The query is keyed by the signed-in user id or device id, the device sequence and the
        // API language.
        UserMessageRepository.instance.userMessageDao
                .getMessages(UserSession.getUserIdOrDeviceId(),
                    DeviceIdUtil.getInstance().sequence, LocaleUtil.getApiLang()).observe(this, object : Observer<List<UserMessage>> {
                    override fun onChanged(t: List<UserMessage>?) {

                        // calculateDiff runs synchronously against the current adapter.items, so
                        // the diff result is fixed before those items are cleared and refilled
                        // from t.
                        val diffUtils = DiffUtil.calculateDiff(MsgDiff(adapter.items, t))
                        diffUtils.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
                        adapter.items.clear()
                        this@UserMessageActivity.adapter.items.addAll(t!!)
                        // An empty list shows the loading layout's error view as the empty state
                        // and dims the multi-select icon. A non-empty list restores the custom
                        // children unless isAllHidden is already true.
                        if (t.isEmpty()) {
                            findViewById<ImageView>(R.id.iv_multi_select).apply {
                                setEnabledAlpha(false)
                            }
                            findViewById<LoadingLayout>(R.id.loading_layout).showError()

                        } else {
                            findViewById<ImageView>(R.id.iv_multi_select).apply {
                                setEnabledAlpha(true)
                            }
                            if (!findViewById<LoadingLayout>(R.id.loading_layout).isAllHidden) {
                                findViewById<LoadingLayout>(R.id.loading_layout).showCustomChildren()
                            }
                        }
                    }
                })


    }

    /**
     * Entering starts with zero selected and the delete icon disabled. Leaving re-enables
     * multi-select only when rows exist and clears the selection after the rebind. Both directions
     * close any open swipe row and log a screen view.
     */
    fun setEditMode(editMode: Boolean) {
        if (editMode) {
            findViewById<ViewSwitcher>(R.id.view_switcher).showNext()
            updateSelectionState(0)
            findViewById<ImageView>(R.id.iv_delete).run {
                isEnabled = false
            }
            GAEventSendUtil.logScreenView("用户消息多选页")
        } else {
            findViewById<ImageView>(R.id.iv_multi_select).apply {
                setEnabledAlpha(adapter.itemCount > 0)
            }
            findViewById<ViewSwitcher>(R.id.view_switcher).showPrevious()
            GAEventSendUtil.logScreenView("用户消息列表页")
        }
        findViewById<View>(R.id.delete_line).run {
            visibility = if (editMode) View.VISIBLE else View.GONE
        }
        findViewById<ImageView>(R.id.iv_delete).run {
            visibility = if (editMode) View.VISIBLE else View.GONE
        }
        // The full rebind lets bindItem show or hide each row's checkbox and switch swiping
        // according to multiSelect.
        adapter.apply {
            multiSelect = editMode
            notifyDataSetChanged()
            if (!editMode) {
                selectedItems.clear()
            }
        }
        // Closes the row that SwipeMenuLayout.getViewCache returns, if there is one, on every mode
        // change.
        if (SwipeMenuLayout.getViewCache() != null) {
            SwipeMenuLayout.getViewCache().smoothClose()
        }
    }

    /**
     * The select-all box is checked only when selectNum equals itemCount: 4 of 4 checks it and 3
     * of 4 unchecks it. Its label comes from the audio_select plural resource for that count.
     */
    fun updateSelectionState(selectNum: Int) {
        findViewById<CheckBox>(R.id.cb_chooseAll).run {
            isChecked = selectNum == adapter.itemCount
            text = a.a1(R.plurals.audio_select, selectNum)
        }

        findViewById<ImageView>(R.id.iv_multi_select).apply {
            setEnabledAlpha(selectNum > 0)
        }
    }

    /**
     * Opening an item sets its status to 1, so bindItem stops showing the dot, which appears only
     * for status 0. It then passes a bundle holding the item under the key "message", which
     * UserMsgDetailActivity reads, to b.u0 with the detail class.
     */
    override fun onItemAdded(position: Int, item: UserMessage?) {
        item?.apply {
            UserMessageRepository.instance.apply {
                userMessageDao.updateStatus(id, 1)
                val bundle = Bundle()
                bundle.putParcelable("message", item)
                b.u0(bundle, UserMsgDetailActivity::class.java)
            }
        }
    }

    /**
     * A swipe delete runs the same markDeleted and delete pair as the detail screen's
     * delete.
     */
    override fun onItemChanged(position: Int, item: UserMessage?) {
        item?.apply {
            UserMessageRepository.instance.apply {
                markDeleted(listOf(id))
                userMessageDao.delete(item)
            }
        }
    }

    /**
     * Receives the new selected count after a select-all change; the delete icon is enabled only
     * when at least one item is selected.
     */
    override fun onItemRemoved(selectNum: Int) {
        updateSelectionState(selectNum)
        findViewById<ImageView>(R.id.iv_delete).apply {
            setEnabledAlpha(selectNum > 0)
        }
    }

    /**
     * Called after a bulk delete leaves the list empty.
     */
    override fun onSelectionCleared() {
        findViewById<LoadingLayout>(R.id.loading_layout).showError()
        findViewById<ImageView>(R.id.iv_multi_select).apply {
            setEnabledAlpha(false)
        }
    }

    /**
     * Back first leaves multi-select mode and closes the screen only when nothing is being
     * selected.
     */
    override fun onBackPressed() {
        if (adapter.multiSelect) {
            setEditMode(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Binds message rows and, while setEditMode has set multiSelect, shows selection checkboxes in
     * place of swipe.
     */
    class UserMessageAdapter() : BaseSelectAdapter<UserMessage>() {
        override fun getLayoutId(): Int {
            return R.layout.item_user_msg
        }

        override fun bindItem(holder: ScreenViewHolder, item: UserMessage) {
            holder.itemView.findViewById<TextView>(R.id.tv_msg_title).text = item.title
            holder.itemView.findViewById<TextView>(R.id.tv_msg_content).text = item.message
            holder.itemView.findViewById<TextView>(R.id.tv_msg_date).text = normalizeDate(item.time)
            // Status 0 shows the dot; onItemAdded sets status 1 when the item is opened.
            if (item.status == 0) {
                holder.itemView.findViewById<carbon.widget.ImageView>(R.id.iv_dot).show()
            } else {
                holder.itemView.findViewById<carbon.widget.ImageView>(R.id.iv_dot).hide(false)
            }
            val swipeMenuLayout = holder.itemView.findViewById<SwipeMenuLayout>(R.id.sml_item_root)
            LocaleUtil.refreshLanguage()
            // In multi-select the swipe menu is disabled and the row checkbox shows whether
            // selectedItems contains this item; otherwise swiping is enabled and the checkbox is
            // hidden.
            if (multiSelect) {
                swipeMenuLayout.isSwipeEnable = false
                holder.itemView.findViewById<CheckBox>(R.id.cb_choose).run {
                    show()
                    isChecked = selectedItems.contains(item)
                }
            } else {
                swipeMenuLayout.isSwipeEnable = !multiSelect
                holder.itemView.findViewById<CheckBox>(R.id.cb_choose).run {
                    hide()
                }
            }


            // Taps on the main content and on tv_delete go to UserMessageClickListener with action
            // codes 0 and 1, each given the holder, adapter and item.
            holder.itemView.findViewById<ConstraintLayout>(R.id.main_content).run {
                setOnClickListener(UserMessageClickListener(0, holder, this@UserMessageAdapter, item))
            }
            holder.itemView.findViewById<TextView>(R.id.tv_delete).run {
                setOnClickListener(UserMessageClickListener(1, holder, this@UserMessageAdapter, item))
            }
        }
    }


    /**
     * Dispatches header clicks by action code: 0 enters multi-select, 1 applies the select-all
     * box, 2 finishes the activity, 3 leaves multi-select, and any other code throws. Every branch
     * casts target to UserMessageActivity.
     */
    class ActionClickListener(private val action: Int, private val target: Any) : View.OnClickListener {

        override fun onClick(v: View?) {
            when (action) {
                0 -> {
                    (target as UserMessageActivity).apply {
                        // Multi-select is entered only when the list has items.
                        if (adapter.itemCount > 0) {
                            findViewById<ImageView>(R.id.iv_delete).run {
                                setEnabledAlpha(false)
                            }

                            setEditMode(true)
                        }
                    }
                }
                1 -> {
                    (target as UserMessageActivity).adapter.apply {
                        // A CheckBox toggles its checked state before its click listener runs, so
                        // this is the state the user just chose.
                        val isChecked = (target as UserMessageActivity).findViewById<CheckBox>(R.id.cb_chooseAll).isChecked
                        // Example: with 5 items, checking the box selects all 5 and
                        // updateSelectionState(5) keeps it checked; unchecking empties the
                        // selection and passes 0.
                        selectedItems.clear()
                        if (isChecked) {
                            selectedItems.addAll(items)
                        }
                        // The listener is the activity, whose onItemRemoved updates the header and
                        // the delete icon from the new count.
                        if (listener != null) {
                            listener!!.onItemRemoved(selectedItems.size)
                        }
                        notifyDataSetChanged()
                    }
                    (target as UserMessageActivity).findViewById<ImageView>(R.id.iv_delete).run {
                        setEnabledAlpha((target as UserMessageActivity)
                                .findViewById<CheckBox>(R.id.cb_chooseAll).isChecked)
                    }
                    (target as UserMessageActivity).updateSelectionState(if ((target as UserMessageActivity)
                                    .findViewById<CheckBox>(R.id.cb_chooseAll).isChecked) (target as UserMessageActivity).adapter
                            .itemCount else 0)

                }
                2 -> {
                    (target as UserMessageActivity).finish()
                }

                3 -> {
                    (target as UserMessageActivity).setEditMode(false)
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }

    }

    /**
     * Diff callback over the old and new message lists; a null list counts as size 0.
     */
    inner class MsgDiff(val oldList: List<UserMessage>?, val newList: List<UserMessage>?) : DiffUtil.Callback() {

        /**
         * DiffUtil asks only about pairs matched by areItemsTheSame, which need a position in both
         * lists, so both lists are non-null here. A change in title, message, time or status
         * rebinds the row; status going from 0 to 1 after opening removes the dot.
         * TextUtils.equals treats two nulls as equal.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return newList!![newItemPosition].id == oldList!![oldItemPosition].id &&
                    TextUtils.equals(newList[newItemPosition].title, oldList[oldItemPosition].title) &&
                    TextUtils.equals(newList[newItemPosition].message, oldList[oldItemPosition].message) &&
                    TextUtils.equals(newList[newItemPosition].time, oldList[oldItemPosition].time) &&
                    newList[newItemPosition].status == oldList[oldItemPosition].status
        }

        /**
         * Two rows are the same item when their ids match, even if their contents differ.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return if (newList != null && oldList != null)
                newList[newItemPosition].id == oldList[oldItemPosition].id
            else
                newList == null && oldList == null
        }

        override fun getNewListSize(): Int {
            return newList?.size ?: 0
        }

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

    }

}
