/*
 * Binds each Note to a list row and narrows the shown list by a label filter. The filter string is
 * "NO_FILTER", "NO_LABEL" or a label flag. filterNotes reads the active note–label links from the
 * database and sets currentList. applyFilter stores the filter, marks the fragment's label button
 * and re-filters the fragment's cached notes. A filter that matches no notes falls back to
 * "NO_FILTER" through applyFilter, so the fragment must set its notes before handing data here.
 * Row taps either post a read position to the shared view model and go back, or open the reader.
 */
package org.ElvaNor.book.fragment

import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import app.common.UiUtils
import app.common.UiUtils.deleteNote
import app.common.UiUtils.toReadPosition as toPosition
import app.view2.activityOrAppContext
import app.view2.gone
import app.view2.setMarginLeft
import app.view2.textOrGone as setTextOrGone
import app.view2.visible
import kotlinx.android.synthetic.main.fragment_note.*
import org.ElvaNor.arch.api.model.Note
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import app.view.util.floatDpToPx
import app.common.UiUtils.isPortrait
import app.common.UiUtils.isTablet
import app.util.ColorUtils
import org.ElvaNor.book.BookDetailActivity
import org.ElvaNor.book.BookReadActivity
import org.ElvaNor.book.R
import org.ElvaNor.book.dao.BookDatabase
import org.ElvaNor.book.model.ReadPositionVM
import org.ElvaNor.book.view.UnderlineTextView
import org.lorsavan.screenadapt.recyclerview.FastScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import razerdp.custom.ThreeDotListPopup

/**
 * @description 阅读笔记adapter
 */
class NoteAdapter(val fragment: NoteFragment) : FastScreenListAdapter<Note>() {

    /**
     * Current filter, which the fragment reads back and reapplies when label data changes.
     */
    var filter = "NO_FILTER"

    override fun getItemLayoutId() = R.layout.item_note

    override fun bindItem(holder: ScreenViewHolder, item: Note) {
        val note = item
        holder.containerView.findViewById<TextView>(R.id.tv_title).setTextOrGone(note.title)

        // A blank bookId means the all-notes view, where the book name tells rows apart; within
        // one book it is hidden.
        if (fragment.bookId.isNullOrBlank()) {
            holder.containerView.findViewById<TextView>(R.id.tv_book_name).setTextOrGone(note.bookName)
        } else {
            holder.containerView.findViewById<TextView>(R.id.tv_book_name).gone()
        }
        holder.containerView.findViewById<UnderlineTextView>(R.id.tv_content).text = note.content
        holder.containerView.findViewById<TextView>(R.id.tv_date).text =
            UiUtils.formatDate(note.date)
        // Labels are resolved from the note's flag on every bind.
        val keywords = UiUtils.getLabelsOfNote(BookDatabase.instance.labelDao(), note.flag)
        if (keywords.isEmpty()) {
            holder.containerView.findViewById<TextView>(R.id.tv_labels).gone()
        } else {
            holder.containerView.findViewById<TextView>(R.id.tv_labels).visible()
            holder.containerView.findViewById<TextView>(R.id.tv_labels).text =
                keywords.joinToString { it.name }
        }
        // Colour value 4 is drawn as an underline in the note colour. Any other value clears the
        // underline and replaces the plain text set above with a span that paints the note colour
        // behind the whole content, from 0 to its length.
        if (note.color.toInt() == 4) {
            holder.containerView.findViewById<UnderlineTextView>(R.id.tv_content).setUnderLineColor(
                ColorUtils.getNoteColor(note.color.toInt())
            )
        } else {
            holder.containerView.findViewById<UnderlineTextView>(R.id.tv_content).setUnderLineColor(0)
            holder.containerView.findViewById<UnderlineTextView>(R.id.tv_content).text =
                SpannableString(note.content).apply {
                    setSpan(
                        BackgroundColorSpan(ColorUtils.getNoteColor(note.color.toInt())),
                        0,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
        }
        holder.containerView.findViewById<TextView>(R.id.tv_user_note).setTextOrGone(note.userNote)

        // menu
        holder.containerView.findViewById<ImageView>(R.id.iv_menu).setOnClickListener {
            // Item 0 edits and item 1 deletes; the note is looked up by layoutPosition when the
            // item is chosen, not when the row was bound.
            ThreeDotListPopup(fragment.requireContext(), arrayOf(
                activityOrAppContext.getString(R.string.book_edit),
                activityOrAppContext.getString(R.string.app_delete)
            )) { _, position ->
                when (position) {
                    0 -> fragment.noteEdit(getNoteAt(holder.layoutPosition))
                    1 -> fragment.context?.let {
                        val toDelete = getNoteAt(holder.layoutPosition)
                        AlertDialogBuilder(it).run {
                            setMessage(R.string.book_read_ensure_note_delete)
                            // The note is taken when the dialog opens and deleted on confirmation.
                            // The list refreshes through the fragment's notes observer, not here.
                            setPositiveButtonId(R.string.app_delete) { _, _ ->
                                BookDatabase.instance.noteDao().deleteNote(toDelete)
                            }
                            setNegativeButtonId(R.string.app_cancel, null)
                            show()
                        }
                    }
                }
            }.showPopupWindow(holder.containerView.findViewById<ImageView>(R.id.iv_menu))
        }

        // On tablets outside BookDetailActivity the row is indented 32 dp in portrait and 104 dp
        // otherwise; the fragment rebinds on configuration change so this is recomputed.
        if (fragment.activity !is BookDetailActivity && isTablet()) {
            holder.itemView.let {
                if (isPortrait()) it.setMarginLeft(32f.floatDpToPx)
                else it.setMarginLeft(104f.floatDpToPx)
            }
        }
        holder.itemView.setOnClickListener {
            if (fragment.activity is BookReadActivity) {
                // Inside the reader, the position goes to the ReadPositionVM scoped to the host
                // activity and the note screen is left with a back press; elsewhere the reader is
                // started at the note's position.
                fragment.activityViewModels<ReadPositionVM>().value.readPosition.value = getNoteAt(holder.layoutPosition).toPosition()
                fragment.activity?.onBackPressed()
            } else {
                val mNote = getNoteAt(holder.layoutPosition)
                // go to read
                BookReadActivity.start(mNote.toPosition(), pieceName = mNote.title)
            }
        }
    }

    fun getNoteAt(position: Int): Note {
        // currentList is asserted non-null; an index outside it throws.
        return currentList!![position]
    }

    /**
     * Example for "NO_LABEL": notes with flags a, b, c and active links whose noteFlag values are
     * a, a, b give the distinct set [a, b], so only the note with flag c stays. For a label flag,
     * a note stays when some active link has both its flag and that labelFlag.
     */
    fun filterNotes(data: List<Note>) {
        when (filter) {
            "NO_LABEL" -> {
                val labels = BookDatabase.instance.noteLabelDao().getActiveLabels()
                val noteFlags = labels.map { it.noteFlag }.distinct()
                data.filter { !noteFlags.contains(it.flag) }.let {
                    if (it.isEmpty()) {
                        // Nothing matches, so the filter is dropped and the fragment's full cached
                        // list is shown instead.
                        applyFilter("NO_FILTER")
                    } else {
                        currentList = it
                        notifyDataSetChanged()
                    }
                }
            }
            "NO_FILTER" -> {
                currentList = data
                notifyDataSetChanged()
            }
            else -> {
                val labels = BookDatabase.instance.noteLabelDao().getActiveLabels()
                data.filter { note ->
                    labels.any { it.noteFlag == note.flag && it.labelFlag == filter }
                }.let {
                    if (it.isEmpty()) {
                        applyFilter("NO_FILTER")
                    } else {
                        currentList = it
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    fun applyFilter(value: String) {
        filter = value
        // The selected state of the label button marks an active filter; the fragment's observers
        // check it to decide whether to reapply.
        fragment.iv_label.isSelected = value != "NO_FILTER"
        // Null notes means nothing has loaded yet, and the filter is only stored.
        fragment.notes?.let {
            filterNotes(it)
        }
    }
}
