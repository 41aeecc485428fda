/*
 * This is the second step of a password reset. It reads the email from the intent, lets the user
 * type a code into a VerifyCodeView, and checks that code with verifyResetCode. On status 1 it
 * passes the email and code on to FindPwd3Activity and closes itself. A two-minute CountDownTimer
 * is started in initData and restarted after a successful resend; while it runs, the resend text
 * stays disabled and shows the remaining seconds. Before each request, pb_switcher moves forward
 * with showNext, and it moves back once the request finishes.
 */
package org.ElvaNor.more.user

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ViewSwitcher
import androidx.constraintlayout.widget.ConstraintLayout
import v.a0.start as startActivity
import app.common.UiUtils.isTablet
import org.ElvaNor.arch.api.util.requestNoResult
import d0.m.t.a.p.m.b1.S as toRequestParam
import app.view.util.createSynchronizedLazy
import app.view.util.floatDpToPx
import app.view2.Toaster
import app.view2.hide
import app.view2.isHide
import app.view2.show
import com.blankj.utilcode.util.NetworkUtils
import kotlinx.android.synthetic.main.activity_find_pwd2.*
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.StatusModel
import org.ElvaNor.arch.base.FullScreenActivity
import org.ElvaNor.more.R
import org.ElvaNor.more.view.VerifyCodeView

class FindPwd2Activity : FullScreenActivity() {
    /**
     * The extra is read once, on first use, and a missing extra becomes the empty string.
     */
    private val emailLazy = createSynchronizedLazy { intent.getStringExtra("email") ?: "" }
    private val email: String by emailLazy

    /**
     * Assigned in initData and cancelled in onDestroy, so onDestroy relies on initData having run
     * first.
     */
    lateinit var timer: CountDownTimer

    companion object{
        const val zeroValue = 0
    }

    override fun getLayoutResId(): Int = R.layout.activity_find_pwd2

    override fun initViews() {
    }

    override fun initData() {
        // On large screens the content is shown as a fixed-width panel
        if (isTablet()) {
            val llContent = findViewById<LinearLayout>(R.id.ll_content)
            val lp = llContent.layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = 0
            lp.width = floatDpToPx(360f)
            lp.bottomToBottom =  0
        }

        toolbar.title = resources.getString(R.string.user_find_pwd)

        // 120 000 ms in total with 1 000 ms ticks. For example, millisUntilFinished 59 400 shows
        // 59, because integer division truncates.
        timer = object : CountDownTimer(120 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Resend stays disabled on every tick; only onFinish enables it again.
                tv_get_again.isEnabled = false
                val second = (millisUntilFinished / 1000).toInt()
                if (tv_count_down.isHide()) {
                    tv_count_down.show()
                }
                tv_count_down.text = second.toString()
            }

            override fun onFinish() {
                tv_get_again.isEnabled = true
                tv_count_down.hide()
            }

        }.start()

        // Runs on every layout pass, so code entry follows the switcher. Child 0 enables it, and
        // the child shown after showNext disables it, which blocks input while a request is
        // running.
        pb_switcher.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                if(findViewById<ViewSwitcher>(R.id.pb_switcher)!=null){
                    verify_code_view.isEnabled = pb_switcher.displayedChild == 0
                }
            }
        })

        verify_code_view.onCompletedListener = object : VerifyCodeView.OnCompletedListener {
            override fun onCompleted(text: String) {
                // Checked before showNext, so an offline attempt leaves the switcher on its input
                // child.
                if (!NetworkUtils.isConnected()) {
                    Toaster.show(R.string.app_no_internet)
                    return
                }
                pb_switcher.showNext()
                requestNoResult<StatusModel, StatusModel> {
                    setLoader { AppClient.api.verifyResetCode(email.toRequestParam(), text.toRequestParam()) }

                    onSuccess {
                        when (it.status) {
                            // Only status 1 moves on. Statuses 3 and 0 show their own messages,
                            // and any other status shows the generic error.
                            1 -> {
                                val bundle = Bundle()
                                bundle.putString("email", email)
                                bundle.putString("verifyCode", text)
                                bundle.startActivity(FindPwd3Activity::class.java)
                                finish()
                            }
                            3 -> Toaster.show(R.string.user_verification_code_expired)
                            0 -> Toaster.show(R.string.user_verification_code_error)
                            else -> Toaster.show(R.string.crash_error_occurred)
                        }
                        // Runs 200 ms later for every status, including 1 after finish(). It
                        // restores the input child and clears the entered code so the user can try
                        // again.
                        Handler().postDelayed({
                            pb_switcher?.showPrevious()
                            verify_code_view?.reset()
                        }, 200)
                    }

                    onError { _, _ ->
                        Toaster.show(R.string.app_wrong_internet)
                        pb_switcher.showPrevious()
                        verify_code_view.reset()
                    }
                }
            }
        }

        tv_get_again.setOnClickListener {
            if (!NetworkUtils.isConnected()) {
                Toaster.show(R.string.app_no_internet)
                return@setOnClickListener
            }
            pb_switcher.showNext()
            requestNoResult<StatusModel, StatusModel> {
                setLoader { AppClient.api.sendResetCode(email.toRequestParam()) }

                onSuccess {
                    pb_switcher.showPrevious()
                    when (it.status) {
                        // Cancelling before starting resets a timer that may still be running, so
                        // the countdown restarts from the full two minutes. Statuses other than 1,
                        // -1 and 0 show nothing.
                        1 -> {
                            timer.cancel()
                            timer.start()
                        }
                        -1, 0 -> Toaster.show(R.string.crash_error_occurred)
                    }
                }

                onError { _, _ ->
                    pb_switcher.showPrevious()
                    Toaster.show(R.string.app_wrong_internet)
                }
            }
        }
    }

    /**
     * Cancelling stops further ticks from updating the views of an activity that is being
     * destroyed.
     */
    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }
}
