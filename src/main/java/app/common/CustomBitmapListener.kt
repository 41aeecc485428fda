package app.common

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File
import org.ElvaNor.arch.util.ResourceReadyRunnable

class CustomBitmapListener(
    private val imageView: ImageView,
    private val file: File,
    private val callback: ((Boolean) -> Unit)?
) :
    RequestListener<Any> {
    override fun onLoadFailed(
        p0: GlideException?,
        p1: Any?,
        p2: Target<Any>?,
        p3: Boolean
    ): Boolean {
        callback?.invoke(false)
        // False lets Glide run the target's own failure handling, such as an error placeholder.
        return false
    }

    override fun onResourceReady(
        resource: Any?,
        p1: Any?,
        p2: Target<Any>,
        p3: DataSource?,

        p4: Boolean,
    ): Boolean {
        // Throws ClassCastException unless the request was loaded as a Bitmap.
        val bitmap = resource as Bitmap
        callback?.invoke(true)
        imageView.setImageBitmap(bitmap)
        com.blankj.utilcode.util.ThreadUtils.getMainHandler().postDelayed(ResourceReadyRunnable(this, bitmap), 1000)
        // True keeps Glide from also setting the resource on the target, since it is set directly
        // above.
        return true
    }
}
