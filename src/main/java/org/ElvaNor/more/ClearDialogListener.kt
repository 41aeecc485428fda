/*
 * Opens a confirm dialog for one of two clear actions, picked by position: 0 clears the cache
 * through CacheClearDialogClick, and 1 clears app data through ClearDataConfirmListener. Both
 * dialogs put the clear action on the negative button and a cancel with no listener on the neutral
 * button.
 */
package org.ElvaNor.more

import android.view.View
import app.more.CacheClearDialogClick
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import androidx.core.content.ContextCompat

class ClearDialogListener(
        private val position: Int,
        private val activity: SettingsActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any position other than 0 or 1 throws a NullPointerException on click, so callers may
        // pass only those two values.
        when (position) {
            0 -> {
                AlertDialogBuilder(activity).apply {
                    positiveButtonColor = ContextCompat.getColor(activity, R.color.mark3)
                    setTitleId(R.string.settings_clear_cache)
                    setMessageId(R.string.settings_clear_cache_data_ensure)
                    setNegativeButtonId(R.string.app_clear, CacheClearDialogClick)
                    setNeutralButtonId(R.string.app_cancel, null)
                }.show()
            }
            1 -> {
                AlertDialogBuilder(activity).apply {
                    positiveButtonColor = ContextCompat.getColor(activity, R.color.mark3)
                    setTitleId(R.string.settings_clear_app_data)
                    setMessageId(R.string.settings_ensure_clear_app_data)
                    setNegativeButtonId(R.string.app_clear, ClearDataConfirmListener)
                    setNeutralButtonId(R.string.app_cancel, null)
                }.show()
            }
            else -> throw NullPointerException()
        }
    }

}
