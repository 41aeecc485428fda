/*
 * Shows one note's content and date, lets the user edit the note's own free text and its labels,
 * and writes changes to the book database on save. initData fills the views and snapshots the
 * note's labels into oldLabels. The save button stays disabled until the text or the label set
 * changes. The labels area opens EditLabelFragment, which shares noteLabelMemo with this fragment.
 * Save writes the note, stamping a new date when the text or labels differ, and finishes the
 * activity. Back with unsaved changes asks first, and onDestroyView reports the result on the
 * event bus and drops label links of notes that are not stored.
 */
package org.ElvaNor.book.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import org.greenrobot.eventbus.EventBus as MessageBus
import app.note.model.NoteSelection
import app.note.model.NoteWrapper
import app.book.label.sync.LabelOpBatch
import app.common.LocaleUtil
import app.common.UiUtils
import com.blankj.utilcode.util.CloneUtils
import app.view2.KeyboardUtils
import app.view2.hide
import app.view2.setEnabledAlpha
import app.view2.textOrGone

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.reflect.KClass

import org.ElvaNor.arch.api.model.Label
import org.ElvaNor.arch.api.model.Note
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.base.BaseJumpFragment
import org.ElvaNor.book.R
import org.ElvaNor.book.dao.BookDatabase

/**
 * readMode is used only to skip the automatic focus and keyboard. isNew decides whether save posts
 * a NoteWrapper and whether onDestroyView posts a NoteSelection. note may be replaced in
 * onCreateView from saved state.
 */
class EditNoteFragment(private var note: Note = Note(),
                       private val readMode: Boolean = false,
                       private val isNew : Boolean = false) : BaseJumpFragment()  {
    /**
     * Labels of the note at open time. Save and the label editor callback compare their joined
     * flags with this list to decide whether the labels changed.
     */
    private lateinit var oldLabels: List<Label>
    /**
     * True when the note had a non-blank user note or any label at open. onDestroyView applies the
     * same test at close and compares the two results.
     */
    private var hasLabels: Boolean = false

    /**
     * Set when the label editor's keyboardVisibilityListener fires. It makes onDestroyView report
     * a change even when label presence is the same as at open.
     */
    private var labelsChanged = false
    /**
     * Batch of pending note-label operations, shared with EditLabelFragment. It is flushed before
     * labels are reread, and the leave-confirmation dialog applies its pending entries one by one.
     */
    private val noteLabelMemo by lazy { LabelOpBatch() }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_edit_note
    }

    @SuppressLint("SimpleDateFormat", "UseRequireInsteadOfGet")
    override fun initData() {
        // Example: a blank user note with two labels gives true, and a blank note with no labels
        // gives false.
        hasLabels = note.userNote.isNotBlank() || UiUtils.getLabelsOfNote(BookDatabase.instance.labelDao(),note.flag).isNotEmpty()

        if (note.userNote.isNotBlank()) {
            requireView().findViewById<EditText>(R.id.et_user_note).setText(note.userNote)
            requireView().findViewById<EditText>(R.id.et_user_note).setSelection(note.userNote.length)
        }
        // Any edit enables save. The check avoids re-enabling the button on every keystroke.
        requireView().findViewById<EditText>(R.id.et_user_note).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!requireView().findViewById<TextView>(R.id.btn_save).isEnabled) {
                    requireView().findViewById<TextView>(R.id.btn_save).setEnabledAlpha(true)
                }
            }
        })
        // The button starts disabled. The setText above ran before the watcher was attached, so
        // loading the existing text does not count as an edit.
        requireView().findViewById<TextView>(R.id.btn_save).setEnabledAlpha(false)

        requireView().findViewById<TextView>(R.id.btn_save)
                .setOnClickListener(ClickHandler(0,this))
        requireView().findViewById<ConstraintLayout>(R.id.cl_labels).setOnClickListener(ClickHandler(1,this))
        // The date is parsed with a zone offset first. When that pattern throws, the pattern
        // without a zone is used instead.
        val date = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).parse(note.date)
        } catch (e: Exception){
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(note.date)
        }

        // When parsing yields null, the date view is hidden.
        if (date != null) {
            requireView().findViewById<TextView>(R.id.tv_date).text =
                DateFormat.getDateTimeInstance(
                    DateFormat.LONG,
                    DateFormat.MEDIUM,
                    LocaleUtil.getAppLocale()
                )
                    .format(date)
        } else {
            requireView().findViewById<TextView>(R.id.tv_date).hide(true)
        }
        requireView().findViewById<TextView>(R.id.tv_content).text = note.content
        // On every layout pass, a wide add-label row swaps its text for book_note_label. For
        // example, a row 600 px wide on a 1080 px screen exceeds 540 and gets the new text. The
        // view null check covers passes that run after the view is gone.
        requireView().findViewById<LinearLayout>(R.id.ll_add_label).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                        if (view?.findViewById<LinearLayout>(R.id.ll_add_label) != null &&
                            requireView().findViewById<LinearLayout>(R.id.ll_add_label).width > com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 2) {
                            requireView().findViewById<TextView>(R.id.tv_add_label).setText(R.string.book_note_label)
                        }
                }
            }
        )
        // Taken before any edit, so later comparisons measure only the changes made on this
        // screen.
        oldLabels = UiUtils.getLabelsOfNote(BookDatabase.instance.labelDao(), note.flag)
        showLabels(oldLabels.map { it.name })

        if (!readMode){
            requireView().findViewById<EditText>(R.id.et_user_note).postDelayed({
                // Only in edit mode: after 200 ms the note field gets focus and the soft keyboard.
                if (view == null) return@postDelayed // closed within the delay
                requireView().findViewById<EditText>(R.id.et_user_note)
                    .requestFocus()
                KeyboardUtils.showSoftInput(requireView().findViewById<EditText>(R.id.et_user_note))
            }, 200)
        }
    }

    override fun registerBackPressCallback() {
        // Bound to viewLifecycleOwner, so the callback goes away with the view. When back is not
        // intercepted, it simply finishes the activity.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!shouldInterceptBack()) {
                    activity?.finish()
                }
            }
        })
    }

    override fun shouldInterceptBack(): Boolean {
        // An enabled save button marks unsaved changes. Returning true keeps back from finishing
        // while the dialog is shown.
        if (requireView().findViewById<TextView>(R.id.btn_save).isEnabled && context != null) {
            AlertDialogBuilder(requireContext()).run {
                setMessageText(getString(R.string.book_note_not_saved_hint))
                // The confirm button applies each pending memo entry to the note-label table:
                // opType 0 deletes and any other value inserts. It then hides the keyboard and
                // finishes the activity.
                setNegativeButtonId(R.string.app_ensure)  { dialog, _ ->
                    noteLabelMemo.pending.forEach {
                        when(it.opType) {
                            0 -> UiUtils.deleteNoteLabel(
                                BookDatabase.instance.noteLabelDao(),
                                it.noteFlag,
                                it.labelFlag
                            )
                            else -> UiUtils.insertNoteLabel(
                                BookDatabase.instance.noteLabelDao(),
                                it.noteFlag,
                                it.labelFlag
                            )
                        }
                    }
                    requireView().findViewById<EditText>(R.id.et_user_note).requestFocus()
                    KeyboardUtils.hideSoftInputFromView(
                        requireView().findViewById<EditText>(R.id.et_user_note)
                    )
                    activity?.finish()
                }
                // Cancel closes the dialog and leaves the screen open.
                setNeutralButtonId(R.string.app_cancel, null)
                show()
            }
            return true
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        savedInstanceState?.also {
            // reads the note back by the property's name, chosen by the property's type
            val property = ::note
            // Note is Parcelable, so it is read back as one
            val noteClass: KClass<*> = Parcelable::class
            // noteClass is fixed to Parcelable::class, so the Parcelable branch is the one taken.
            // When the bundle holds no note, a fresh Note is used.
            val restored: Note? = when (noteClass) {
                String::class -> it.getString(property.name) as Note
                Int::class -> it.getInt(property.name) as Note
                Boolean::class -> it.getBoolean(property.name) as Note
                Parcelable::class -> it.getParcelable<Parcelable>(property.name) as Note?
                else -> null
            }
            note = restored ?: Note()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // Existing notes report on close through a deep copy. The flag is true when the note went
        // from having a user note or labels to having neither, or the reverse, or when
        // labelsChanged is set. Example: opened with neither (hasLabels false) and closed with one
        // label, true xor false gives true.
        if (!isNew) {
            CloneUtils.deepClone(note, Note::class.java)
                .let {
                    val changed =
                        (it.userNote.isNotBlank() || UiUtils.getLabelsOfNote(BookDatabase.instance.labelDao(),note.flag).isNotEmpty())
                    MessageBus.getDefault().post(NoteSelection(it, changed.xor(hasLabels) || labelsChanged))
                }
        }
        if (activity != null) KeyboardUtils.hideSoftInput(requireActivity())

        // When the note's flag is not among the stored notes, any note-label rows created for it
        // are deleted. This happens, for example, when a new note is closed without saving.
        val noteFlags = BookDatabase.instance.noteDao().getNotes().map {it.flag}
        if (!noteFlags.contains(note.flag)) {
            UiUtils.deleteByNoteFlag(BookDatabase.instance.noteLabelDao(), note.flag)
        }
        super.onDestroyView()
    }
    override fun initViews() {
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        d0.m.t.a.p.m.b1.a.c1(outState, ::note, note)
    }
    fun showLabels(labels: List<String>) {
        // Uses view?, so a call after the view is destroyed does nothing.
        view?.findViewById<AppCompatTextView>(R.id.tv_labels)?.textOrGone(labels.joinToString())
    }

    /**
     * type 0 routes to the save button and type 1 to the labels area; any other value throws.
     * target must be an EditNoteFragment.
     */
    class ClickHandler(private val type: Int, private val target: Any): View.OnClickListener{
        override fun onClick(v: View) {
            when(type){
                0 -> handleClick(target as EditNoteFragment, target.requireView().findViewById<TextView>(R.id.btn_save))
                1 -> handleClick(target as EditNoteFragment, target.requireView().findViewById<ConstraintLayout>(R.id.cl_labels))
                else -> throw IllegalStateException()
            }
        }
    }
    companion object {
        const val NO_FLAG = 0
        private fun handleClick(frg: EditNoteFragment, v: View){
            when(v.id){
                R.id.btn_save ->{
                    // Flushed first so the label lookup below sees the editor's pending
                    // operations.
                    frg.noteLabelMemo.flush()

                    frg.requireView().findViewById<EditText>(R.id.et_user_note).let {
                        val str = it.text.toString().trim()
                        // Only a trimmed text that differs from the stored one rewrites the note
                        // and stamps the current time with a zone offset.
                        if (frg.note.userNote != str) {
                            frg.note.userNote = str
                            frg.note.date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).format(
                                Calendar.getInstance().time
                            )
                            UiUtils.insertNote(BookDatabase.instance.noteDao(), frg.note)
                        }
                    }
                    // 笔记的标签变化，更改笔记的修改时间
                    val newLabels = UiUtils.getLabelsOfNote(BookDatabase.instance.labelDao(), frg.note.flag).joinToString { it.flag }
                    // Joined flag strings are compared, so the result also depends on the order
                    // the lookup returns. When both text and labels changed, the note is stamped
                    // and inserted twice.
                    if (newLabels != frg.oldLabels.joinToString { it.flag } ) {
                        frg.note.date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).format(
                                Calendar.getInstance().time)
                        UiUtils.insertNote(BookDatabase.instance.noteDao(),frg.note)
                    }

                    if (frg.isNew) {
                        // Listeners get a deep copy instead of this fragment's own note instance.
                        MessageBus.getDefault().post(NoteWrapper(CloneUtils.deepClone(frg.note, Note::class.java)))
                    }

                    frg.activity?.finish()
                }
                else -> {
                    // Labels area: drops focus and the keyboard, then opens EditLabelFragment with
                    // the current add-label text, the note flag and the shared memo.
                    frg.requireView().findViewById<EditText>(R.id.et_user_note).clearFocus()
                    frg.activity?.let {
                        KeyboardUtils.hideSoftInputFromView(frg.requireView().findViewById<EditText>(R.id.et_user_note))

                        val labelsText = frg.requireView().findViewById<TextView>(R.id.tv_add_label).text.toString()
                        val labelsFlag = frg.note.flag
                    EditLabelFragment(labelsText, labelsFlag, frg.noteLabelMemo).apply {
                        // When the label editor is destroyed, the memo is flushed and the label
                        // line refreshed. Save is enabled if the flag list now differs from
                        // oldLabels.
                        this.destroyCallback = {
                            frg.noteLabelMemo.flush()
                            val newLabels = UiUtils.getLabelsOfNote(BookDatabase.instance.labelDao(), frg.note.flag)
                                .also {
                                    frg.showLabels(it.map { it.name })
                                }
                            if (newLabels.joinToString { it.flag } != frg.oldLabels.joinToString { it.flag }) {
                                frg.view?.findViewById<TextView>(R.id.btn_save)?.setEnabledAlpha(true)
                            }
                        }
                        keyboardVisibilityListener = {
                            frg.labelsChanged = true
                        }
                    }.let { d0.m.t.a.p.m.b1.a.t1(it, false, 2) }
                    }
                }
            }
        }
    }
}
