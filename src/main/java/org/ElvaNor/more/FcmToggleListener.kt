/*
 * Maps each of four topic switches to one `FcmSettings` flag. An index selects the flag, and every
 * check change writes it directly. The shared companion instances hold only their index, so all
 * screens can reuse them. An index outside 0 to 3 makes the listener do nothing.
 */
package org.ElvaNor.more

import android.widget.CompoundButton
import app.fcm.settings.FcmSettings

class FcmToggleListener(val index: Int) : CompoundButton.OnCheckedChangeListener {

    /**
     * Index values match the first four positions of the settings snapshot in
     * `FcmSettingsActivity`.
     */
    companion object {
        const val BOOK_INDEX = 0
        const val ARTICLE_INDEX = 1
        const val HYMNS_INDEX = 2
        const val VIDEO_INDEX = 3
        val BOOK_TOGGLE = FcmToggleListener(
            BOOK_INDEX
        )
        val ARTICLE_TOGGLE = FcmToggleListener(
            ARTICLE_INDEX
        )
        val HYMNS_TOGGLE = FcmToggleListener(
            HYMNS_INDEX
        )
        val VIDEO_TOGGLE = FcmToggleListener(
            VIDEO_INDEX
        )
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (index) {
            BOOK_INDEX -> {
                FcmSettings.isBookEnable = isChecked
            }
            ARTICLE_INDEX -> {
                FcmSettings.isArticleEnable = isChecked
            }
            HYMNS_INDEX -> {
                FcmSettings.isHymnEnable = isChecked
            }
            VIDEO_INDEX -> {
                FcmSettings.isVideoEnable = isChecked
            }
        }
    }
}
