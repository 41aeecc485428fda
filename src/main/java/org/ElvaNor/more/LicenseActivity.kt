/*
 * Shows the license text: a coroutine on the activity's main scope runs HtmlSpanner over the
 * result of b.m0("license.html") on the IO dispatcher, puts the spans in tv_content and moves
 * loading_layout from loading to content or error. Retry reruns initData, and destroying the
 * activity cancels the scope.
 */
package org.ElvaNor.more

import android.content.res.Configuration
import android.os.Build
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import app.layout.CenterPaddingHelper
import app.view.layout.ResizeManager
import kotlinx.android.synthetic.main.activity_license.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.ElvaNor.base.BaseActivity
import v.a0.b

class LicenseActivity : BaseActivity(), CoroutineScope by MainScope() {

    override fun getLayoutResId(): Int = R.layout.activity_license

    override fun initData() {
        launch {
            try {
                loading_layout.showLoading()

                // Parsing runs off the main thread, and await resumes on the main dispatcher, so
                // the views are only touched there.
                val def = async(Dispatchers.IO) {
                    net.nightwhistler.htmlspanner.HtmlSpanner().fromHtml(b.m0("license.html"))
                }

                tv_content.text = def.await()
                loading_layout.showCustomChildren()
            } catch (e: Exception) {
                // Cancellation from onDestroy must propagate rather than show the error state on a
                // closing screen.
                if (e is CancellationException) throw e
                loading_layout.showError()
            }
        }
    }

    override fun initViews() {
        toolbar.setNavigationOnClickListener(BackOrRetryListener(0, this))

        tv_content.movementMethod = LinkMovementMethod.getInstance()
        // Index 1 calls initData again, which starts a new load coroutine.
        loading_layout.setButtonRetryClickListener(BackOrRetryListener(1, this))

        if (d0.m.t.a.p.m.b1.a.z0()) {
            // Created only when z0 is true; otherwise it stays null and onConfigurationChanged
            // skips it.
            tutorialSequence = ResizeManager().apply {
                register(CenterPaddingHelper(scroll_view, 48f))
                applyAll()
            }
        }

        // Keep the license text left-to-right
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tv_content.textDirection = TextView.TEXT_DIRECTION_LTR
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        tutorialSequence?.applyAll()
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }

    private var tutorialSequence: ResizeManager? = null

    /**
     * Index 0 goes back and index 1 reloads; any other index does nothing, and target must be a
     * LicenseActivity or the cast throws.
     */
    private class BackOrRetryListener(private val index: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(v: View) {
            when (index) {
                0 -> (target as LicenseActivity).onBackPressed()
                1 -> {
                    val activity = target as LicenseActivity
                    activity.initData()
                }
            }
        }
    }
}
