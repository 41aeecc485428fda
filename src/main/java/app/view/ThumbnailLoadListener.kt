/*
 * Glide callback that paints a loaded drawable onto a thumbnail view itself and flags the view as
 * loaded, leaving failures to Glide's default handling.
 */
package app.view

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView

/**
 * Glide listener that sets the loaded drawable on the [CustomThumbnailView]; failures are left to Glide.
 */
class ThumbnailLoadListener(private val mCustomThumbnailView: CustomThumbnailView) : RequestListener<Drawable> {
    /**
     * Returning false lets Glide apply its usual failure handling to the target.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        val drawable = resource as Drawable
        mCustomThumbnailView.imageLoaded = true
        mCustomThumbnailView.superSetImageDrawable(drawable)
        // Returning true keeps Glide from also setting the drawable on the target.
        return true
    }
}
