/*
 * Fades header views as the app bar collapses: each offset change becomes the scroll distance
 * still left, which fades the title in over the last half of the collapse and fades the top
 * content out over the whole of it.
 */
package app.audio.screens

import androidx.constraintlayout.widget.ConstraintLayout
import carbon.custom.LoadingLayout
import com.google.android.material.appbar.AppBarLayout
import app.view2.isShow
import org.ElvaNor.audio.AudioDetailActivity
import org.ElvaNor.audio.R

class AppBarOffsetListener(val activity: AudioDetailActivity) : AppBarLayout.OnOffsetChangedListener {

    var totalScrollRange = -1
    var titleHidden = false

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Read once and cached; -1 means it has not been read yet.
        if (totalScrollRange == -1) {
            totalScrollRange = appBarLayout.totalScrollRange
        }
        val offset = verticalOffset + totalScrollRange
        val offsetThreshold = totalScrollRange / 2
        // With a range of 400, an offset of 100 gives 1 - 100/200 = 0.5, and fully collapsed
        // (offset 0) gives 1.
        val currentPercentage = 1 - (offset * 1f / offsetThreshold)
        val loadingLayout = activity.findViewById<LoadingLayout>(R.id.loading_layout)
        // The title fades with the collapse, unless the loading layout is shown
       if (!loadingLayout.isShow()) {
           if (offset > offsetThreshold && !titleHidden) {
               titleHidden = true
               activity.titleView?.alpha = 0f
           } else {
               activity.titleView?.alpha = currentPercentage
               titleHidden = false
           }
       }

        activity.findViewById<ConstraintLayout>(R.id.top_content)?.apply {
            alpha = offset * 1f / totalScrollRange
        }
    }
}
