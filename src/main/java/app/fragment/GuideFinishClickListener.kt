/*
 * Click listener that runs the tips view's guide-finish callback and does nothing when that
 * callback is null.
 */
package app.fragment

import android.view.View
import org.ElvaNor.CAGLite.app.SplashTipsView

class GuideFinishClickListener(private val tipsView: SplashTipsView):View.OnClickListener{
    override fun onClick(v: View?) {
        tipsView.guideFinishListener?.invoke()
    }
}
