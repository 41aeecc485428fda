package app.fragment

import android.view.View
import org.ElvaNor.CAGLite.app.SplashTipsViewInitView2

class GuideFinishClickListener(private val tipsInitializer: SplashTipsViewInitView2):View.OnClickListener{
    override fun onClick(v: View?) {
        // Does nothing when no guideFinishListener is set.
        tipsInitializer.owner.guideFinishListener?.invoke()
    }
}
