/*
 * On tap, copies the image list into a Bundle under "dataList" and passes it with GalleryActivity
 * to v.a0.b.u0.
 */
package app.more

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import org.ElvaNor.more.GalleryActivity

class GalleryOpenClick(
    private val images : List<Parcelable>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val bundle = Bundle()
        bundle.putParcelableArrayList("dataList", ArrayList(images))
        v.a0.b.u0(bundle, GalleryActivity::class.java)
    }
}
