/*
 * Glide listener that reports the result to an optional callback and puts a loaded drawable into
 * the image view itself.
 */
package app.common

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class DrawableLoadListener(
    private val imageView: ImageView,
    private val callback: ((success: Boolean) -> Unit)?
) : RequestListener<Any> {
    override fun onResourceReady(
        resource: Any?,
        p1: Any?,
        p2: Target<Any>,
        p3: DataSource?,
        p4: Boolean
    ): Boolean {
        // Throws unless the request yields a Drawable.
        val drawable = resource as Drawable
        callback?.invoke(true)
        imageView.setImageDrawable(drawable)
        return true
    }

    override fun onLoadFailed(
        p0: GlideException?,
        p1: Any?,
        p2: Target<Any>?,
        p3: Boolean
    ): Boolean {
        callback?.invoke(false)
        // Unlike the two bitmap listeners, a failure also returns true, so Glide skips the
        // target's own failure handling.
        return true
    }
}
