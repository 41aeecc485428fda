package app.common

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File
import org.ElvaNor.arch.util.GlideResourceRunnable

class ImageFileListener(private val imageView: ImageView, private val file: File) :
    RequestListener<Any> {
    override fun onResourceReady(
        resource: Any?,
        p1: Any?,
        p2: Target<Any>,
        p3: DataSource?,

        p4: Boolean,
    ): Boolean {
        // Only a Bitmap resource passes this cast; anything else throws.
        val bitmap = resource as Bitmap
        imageView.setImageBitmap(bitmap)
        com.blankj.utilcode.util.ThreadUtils.getMainHandler().postDelayed(GlideResourceRunnable(this, bitmap), 1000)
        // True keeps Glide from also delivering the resource to the target.
        return true
    }

    override fun onLoadFailed(
        p0: GlideException?,
        p1: Any?,
        p2: Target<Any>?,
        p3: Boolean
    ): Boolean {
        // False lets the target's own failure handling run. No callback exists here.
        return false
    }
}
