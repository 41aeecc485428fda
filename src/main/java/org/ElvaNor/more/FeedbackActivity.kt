/*
 * Lets the user write feedback, mark it as a suggestion or a bug, and send it to the server with
 * device and app details appended. initData restores the saved draft and type from
 * LeaveMessageSettings, enables the send button only while the text is non-blank, and installs
 * SendClickListener. The listener checks the network and the rate state, shows the loading dialog
 * through setSending(false), builds the message and calls sendFeedBack. Both the success and error
 * callbacks reopen the button through setSending(true). onSendSuccess records the send time and
 * count that the next rate check reads, and onDestroy stores the draft before cancelling the
 * activity's coroutine scope.
 */
package org.ElvaNor.more

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.dialog.LoadingDialog
import app.common.LocaleUtil
import app.common.UiUtils
import app.view.util.floatDpToPx
import d0.m.t.a.p.m.b1.S as formatMessage
import d0.m.t.a.p.m.b1.S as getUserKey
import app.common.UiUtils.isTablet
import app.common.UiUtils.makeClickableText
import app.text.ignoreFontSize as prepareMessage
import app.common.UiUtils.setTouchToHideKeyboard
import app.common.UiUtils.textChanges
import app.more.FeedbackShowTask
import app.more.LeaveMessageSettings
import app.rating.dialog.getRateState
import app.view2.edit
import app.data.dao.UserSession
import carbon.widget.Button
import com.blankj.utilcode.util.NetworkUtils
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import app.view2.AppCheckUtils
import app.view2.AppUtils
import app.view2.LogUtils
import app.view2.ToastUtils
import app.view2.hide
import app.view2.setEnabledAlpha
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.StatusModel
import org.ElvaNor.arch.api.util.requestNoResult
import org.ElvaNor.base.BaseActivity
import kotlin.coroutines.CoroutineContext

/**
 * 意见反馈
 */
class FeedbackActivity : BaseActivity(), CoroutineScope {

    companion object {
        const val DEFAULT_CODE = 0
        /**
         * Runs from the success callback after setSending(true). It raises the counter that
         * getRateState checks on the next click, so a count of 2 becomes 3, then empties the
         * message box so onDestroy saves an empty draft.
         */
        fun onSendSuccess(activity: FeedbackActivity) {
            //存储相关设置信息
            val leaveMessageSettings = activity.settings
            leaveMessageSettings.edit {
                feedbackTime = System.currentTimeMillis()
                feedbackCount = feedbackCount + 1
            }
            LogUtils.debug("FeedbackActivity", "count:" + activity.settings.feedbackCount)
            //反馈成功Toast提示
            ToastUtils.show(R.string.feedback_send_success)

            activity.findViewById<EditText>(R.id.et_message).text.clear()
        }
    }

    private class SendClickListener(
        private val button: View,
        private val activity: FeedbackActivity,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.show(org.ElvaNor.arch.R.string.app_no_internet)
                return
            }

            // 拦截意见反馈
            val leaveMessageSettings = activity.settings
            // A state of 0 blocks the send with a toast. A state of 2 resets the stored count to
            // DEFAULT_CODE (0) and carries on, and any other value carries on unchanged.
            when (getRateState(leaveMessageSettings.feedbackTime, leaveMessageSettings.feedbackCount)) {
                0 -> { // 达到上限
                    ToastUtils.show(R.string.contact_us_message_send_frequently)
                    return
                }
                2 -> { // 次数清0
                    leaveMessageSettings.feedbackCount = DEFAULT_CODE
                }
            }

            // False disables the button and shows the loading dialog. On the session-unavailable
            // path below, the dialog stays shown while FeedbackShowTask is posted to run 2000 ms
            // later.
            activity.setSending(false)
            if (UserSession.isUnavailable) {
                Handler().postDelayed(FeedbackShowTask(activity), 2000)
                return
            }

            // The device model, OS release and app version go on a second line, so "crash on
            // start" becomes "crash on start\n机型：<model> 系统：<release> app版本：<version>".
            var feedback = String.format("%s\n机型：%s 系统：%s app版本：%s",
                activity.findViewById<EditText>(R.id.et_message).text.toString(),
                Build.MODEL,
                Build.VERSION.RELEASE,
                AppCheckUtils.getAppVersion()
            )
            // The combined text goes through prepareMessage with the application context, then
            // through formatMessage, before upload.
            feedback = prepareMessage(AppUtils.getApp(), feedback).formatMessage()

            val feedbackType = activity.getFeedbackType()
            // The id from getUserIdOrDeviceId goes through getUserKey and is sent as the uid
            // argument.
            val uid = UserSession.getUserIdOrDeviceId().getUserKey()
            requestNoResult<StatusModel, StatusModel> {
                setLoader { AppClient.api.sendFeedBack(feedback,feedbackType,uid,"android","cagLite") }
                onSuccess = {
                    activity.setSending(true)
                    if (it.status == 1) {
                        onSendSuccess(activity)
                        val bundle = Bundle()
                        bundle.putString("语言", LocaleUtil.getLanguage())
                        FirebaseAnalytics.getInstance(AppUtils.getApp()).logEvent("意见反馈", bundle)
                    }
                    else ToastUtils.show(R.string.contact_us_message_send_failed)
                }
                // Errors also re-enable the button and dismiss the dialog, then show the network
                // error toast.
                onError = { _, _ ->
                    activity.setSending(true)
                    ToastUtils.show(R.string.app_wrong_internet)
                }
            }
        }
    }

    /**
     * Scope for the text-change collector launched in initData; cancel() in onDestroy stops it.
     */
    override val coroutineContext: CoroutineContext = MainScope().coroutineContext

    override fun getLayoutResId(): Int = R.layout.activity_feedback

    override fun initViews() {}

    /**
     * Assigned in initData, so setSending must not run before initData.
     */
    private lateinit var progressDialog: LoadingDialog

    /**
     * Holds the draft, type, last send time and send count; the click listener, onSendSuccess and
     * onDestroy all read or write it.
     */
    private val settings = LeaveMessageSettings()

    override fun initData() {
        if (isTablet()) {
            val btnSend = findViewById<Button>(R.id.btn_send)
            // On tablets the send button is widened to 360 dp.
            btnSend.layoutParams.width = 360f.floatDpToPx()
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // The dialog cannot be dismissed by the user; if it is cancelled anyway, the listener
        // re-enables the send button.
        progressDialog = LoadingDialog(this).also {
            it.cancelable = false
            it.setOnCancel(DialogInterface.OnCancelListener {
                val btnSend = findViewById<Button>(R.id.btn_send)
                btnSend.setEnabledAlpha(true)
            })
        }

        val rgType = findViewById<RadioGroup>(R.id.rg_feedback_type)
        UiUtils.enableRadioFullClick(rgType)

        val lastMessage = settings.feedbackMessage
        if (lastMessage.trim().isNotEmpty()) {
            var dest = lastMessage
            // In limited regions the restored draft is cut to its first 500 characters.
            if (LocaleUtil.isLimitedRegion() && lastMessage.length > 500) {
                dest = dest.substring(0, 500)
            }
            val etMessage = findViewById<EditText>(R.id.et_message)
            etMessage.setText(dest)
            // The cursor goes after the trimmed length, so for "abc  " (length 5) it sits at 3.
            etMessage.setSelection(dest.trim().length)
        }

        // A stored type of 1 selects suggestion; any other stored value selects bug.
        if (settings.feedbackType == 1) {
            findViewById<RadioGroup>(R.id.rg_feedback_type).check(R.id.rb_suggestion)
        } else {
            findViewById<RadioGroup>(R.id.rg_feedback_type).check(R.id.rb_bug)
        }

        if (LocaleUtil.isPrivacyAgreementRequired()) {
            val tvAgreePolicy = findViewById<TextView>(R.id.tv_agree_privacy)
            tvAgreePolicy.text = makeClickableText(this,R.string.privacy_submit_privacy_prompt,R.string.privacy_submit_privacy)
            tvAgreePolicy.movementMethod = LinkMovementMethod.getInstance()
        } else {
            val tvAgreePolicy = findViewById<TextView>(R.id.tv_agree_privacy)
            tvAgreePolicy.hide()
        }

        val rootView = findViewById<RelativeLayout>(R.id.rootView)
        setTouchToHideKeyboard(this, rootView)

        val btnSend = findViewById<Button>(R.id.btn_send)
        val etMessage = findViewById<EditText>(R.id.et_message)
        // Sets the first state from the restored draft before the flow below emits, so a
        // whitespace-only draft leaves the button disabled.
        btnSend.setEnabledAlpha(etMessage.text.trim().isNotEmpty())
        textChanges(etMessage)
            .map {
                it.trim().isNotEmpty()
            }
            .onEach {
                btnSend.setEnabledAlpha(it)
            }
            .launchIn(this)
        btnSend.setOnClickListener(SendClickListener(btnSend, this))
    }

    /**
     * 意见反馈类型 int类型
     * @return 1 为建议   2 为bug
     */
    fun getFeedbackType(): Int {
        val rgType = findViewById<RadioGroup>(R.id.rg_feedback_type)
        // Any checked button other than rb_suggestion, or none checked, yields 2.
        return if (rgType.checkedRadioButtonId == R.id.rb_suggestion) 1 else 2
    }

    /**
     * 设置发送状态
     */
    fun setSending(isSent: Boolean) {
        val btnSend = findViewById<Button>(R.id.btn_send)
        btnSend.setEnabledAlpha(isSent)
        // The parameter is true when the send has finished: true enables the button and dismisses
        // the dialog, and false does the opposite.
        if (!isSent) progressDialog.showDialog() else progressDialog.dismiss()
    }

    override fun onDestroy() {
        //存储数据
        settings.edit {
            // The draft and type are saved while the views still exist, before the scope is
            // cancelled and super.onDestroy runs.
            feedbackMessage = findViewById<EditText>(R.id.et_message).text.toString()
            feedbackType = getFeedbackType()
        }
        cancel()
        super.onDestroy()
    }
}
