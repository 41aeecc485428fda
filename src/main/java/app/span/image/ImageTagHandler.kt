/*
 * Turns an HTML img tag whose src starts with http into an inline image. The image is loaded
 * synchronously through Glide with the current activity. It is scaled to the configured width and
 * appended as one object-replacement character on its own line.
 */
package app.span.image

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import app.download.GlideRequestBuilder
import app.download.GlideRequestManager
import app.view2.ActivityUtils
import net.nightwhistler.htmlspanner.SpanStack
import net.nightwhistler.htmlspanner.TagNodeHandler
import org.htmlcleaner.TagNode

class ImageTagHandler(
    val width: Int
) : TagNodeHandler() {
    override fun handleTagNode(htmlTag: TagNode?, spannableStringBuilder: SpannableStringBuilder?, start: Int, end: Int, spanStack: SpanStack?) {
        val imgUrl = htmlTag!!.getAttributeByName("src")
        if (imgUrl != null && imgUrl.startsWith("http")) {
            // Any exception while loading or measuring drops the image without rethrowing.
            try {
                val activity: Activity = ActivityUtils.getActivity()
                val request = com.bumptech.glide.Glide.with(activity).asDrawable().load(imgUrl)
                val target = request.submit()
                // Blocks until the image has been loaded
                val drawable = target.get() as Drawable
                val w = width
                // The height keeps the aspect ratio: with width 800, a 400x200 image gets bounds
                // 800x400.
                drawable.setBounds(0, 0, w, (w.toFloat() * drawable.intrinsicHeight.toFloat() / drawable.intrinsicWidth.toFloat()).toInt())
                var spanStart = start
                // If the builder is non-empty and does not end in a newline, one is inserted first
                // so the image starts a new line. spanStart is shifted by one so the span does not
                // begin on that newline.
                if (spannableStringBuilder!!.length > 0 && spannableStringBuilder[spannableStringBuilder.length - 1] != '\n') {
                    spannableStringBuilder.append("\n")
                    spanStart++
                }
                spannableStringBuilder.append("\uFFFC")
                spannableStringBuilder.setSpan(net.nightwhistler.htmlspanner.spans.HtmlImageSpan(drawable), spanStart, spannableStringBuilder.length, 33)
            } catch (ignored: Exception) {
            }
        }
    }
}
