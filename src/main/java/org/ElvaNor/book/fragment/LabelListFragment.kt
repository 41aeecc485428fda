/*
 * Lists every label returned by getAllRefLabels and hands each row's click to a LabelClickListener
 * built from this fragment and that row's label. When some stored note has no flag among the
 * active note-label links, a pseudo label with flag NO_LABEL is put first. View lookups are cached
 * by id, and the cache is cleared when the view is destroyed.
 */
package org.ElvaNor.book.fragment

import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.ElvaNor.arch.api.model.Label
import org.ElvaNor.arch.api.model.NoteLabel
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.base.BaseJumpFragment
import org.ElvaNor.book.R
import app.note.ui.LabelClickListener
import org.ElvaNor.book.dao.BookDatabase
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class LabelListFragment : BaseJumpFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_label_list
    }

    override fun initViews() {
    }

    override fun initData() {
       GAEventSendUtil.setCurrentScreen(this,"笔记标签列表页")
        findCachedView(R.id.toolbar)!!.asToolbar().title = context?.resources?.getString(R.string.book_note_label)
        val allLabels = BookDatabase.instance.labelDao().getAllRefLabels()
        // True when some note is not attached to any label
        val hasNoLabelNote = (
                BookDatabase.instance.noteLabelDao().getActiveLabels().map(NoteLabel::noteFlag).run {
                    {
                        // The flags of notes linked to active labels are copied into a list, and
                        // each note's flag is checked against it. For notes a, b and c with links
                        // for only a and c, b is missing and the result is true.
                        list: MutableList<String> ->
                        BookDatabase.instance.noteDao().getNotes().any {
                            !list.contains(it.flag)
                        }
                    }.invoke(toMutableList())
                }
                )
        if (hasNoLabelNote) {
            // Index 0 makes the no-label entry the first row.
            allLabels.add(0, Label().apply {
                flag = "NO_LABEL"
                name = getString(R.string.book_note_no_label)
            })
        }
            object : ScreenListAdapter<Label>() {
                init {
                    submitList(allLabels)
                }

                override fun getItemLayoutId(): Int {
                    return R.layout.item_simple_label
                }

                override fun bindItem(holder: ScreenViewHolder?, item : Label) {
                    holder?.containerView?.findViewById<TextView>(R.id.tv_label_title)?.apply {
                        text = item.name
                    }
                    // The listener is read at click time, so it may be set after initData. A null
                    // listener makes the click do nothing; the list is then closed.
                    holder?.itemView?.setOnClickListener(LabelClickListener(this@LabelListFragment, item))
                }
            }.run {
                // The adapter is attached to rv_list here and given allLabels, including any
                // no-label entry.
                findCachedView(R.id.rv_list)!!.asRecyclerView().adapter = this
                submitList(allLabels)
            }
        }

    var labelSelectedListener: ((String) -> Unit)? = null

     fun View.asRecyclerView(): RecyclerView {
         return this as RecyclerView
     }
     fun View.asToolbar(): Toolbar {
         return this as Toolbar
     }

    override fun releaseResources() {
        viewCache?.clear()
    }

    /**
     * Clearing the cache after the view is gone keeps a later view from being served views of the
     * old one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }

    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(resId: Int): View? {
        val cacheMap = viewCache ?: hashMapOf<Int, View?>().also { viewCache = it }
        return cacheMap.getOrPut(resId) { getView()?.findViewById(resId)}
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Every row is bound again so the list is drawn with the new configuration.
        findCachedView(R.id.rv_list)!!.asRecyclerView().adapter?.notifyDataSetChanged()
    }
}
