/*
 * Dialog button handler that passes its spannable to the activity's resetToStart.
 */
package org.ElvaNor.book

import android.content.DialogInterface
import android.text.Spannable
import org.ElvaNor.book.model.ReadPosition

private class NoteDialogClickListener(private val spannable: Spannable, private val activity: BookReadActivity, position: ReadPosition) :
  DialogInterface.OnClickListener {

  /**
   * which is ignored, so every button behaves the same.
   */
  override fun onClick(di: DialogInterface, which: Int) {
    activity.resetToStart(spannable)
  }

}
