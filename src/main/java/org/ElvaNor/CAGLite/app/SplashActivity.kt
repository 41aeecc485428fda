/*
 * Launch screen that sizes the logo for orientation and device type, then forwards to
 * MainActivity. If the task was brought to front, it finishes at once and forwards only intents
 * with a non-empty type extra. If a MainActivity is already alive, a typed intent is forwarded
 * immediately. Otherwise MainActivity starts after a 2000 ms delay, and typed intents keep their
 * extras.
 */
package org.ElvaNor.CAGLite.app

import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import app.common.logoWidthRatio
import app.common.phoneLogoWidthRatio
import app.common.tabletLogoWidthRatio
import org.ElvaNor.arch.util.isPhone
import app.view2.ActivityUtils

import org.ElvaNor.CAGLite.R
import org.ElvaNor.base.BaseActivity

class SplashActivity : BaseActivity() {

    companion object {
        /**
         * Masked flag results are compared with this; 0 means FLAG_ACTIVITY_BROUGHT_TO_FRONT is
         * not set.
         */
        const val defaultFlag = 0
    }

    override fun getLayoutResId(): Int = R.layout.activity_splash

    override fun initViews() {
    }

    /**
     * In landscape the logo sits higher (vertical bias 0.34) and takes the phone or tablet width
     * ratio; in portrait it uses logoWidthRatio.
     */
    override fun initData() {
        if (ActivityUtils.isLandscape()) {
            val logView = findViewById<ImageView>(R.id.iv_logo)
            val layoutParams = logView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.verticalBias = 0.34f
            layoutParams.matchConstraintPercentWidth =
                if (isPhone()) phoneLogoWidthRatio() else tabletLogoWidthRatio()
        } else {
            val logView = findViewById<ImageView>(R.id.iv_logo)
            val layoutParams = logView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.matchConstraintPercentWidth = logoWidthRatio()
        }
    }

    override fun onBackPressed() {
        // Back is ignored while the splash screen is shown.
    }

    fun navigateToMain() {
        // Copying the launch intent keeps its extras, including type, so MainActivity receives
        // them.
        val intent = Intent(intent)
        intent.component = ComponentName(
            this,
            MainActivity::class.java
        )
        startActivity(intent)
    }

    /**
     * True only when the type extra exists and is not empty; a missing or "" extra gives false.
     */
    fun hasNonEmptyType() = intent.getStringExtra("type").isNullOrEmpty().not()
    fun hasTypeExtra() = intent.getStringExtra("type").isNullOrEmpty().not()

    /**
     * On rotation into landscape, the width ratio is chosen again for phone or tablet.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (ActivityUtils.isLandscape()) {
            val logView = findViewById<ImageView>(R.id.iv_logo)
            val layoutParams = logView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.matchConstraintPercentWidth =
                if (isPhone()) phoneLogoWidthRatio() else tabletLogoWidthRatio()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != defaultFlag) {
            if (hasNonEmptyType() || hasTypeExtra()) {
                navigateToMain()
            }
            finish()
        } else if (hasNonEmptyType() || hasTypeExtra()) {
            if (ActivityUtils.currentMainActivity() == null) {
                // The elvis skips the delayed launch when the activity is recreated with saved
                // state, so only a fresh create schedules it.
                savedInstanceState ?: Handler().postDelayed({
                    if (!hasNonEmptyType() && !hasTypeExtra()) {
                        startActivity(Intent(this, MainActivity::class.java))
                    } else {
                        navigateToMain()
                    }
                    // MainActivity fades in; 0 gives the splash no exit animation.
                    overridePendingTransition(android.R.anim.fade_in, 0)
                    if (!isFinishing) {
                        finish()
                    }
                }, 2000)
            } else {
                navigateToMain()
                finish()
            }

            return
        } else {
            // Without a type extra, a plain MainActivity intent with no extras is started after 2
            // seconds.
            savedInstanceState ?: Handler().postDelayed({
                if (!hasNonEmptyType() && !hasTypeExtra()) {
                    startActivity(Intent(this, MainActivity::class.java))
                } else {
                    navigateToMain()
                }
                overridePendingTransition(android.R.anim.fade_in, 0)
                if (!isFinishing) {
                    finish()
                }
            }, 2000)
        }
    }


}
