/*
 * On click, returns the holder's position to the caller as the "selectPosition" extra with
 * RESULT_OK, then closes the gallery list.
 */
package app.more

import android.app.Activity
import android.content.Intent
import android.view.View
import org.ElvaNor.arch.api.model.AboutUsModel
import org.ElvaNor.more.GalleryListActivity
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class SelectPositionClickListener(private val owner: GalleryListActivity, bean: AboutUsModel.AboutImageBean.ChurchLifeBean, private val holder: ScreenViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = owner
        val intent = Intent()
        // layoutPosition is read at click time, not when the listener was built.
        intent.putExtra("selectPosition", holder.layoutPosition)
        activity.setResult(Activity.RESULT_OK, intent)
        owner.finish()
    }

}
