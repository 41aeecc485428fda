/*
 * When run, starts a background IO coroutine that writes the given bitmap as JPEG to the
 * listener's file and returns at once; a null or recycled bitmap is skipped.
 */
package org.ElvaNor.arch.util

import android.graphics.Bitmap
import app.common.ImageFileListener
import com.blankj.utilcode.util.ImageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GlideResourceRunnable(private val target: ImageFileListener,
                            private val bitmap: Bitmap?) : Runnable {

    override fun run() {
        bitmap?.let {
            if (!it.isRecycled) {
                GlobalScope.launch(Dispatchers.IO) {
                    // false keeps the bitmap unrecycled after saving.
                    ImageUtils.save(it, target.file, Bitmap.CompressFormat.JPEG, false)
                }
            }
        }
    }

}
