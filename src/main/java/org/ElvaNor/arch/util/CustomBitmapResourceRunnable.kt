package org.ElvaNor.arch.util

import android.graphics.Bitmap
import android.graphics.Color
import app.common.CustomBitmapListener
import com.blankj.utilcode.util.ImageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Saves the bitmap as PNG on the IO dispatcher. Nothing is saved when it is null, recycled, or
 * more than a tenth of its pixels are transparent.
 */
class CustomBitmapResourceRunnable(
    private val target: CustomBitmapListener,
    private val bitmap: Bitmap?
) : Runnable {

    override fun run() {
        bitmap?.let {
            if (!it.isRecycled) {
                GlobalScope.launch(
                    Dispatchers.IO
                ) {
                    var transparentCount = 0
                    var totalCount = 0
                    for (i in 0 until it.width) {
                        for (j in 0 until it.height) {
                            // Only an exact Color.TRANSPARENT (0) matches; a pixel with zero alpha
                            // but other colour bits is not counted.
                            val color = it.getPixel(i, j)
                            totalCount++
                            if (color == Color.TRANSPARENT) {
                                transparentCount++
                            }
                        }
                    }
                    // An empty bitmap skips the ratio check and is still saved.
                    if (totalCount != 0) {
                        // Example: a 100 × 100 bitmap with 1001 transparent pixels gives 0.1001
                        // and is not saved; with 1000 it is saved.
                        if (transparentCount.toFloat() / totalCount > 0.1) {
                            // 透明像素超过一成时不保存
                            return@launch
                        }
                    }
                    ImageUtils.save(
                        it,
                        target.file,
                        Bitmap.CompressFormat.PNG,
                        false
                    )
                }
            }
        }
    }

}
