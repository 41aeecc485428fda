/*
 * Glide callback that forwards load outcomes to optional lambdas and puts a loaded drawable
 * straight onto a thumbnail view, marking that view as loaded.
 */
package app.view

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView

/**
 * Glide listener that reports failures and loaded drawables to the optional callbacks and sets the
 * loaded drawable on the [CustomThumbnailView].
 */
class GlideLoadListener(
    private val mCustomThumbnailView: CustomThumbnailView,
    private val onFailed: (() -> Unit)?,
    private val onSuccess: ((Drawable) -> Unit)?
) : RequestListener<Drawable> {
    /**
     * Returning false lets Glide go on with its own failure handling on the target after onFailed
     * runs.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        onFailed?.invoke()
        return false
    }

    override fun onResourceReady(
        resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        val drawable = resource as Drawable
        onSuccess?.invoke(drawable)
        mCustomThumbnailView.imageLoaded = true
        mCustomThumbnailView.superSetImageDrawable(drawable)
        // Returning true stops Glide from handing the drawable to the target, so
        // superSetImageDrawable is the only place it gets shown; onSuccess runs before the view
        // changes.
        return true
    }
}
