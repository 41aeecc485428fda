/*
 * Lists recently read pieces for the current API language, observed from the database as
 * lifecycle-bound live data. Each emitted list goes to a diffing list adapter. Deletes from a
 * row's menu, and the confirmed "clear" action, go straight to the DAO and never touch the
 * adapter. The observer then receives the changed list and redraws. When the list becomes empty,
 * it switches to the error state and dims the clear button.
 */
package org.ElvaNor.book.fragment

import android.content.DialogInterface
import android.content.res.Configuration

import androidx.recyclerview.widget.DiffUtil

import app.book.data.BookPiece
import app.book.data.Language
import app.note.ui.RecentReadClickListener
import app.common.LocaleUtil
import app.common.UiUtils
import app.view.util.createSynchronizedLazy
import app.view2.AppUtils
import app.view2.setEnabledAlpha

import d0.m.t.a.p.m.b1.a

import kotlinx.android.synthetic.main.fragment_recent_read.*
import kotlinx.android.synthetic.main.item_recent_read.view.*

import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.base.BaseJumpFragment
import org.ElvaNor.book.R
import org.ElvaNor.book.dao.BookDatabase
import org.ElvaNor.book.entity.RecentRead

import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

import razerdp.custom.ThreeDotListPopup

/**
 * 最近阅读
 */
class RecentReadFragment : BaseJumpFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_recent_read

    override fun initViews() {
        // This observer is the only place that updates the list and the clear button state. A null
        // or empty result shows the error layout; otherwise the list is submitted and clear is
        // enabled.
        BookDatabase.instance.recentReadDao().getFlowByLang(LocaleUtil.getApiLang()).observe(this@RecentReadFragment) {
            if (it.isNullOrEmpty()) {
                loading_layout.showError()
                iv_clear.setEnabledAlpha(false)
            } else {
                loading_layout.showCustomChildren()
                adapter.submitList(it)
                iv_clear.setEnabledAlpha(true)
            }
        }
    }

    /**
     * Holds no state and reads the language when clicked, so the clear removes entries for the
     * language in effect at that moment.
     */
    private object ClearHistoryListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            BookDatabase.instance.recentReadDao()
                .deleteByLang(Language(LocaleUtil.getApiLang()))
        }
    }


    /**
     * The adapter is built once on first use and shared by the observer in `initViews` and the
     * `rv_list` setup in `initData`.
     */
    private val adapter: ScreenListAdapter<RecentRead>
            by createSynchronizedLazy {
                object : ScreenListAdapter<RecentRead>(object : DiffUtil.ItemCallback<RecentRead>() {
                    /**
                     * Rows are matched by `id`. Only changes to the three displayed fields (book
                     * name, piece name, date) count as changed content and trigger a rebind.
                     */
                    override fun areItemsTheSame(oldItem: RecentRead, newItem: RecentRead): Boolean {
                        return oldItem.id == newItem.id
                    }

                    override fun areContentsTheSame(oldItem: RecentRead, newItem: RecentRead): Boolean {
                        return oldItem.bookName == newItem.bookName
                                && oldItem.idName == newItem.idName
                                && oldItem.date == newItem.date
                    }
                }) {
                    override fun getItemLayoutId(): Int {
                        return R.layout.item_recent_read
                    }

                    // The holder is nullable; when it is null, nothing is bound.
                    override fun bindItem(holder: ScreenViewHolder?, item: RecentRead) {
                        holder?.apply {
                            containerView.tv_title.text =
                                item.idName
                            containerView.tv_book_name.text =
                                item.bookName
                            containerView.tv_date.text =
                                UiUtils.formatDate(item.date)
                            containerView.iv_menu.setOnClickListener {
                                // The entry is the bound item, so the delete targets the row whose
                                // menu was opened, keyed by bookId and pieceId.
                                ThreeDotListPopup(requireContext(), arrayOf(AppUtils.activityOrAppContext.getString(R.string.app_delete))) { _, _ ->
                                    BookDatabase.instance
                                        .recentReadDao().deleteByKey(
                                            BookPiece(item.bookId, item.pieceId)
                                        )

                                }.showPopupWindow(containerView.iv_menu)
                            }
                            // A tap on the row goes to `RecentReadClickListener` with this holder,
                            // the adapter and the bound item.
                            itemView.setOnClickListener(
                                RecentReadClickListener(
                                    this, adapter,
                                    item
                                )
                            )
                        }
                    }
                }
            }

    /**
     * Attaches the lazily built adapter to the list and sets up the clear button.
     */
    override fun initData() {
        GAEventSendUtil.setCurrentScreen(this, "最近阅读页")
        rv_list.adapter = adapter
        iv_clear
            .setOnClickListener {
                // Confirm is placed on the negative button and calls `ClearHistoryListener`;
                // cancel sits on the neutral button with no listener.
                AlertDialogBuilder(requireContext())
                    .setTitleId(R.string.book_clear_read_history)
                    .setNegativeButtonId(R.string.app_ensure, ClearHistoryListener)
                    .setNeutralButtonId(R.string.app_cancel, null)
                    .show()
            }
    }

    /**
     * When `a.z0()` holds after a configuration change, every row is rebound, so `bindItem` runs
     * again and text such as the formatted date is produced anew.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (a.z0()) {
            adapter.notifyDataSetChanged()
        }
    }
}
