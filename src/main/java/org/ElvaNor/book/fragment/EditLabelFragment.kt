/*
 * Lets the user pick and edit the labels of the note identified by noteFlag. The list holds every
 * stored label followed by one blank entry for adding a new label. initData gives the adapter the
 * note's current label flags and wires its focus callback to the vf_done flipper: child 0 while a
 * row has focus, child 1 otherwise. The done buttons, the close icon and back presses all read
 * that child to decide between leaving the screen and first ending the edit. Views are looked up
 * through findCachedView, whose cache is cleared with the view.
 */
package org.ElvaNor.book.fragment

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.view.children
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.view2.KeyboardUtils
import app.common.UiUtils
import app.book.label.sync.LabelOpBatch
import org.ElvaNor.arch.api.model.Label
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.base.BaseJumpFragment
import org.ElvaNor.book.R
import org.ElvaNor.book.dao.BookDatabase
import org.ElvaNor.book.view.EditLabelAdapter
import app.view.util.getApp

class EditLabelFragment(
    private val title: String = "",
    private val noteFlag: String = "",
    private val noteLabelMemo: LabelOpBatch = LabelOpBatch()
    ) : BaseJumpFragment() {

    companion object {
        private const val defaultPosition = 0
    }

    private val adapter by lazy {
        EditLabelAdapter(noteFlag, noteLabelMemo, object : DiffUtil.ItemCallback<Label>() {
            // Rows are matched by flag and compared only by name, so a renamed label that keeps
            // its flag is redrawn in place rather than removed and inserted again.
            override fun areItemsTheSame(oldItem: Label, newItem: Label): Boolean = oldItem.flag == newItem.flag
            override fun areContentsTheSame(oldItem: Label, newItem: Label): Boolean = oldItem.name == newItem.name
        })
    }
    /**
     * Invoked from onDestroyView after the rows' focus listeners are detached and before the base
     * class tears the view down.
     */
    var destroyCallback: (() -> Unit)? = null
    override fun getLayoutResId(): Int {
        return R.layout.fragment_edit_label
    }

    override fun initViews() {
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Copied into the adapter once in initData, so it must be set before that runs; assigning it
     * later does not reach the adapter.
     */
    var keyboardVisibilityListener: (() -> Unit)? = null
    override fun initData() {

        GAEventSendUtil.setCurrentScreen(this, "笔记标签编辑页")
        findCachedView(R.id.tv_title)!!.asTextView().text = title

        val currentLabels = UiUtils.getLabelsOfNote(BookDatabase.instance.labelDao(), noteFlag)
        if (currentLabels.isNotEmpty()) {
            adapter.selectLabelFlags = currentLabels.map(Label::flag)
        } else {
            adapter.selectLabelFlags = ArrayList()
        }
        // Show the "done" page while a label is being edited, the close page otherwise
        adapter.focusCallback = {
            if(it){
                findCachedView(R.id.vf_done)?.asViewFlipper()?.run {
                    if (displayedChild != 0) displayedChild = 0
                }
            }
            if(!it){
                findCachedView(R.id.vf_done)?.asViewFlipper()?.run {
                    if (displayedChild != 1) displayedChild = 1
                }
            }
        }
        adapter.onLabelsChanged = keyboardVisibilityListener
        val dbResult = BookDatabase.instance.labelDao().getAllLabels()
        // Empty entry used for adding a new label
        (dbResult as MutableList<Label>).add(Label())
        adapter.submitList(dbResult)
        findCachedView(R.id.rv_labels)!!.asRecyclerView().adapter = adapter
        // A size of 1 means the database held no labels and only the blank entry is listed, so
        // after 300 ms that entry gets focus and the soft keyboard is forced open for typing the
        // first label.
        if (dbResult.size == 1) {
            KeyboardUtils.hideSoftInput(requireView())
            findCachedView(R.id.rv_labels)!!.asRecyclerView().postDelayed({
                adapter.focusEditTextAt(defaultPosition)
                (getApp().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                    ?.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
            }, 300)
        }
        arrayOf(findCachedView(R.id.vf_done1)!!.asTextView(), findCachedView(R.id.vf_done2)!!.asTextView()).forEach {
            it.setOnClickListener {
                // On the close page the tap leaves the screen. While editing, it clears the
                // focused row's text field, which ends the edit through the focus callback. If no
                // row holds focus, it switches to the close page directly.
                if (findCachedView(R.id.vf_done)!!.asViewFlipper().displayedChild == 1) {
                    activity?.onBackPressed()
                } else {
                    if (findCachedView(R.id.rv_labels)!!.asRecyclerView().focusedChild == null) {
                        findCachedView(R.id.vf_done)!!.asViewFlipper().displayedChild = 1
                    } else {
                        findCachedView(R.id.rv_labels)!!.asRecyclerView().focusedChild?.findViewById<EditText>(R.id.et_label)?.clearFocus()
                    }
                    KeyboardUtils.hideSoftInput(requireView())
                }
            }
        }
        findCachedView(R.id.vf_done)!!.asViewFlipper().displayedChild = 1
        findCachedView(R.id.iv_close)!!.asImageView().setOnClickListener {
            // handleBackPressed returns false only on the close page, so only then does the
            // activity's own back run here.
            if (!handleBackPressed()) {
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Returns false while the close page shows, so the caller does the normal back. Otherwise the
     * rows' focus listeners are detached before the back stack is popped.
     */
    fun handleBackPressed(): Boolean {
        if (findCachedView(R.id.vf_done)!!.asViewFlipper().displayedChild == 1) {
            return false
        }
        findCachedView(R.id.rv_labels)!!.asRecyclerView().children.forEach {
            it.findViewById<EditText>(R.id.et_label).onFocusChangeListener = null
        }
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun shouldInterceptBack() : Boolean {
        return handleBackPressed()
    }

    override fun onDestroyView() {
        // Listeners are removed before the view goes away so focus changes during teardown reach
        // no row listener.
        findCachedView(R.id.rv_labels)!!.asRecyclerView().children.forEach { it.findViewById<EditText>(R.id.et_label).onFocusChangeListener = null }
        destroyCallback?.invoke()
        super.onDestroyView()
        releaseResources()
    }

    override fun releaseResources() {
        viewCache?.clear()
    }

    fun View.asImageView(): ImageView {
        return this as ImageView
    }

    fun View.asTextView(): TextView {
        return this as TextView
    }

    fun View.asViewFlipper(): ViewFlipper {
        return this as ViewFlipper
    }

    fun View.asRecyclerView(): RecyclerView {
        return this as RecyclerView
    }
    /**
     * Each id is looked up once and kept; because getOrPut treats a stored null as absent, an id
     * not found yet is searched again on the next call.
     */
    fun findCachedView(resId: Int): View? {
        val cacheMap = viewCache ?: hashMapOf<Int, View?>().also { viewCache = it }
        return cacheMap.getOrPut(resId) { getView()?.findViewById(resId)}
    }

}
