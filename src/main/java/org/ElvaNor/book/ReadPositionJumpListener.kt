/*
 * Dialog click handler that downloads the activity's book, then jumps to the stored position on
 * success or resets to the start with the held text otherwise.
 */
package org.ElvaNor.book

import android.content.DialogInterface
import android.text.Spannable
import app.common.UiUtils
import org.ElvaNor.book.model.ReadPosition

class ReadPositionJumpListener(private val spannable: Spannable, private val activity: BookReadActivity, private val position: ReadPosition) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		// The which argument is ignored, so any button wired to this listener starts the download.
		UiUtils.downloadBook(activity.bookId
				, {
					activity.fetchPiece(position)
				}, {
			activity.resetToStart(spannable)
		})
	}
}
