/*
 * Shows a note's colour choices and four action buttons in a popup that scales and fades in and
 * out. The constructor inflates the layout, sets the divider colour for night or day mode, and
 * wires a ChildSelectionGroup. When an index is picked, it is stored in ReadSettings.noteStyle and
 * in the note's color, and onColorChanged is then called. dismiss() only starts the closing
 * animation, and the window closes through super.dismiss() when that animation ends.
 * dismissImmediately() closes the window at once and cancels both animations, which are built
 * lazily from contentView the first time they are used.
 */
package com.example.newbiechen.ireader.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import app.view2.activity
import app.view2.withAlpha
import app.ui.selection.ChildSelectionGroup
import app.view.util.createSynchronizedLazy
import app.view.util.floatDpToPx
import app.view.util.isNightMode
import carbon.widget.ImageView
import org.ElvaNor.arch.api.model.Note
import org.ElvaNor.arch.config.ReadSettings
import org.ElvaNor.book.R
import unnamed.NoteActionListener

class NotePopup : PopupWindow {
  companion object {
    /**
     * Width is 310dp when that call returns at least 360, otherwise 270dp.
     */
    val popupWidth = (if (d0.m.t.a.p.m.b1.a.i0() >= 360) 310f else 270f).floatDpToPx()
    val smallHeight = 112f.floatDpToPx()
    val largeHeight = 121f.floatDpToPx()
  }

  var note: Note? = null
    set(value) {
      field = value
      // A stored note shows its own colour as chosen.
      if (value != null && value.flag.isNotBlank()) rg.select(value.color.toInt())
    }
  var onColorChanged: ((Int, Note) -> Unit)? = null
  private val decorView: View?
  private lateinit var rg: ChildSelectionGroup
  /**
   * Alpha runs for 150ms, and the scale animators keep the default ObjectAnimator duration, so the
   * popup grows from half size while fading in.
   */
  private val showAnimator = createSynchronizedLazy {
    AnimatorSet().apply {
      interpolator = AccelerateDecelerateInterpolator()
      playTogether(
        ObjectAnimator.ofFloat(contentView, View.ALPHA, 0f, 1f).setDuration(150),
        ObjectAnimator.ofFloat(contentView, "scaleX", .5f, 1f),
        ObjectAnimator.ofFloat(contentView, "scaleY", .5f, 1f)
      )
    }
  }
  private val dismissAnimator = createSynchronizedLazy {
    AnimatorSet().apply {
      interpolator = AccelerateDecelerateInterpolator()
      playTogether(
        ObjectAnimator.ofFloat(contentView, View.ALPHA, 1f, 0f).setDuration(100),
        ObjectAnimator.ofFloat(contentView, "scaleX", 1f, .5f),
        ObjectAnimator.ofFloat(contentView, "scaleY", 1f, .5f)
      )
      // The end callback is what actually removes the window, because the overridden dismiss()
      // only starts this animation.
      addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {}
        override fun onAnimationEnd(animator: Animator) {
          onDismissAnimationEnd()
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationStart(animator: Animator) {}
      })
    }
  }

  /**
   * Calls the PopupWindow dismiss directly and skips this class's animated override.
   */
  private fun onDismissAnimationEnd() {
    super.dismiss()
  }

  constructor(context: Context) : super(context) {
    decorView = context.activity?.window?.decorView
    // Zero turns off the window's own animation, so only the view animators run, over a
    // transparent background.
    animationStyle = 0
    setBackgroundDrawable(ColorDrawable(0))
    contentView = LayoutInflater.from(context).inflate(R.layout.popup_note, null)
    width = popupWidth

    val line = contentView.findViewById<ImageView>(R.id.iv_red_line)
    val readLine = 0xF9FAFB.withAlpha(.1f).takeIf { isNightMode() }
    line.setBackgroundColor(readLine ?: 0xFFFFFF.withAlpha(.2f))


    rg = ChildSelectionGroup(contentView.findViewById<LinearLayout>(R.id.ll_book_styles))
    // A selected child gets stroke -1 (opaque white), and the others get a faint translucent black
    // stroke.
    rg.selectionListener = { view, selected ->
      if (selected)
        (view as ImageView).setStroke(-1)
      else
        (view as ImageView).setStroke(0x1a000000)
      view.invalidate()
    }
    // At construction note is still null, so this picks ReadSettings.noteStyle.
    rg.select(note?.flag.let {
      (if (it.isNullOrBlank()) ReadSettings.noteStyle else null) ?: note!!.color.toInt()
    })
    // The chosen index becomes the default style for later notes and the current note's color
    // string.
    rg.indexListener = { index ->
      ReadSettings.noteStyle = index
      note?.color = "$index"
      onColorChanged?.invoke(0, note!!)
    }

    // Each button passes a fixed action code from 0 to 3, together with this popup, to
    // NoteActionListener.
    contentView.findViewById<AppCompatImageView>(R.id.iv_share).setOnClickListener(NoteActionListener(0, this))
    contentView.findViewById<AppCompatImageView>(R.id.iv_copy).setOnClickListener(NoteActionListener(1, this))
    contentView.findViewById<AppCompatImageView>(R.id.iv_edit_note).setOnClickListener(NoteActionListener(2, this))
    contentView.findViewById<AppCompatImageView>(R.id.iv_delete).setOnClickListener(NoteActionListener(3, this))
  }

  fun dismissImmediately() {
    super.dismiss()
    dismissAnimator.value.cancel()
    showAnimator.value.cancel()
  }

  /**
   * Both show methods start the grow-in animation after the window is attached.
   */
  override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
    super.showAtLocation(parent, gravity, x, y)
    showAnimator.value.start()
  }

  override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
    super.showAsDropDown(anchor, xoff, yoff, gravity)
    showAnimator.value.start()
  }

  override fun dismiss() {
    dismissAnimator.value.start()
  }
}
