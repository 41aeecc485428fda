/*
 * Feeds a list of About-page platform links to PlatformView as image items. The count is the list
 * size, and a tap passes the item's link to T0. Binding loads the item's image, with a default
 * placeholder, through the request built from G1, and ImageTarget places the finished drawable.
 */
package app.more

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.ImageView
import org.ElvaNor.arch.api.model.AboutUsModel
import org.ElvaNor.more.R
import org.ElvaNor.more.view.PlatformView

class AboutPlatformAdapter(
    private val links : List<AboutUsModel.AboutLinkBean>
) : PlatformView.ImageAdapter {
    override fun getCount(): Int {
        return links.size
    }
    
    /**
     * The position is used directly as a list index, so it must lie in 0 until getCount().
     */
    override fun onItemClick(view: ImageView?, position: Int) {
        d0.m.t.a.p.m.b1.a.T0(links[position].link)
    }
    
    override fun bindView(view: ImageView?, position: Int) {
        val link = links[position].link
        // Links containing "wordpress" get their icon tinted white (-1) in ImageTarget when
        // app.view.util.j.z() holds.
        val wordpress = link.contains("wordpress")
        
        // The view is asserted non-null, so a null view throws before any load is started.
        val request = d0.m.t.a.p.m.b1.a.G1(view!!)
            .asDrawable().load(links[position].image)
            .placeholder(R.drawable.ic_platform_default)
        request.into(ImageTarget(wordpress, view))
    }
    
    /**
     * Keeps the wordpress flag and the target view, so the result can be placed once the load
     * finishes.
     */
    class ImageTarget(
        private val isWordpress : Boolean,
        private val imageView : ImageView
    ) : com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
        override fun onResourceReady(
            resource: Drawable,
            transition: com.bumptech.glide.request.transition.Transition<in Drawable>?
        ) {
            // Both branches set the same drawable. The condition only decides whether the colour
            // filter is applied first.
            if (app.view.util.j.z() && isWordpress) {
                resource.setColorFilter(-1, PorterDuff.Mode.SRC_IN)
                imageView.setImageDrawable(resource)
            } else {
                imageView.setImageDrawable(resource)
            }
        }
    }
}
