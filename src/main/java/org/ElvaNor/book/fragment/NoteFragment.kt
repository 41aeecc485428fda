/*
 * Shows the reading notes of one book, or of every book when bookId is null or blank, in a list
 * backed by NoteAdapter. Three database LiveData streams drive it: notes, note–label links and
 * labels. The notes observer caches the list in notes and hands it to the adapter, while the two
 * label observers reapply the current filter when the label button is selected and rebind rows.
 * The label button either clears the filter or opens a label picker whose choice becomes the
 * filter. bookId survives recreation through the saved instance state.
 */
package org.ElvaNor.book.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.common.UiUtils.addOffsetListener as addOffsetProgressListener
import app.note.ui.LoadCallback as NoteChangeListener
import cn.callarel.nightmodel.NightModelManager
import com.google.android.material.appbar.AppBarLayout
import app.view2.KeyboardUtils
import app.view2.UiHandler as ThreadUtils
import app.view2.activityOrAppContext
import app.view2.gone
import app.view2.visible as visibleOrGone
import kotlinx.android.synthetic.main.fragment_note.*
import org.ElvaNor.arch.api.model.Note
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.util.appbarStyle
import app.view.util.floatDpToPx
import org.ElvaNor.arch.util.saveState
import org.ElvaNor.arch.util.showDialog
import app.common.UiUtils.isTablet
import org.ElvaNor.base.BaseFragment
import org.ElvaNor.book.BookDetailActivity
import org.ElvaNor.book.EditNoteActivity
import org.ElvaNor.book.R
import org.ElvaNor.book.dao.BookDatabase

class NoteFragment(var bookId: String? = "") : BaseFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Created on first use; it holds this fragment to read bookId, notes and the label button.
     */
    private val adapter by lazy { NoteAdapter(this) }
    /**
     * Set in onAttach when the host implements it; called after each notes or note–label emission.
     */
    var listener: NoteChangeListener? = null
    /**
     * Last non-empty notes list; an empty emission leaves it unchanged, and applyFilter re-filters
     * from it.
     */
    var notes: List<Note>? = null

    override fun getLayoutResId() = R.layout.fragment_note

    override fun initViews() {
        loading_layout.showLoading()
        val database = BookDatabase.instance
        // A null bookId is queried as an empty string.
        database.noteDao().getAllNotesLD(bookId ?: "").observe(viewLifecycleOwner) {
            // With no notes the error layout shows and the label button is hidden and deselected,
            // so later label changes skip reapplying a filter.
            if (it.isNullOrEmpty()) {
                loading_layout.showError()
                iv_label.visibleOrGone(false)
                iv_label.isSelected = false
            } else {
                notes = it
                loading_layout.showCustomChildren()
                adapter.filterNotes(it)
            }
            listener?.onLoaded()
        }

        database.noteLabelDao().getAllNoteLabelsLD().observe(viewLifecycleOwner) {
            // Changed links can change which notes match, so the stored filter is run again over
            // the cached notes.
            if (iv_label.isSelected) {
                adapter.applyFilter(adapter.filter)
            }
            adapter.notifyDataSetChanged()
            listener?.onLoaded()
        }

        // Label names shown in each row come from this table, hence the rebind even without a
        // filter.
        database.labelDao().getAllLabelsLD().observe(viewLifecycleOwner) {
            if (iv_label.isSelected) {
                adapter.applyFilter(adapter.filter)
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun initData() {

        if (bookId.isNullOrBlank()) {
            // Google Analytics
            GAEventSendUtil.setCurrentScreen(this, "所有笔记页")
        }

        // Rebinds rows on a night-mode change so note colours are fetched again.
        NightModelManager.observe(this) {
            adapter.notifyDataSetChanged()
            if (bookId.isNullOrBlank()) {
                loading_layout.setBackgroundColor(ContextCompat.getColor(activityOrAppContext, R.color.background2))
            }
        }

        // Within one book the toolbar and its shadow are hidden; the all-notes view gets its own
        // background.
        if (!bookId.isNullOrEmpty()) {
            toolbar.gone()
            toolbar_shadow.gone()
        } else {
            loading_layout.setBackgroundColor(ContextCompat.getColor(activityOrAppContext, R.color.background2))
        }
        rv_list.adapter = adapter
        iv_label.setOnClickListener {
            if (iv_label.isSelected) {
                adapter.applyFilter("NO_FILTER")
            } else {
                LabelListFragment().apply {
                    // The picker's chosen flag becomes the adapter filter.
                    labelSelectedListener = { flag ->
                        this@NoteFragment.adapter.applyFilter(flag)
                    }
                }.showDialog()
            }

        }

        if (activity is BookDetailActivity) {
            loading_layout.setErrorLayout(R.layout.layout_no_note_with_anim)
            if (appbarStyle()) {
                // When the app bar moves, its offset progress drives the empty-state MotionLayout
                // animation.
                activity?.findViewById<AppBarLayout>(R.id.app_bar)?.run {
                    addOffsetProgressListener { progress ->
                        (loading_layout.findViewById<View>(R.id.nothing_view) as MotionLayout).progress = progress
                    }
                }
            } else {
                // Otherwise the icon inside the second child of loading_layout is set to 200 dp
                // wide.
                loading_layout.getChildAt(1).run {
                    findViewById<ImageView>(R.id.nothing_icon).layoutParams.width = 200f.floatDpToPx
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is NoteChangeListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (savedInstanceState != null) {
            // Restores the id stored by onSaveInstanceState under the property's name.
            bookId = savedInstanceState.getString(::bookId.name) as String
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    // Save data
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.saveState(::bookId, bookId)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // In the all-notes view a back press pops the fragment back stack; the callback is bound
        // to the view lifecycle, so it goes away with the view.
        if (bookId.isNullOrBlank()) {
            (activity as? ComponentActivity)?.onBackPressedDispatcher
                ?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {

                    override fun handleOnBackPressed() {
                        (activity as? FragmentActivity)?.supportFragmentManager?.popBackStack()
                    }

                })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Tablet row margins depend on orientation, so rows are rebound.
        if (activity !is BookDetailActivity && isTablet()) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Hides the keyboard 200 ms after resuming; the activity check covers the fragment having
        // been detached during the delay.
        ThreadUtils.mainHandler.postDelayed({
            if (activity != null) KeyboardUtils.hideSoftInput(requireActivity())
        }, 200L)
    }

    // Opens the editor for the given note
    fun noteEdit(note: Note) {
        EditNoteActivity.start(note)
    }
}
