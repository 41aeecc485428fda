/*
 * Shows a leave-a-message form that takes a message and either a telephone number (with country
 * code) or an email address, and sends it through AppClient.api. initData restores the last draft
 * from draftStore, sets up the contact-type controls, and keeps the send button enabled only while
 * the required fields hold text. A send click validates the contact and checks getRateState before
 * showing a privacy dialog; accepting it starts the request as sendJob. The fragment is its own
 * CoroutineScope, so the text collection and the request run under delegate's context.
 * onDestroyView cancels those jobs, then writes the fields back to draftStore as the next draft.
 */
package org.ElvaNor.more

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.blankj.utilcode.util.NetworkUtils
import com.google.firebase.analytics.FirebaseAnalytics
import d0.m.t.a.p.m.b1.a
import app.common.LocaleUtil
import app.common.UiUtils
import app.dialog.LoadingDialog
import app.more.ContactTypeChangeListener
import app.more.LeaveMessageSettings
import app.more.LeaveMessageShowTask
import app.data.dao.UserSession
import app.rating.dialog.getRateState
import app.text.ignoreFontSize
import app.view.util.floatDpToPx
import app.view2.AppUtils
import app.view2.RegexUtils
import app.view2.ToastUtils
import app.view2.isHide
import app.view2.setEnabledAlpha
import app.view2.edit
import kotlin.coroutines.CoroutineContext
import kotlinx.android.synthetic.main.fragment_leave_message.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.regex.Pattern
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.StatusModel
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.base.BaseFragment

class LeaveMessageFragment : BaseFragment(), CoroutineScope {

    /**
     * Jobs started with launchIn(this) run under delegate's context, which lets cancelChildren and
     * cancel below end them.
     */
    override val coroutineContext: CoroutineContext
        get() = delegate.coroutineContext

    private val delegate = a.d()
    /**
     * Holds both the saved draft and the lastSendTime/sendCount pair that getRateState reads
     * before each send.
     */
    val draftStore = LeaveMessageSettings()
    /**
     * Kept so that cancelling the loading dialog can also cancel the request in flight.
     */
    var sendJob: Job? = null
    var phoneDraft = ""
    var emailDraft = ""
    /**
     * Assigned in initData, so setSendingState must not run before initData has.
     */
    lateinit var progressDialog: LoadingDialog

    override fun getLayoutResId() = R.layout.fragment_leave_message

    override fun initData() {
        // Under the a.z0() condition the send button is capped at 360dp, and in wide layouts both
        // radio buttons drop their weight and get a 180dp minimum width.
        if (a.z0()) {
            btn_send.maxWidth = 360f.floatDpToPx()
            if (LocaleUtil.isWideLayout()) {
                (rb_telephone.layoutParams as RadioGroup.LayoutParams).weight = 0f
                (rb_email.layoutParams as RadioGroup.LayoutParams).weight = 0f
                rb_telephone.minWidth = 180f.floatDpToPx()
                rb_email.minWidth = 180f.floatDpToPx()
            }
        }
        // The dialog cannot be dismissed by the user, but if it is cancelled the button comes back
        // and sendJob is cancelled.
        progressDialog = LoadingDialog(context!!).apply {
            cancelable = false
            setOnCancel {
                btn_send.setEnabledAlpha(true)
                sendJob?.cancel()
            }
        }
        if (LocaleUtil.isRtl()) iv_more_code.rotation = 90f
        activity?.let { UiUtils.setTouchToHideKeyboard(it, scroll_view) }
        val initialMessage = draftStore.leaveMessage
        val initialContact = draftStore.contactInformation
        // Only a non-blank saved message is restored, with the cursor placed after its last
        // character.
        if (initialMessage.trim().isNotEmpty()) {
            et_message.setText(initialMessage)
            et_message.setSelection(initialMessage.length)
        }
        if (initialContact.trim().isNotEmpty()) {
            et_contact_info.setText(initialContact)
            // The restored contact is also copied into phoneDraft when the saved type is 0, or
            // into emailDraft for any other type.
            if (draftStore.contactType == 0) phoneDraft = initialContact else emailDraft =
                initialContact
        }
        val initialCountryCode = draftStore.countryCode
        // A saved country code is reused only for a telephone draft; an email draft or a blank
        // code falls back to the locale default.
        if (initialCountryCode.trim().isNotEmpty() && draftStore.contactType == 0)
            et_country_code.setText(initialCountryCode.trim())
        else
            et_country_code.setText(LocaleUtil.getDefaultCountryCode())
        if (!LocaleUtil.isWideLayout()) {
            rg_contact_type.orientation = RadioGroup.VERTICAL
            rb_telephone.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            rb_email.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Type 1 means email: the country code row is hidden and the length cap is lifted. Any
        // other type gives telephone input capped at 20 characters.
        if (draftStore.contactType == 1) {
            rg_contact_type.check(R.id.rb_email)
            et_contact_info.hint = UiUtils.getLocalizedString(R.string.user_email_hint)
            ll_country_code.visibility = View.GONE
            et_contact_info.inputType = InputType.TYPE_CLASS_TEXT
            et_contact_info.filters = arrayOf(InputFilter.LengthFilter(Integer.MAX_VALUE))
        } else {
            rg_contact_type.check(R.id.rb_telephone)
            et_contact_info.hint = UiUtils.getLocalizedString(R.string.contact_us_telephone)
            et_contact_info.inputType = InputType.TYPE_CLASS_PHONE
            et_contact_info.filters = arrayOf(InputFilter.LengthFilter(20))
        }
        rg_contact_type.setOnCheckedChangeListener(ContactTypeChangeListener(this))
        // Sets the button state straight away, since combine emits nothing until each of the three
        // flows has emitted once.
        updateSendButton()
        val messageChanges = UiUtils.textChanges(et_message)
        val contactChanges = UiUtils.textChanges(et_contact_info)
        val countryCodeChanges = UiUtils.textChanges(et_country_code)
        // A hidden country code row needs no value
        combine(messageChanges, contactChanges, countryCodeChanges) { s1, s2, s3 ->
            s1.trim().isNotEmpty() && s2.trim().isNotEmpty() && (ll_country_code.isHide() || s3.trim().isNotEmpty())
        }.onEach {
            btn_send.setEnabledAlpha(it)
        }.launchIn(this)
        btn_send.setOnClickListener(SendClickListener(btn_send, this))
        iv_more_code.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                val intent = Intent(activity, CountryCodeActivity::class.java)
                // The chosen code comes back through onActivityResult.
                startActivityForResult(intent, 96)
            }
        })
    }

    class SendClickListener(private val view: View, private val fragment: LeaveMessageFragment) :
        View.OnClickListener {

        override fun onClick(v: View) {
            // Offline clicks stop here with a toast, before any validation.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.show(org.ElvaNor.arch.R.string.app_no_internet)
                return
            }
            val message = fragment.et_message.text.toString()
            val contact = fragment.et_contact_info.text.toString()
            // Removes all whitespace, so "+852 1234 5678" is checked as "+85212345678".
            val pattern = Pattern.compile("\\s*|\t|\r|\n")
            val matcher = pattern.matcher(contact)
            val contact2 = matcher.replaceAll("")
            var isValid = true
            // An empty message fails without a toast; the toast is shown only for a bad contact.
            if (message.isNotEmpty()) {
                isValid = if (fragment.rg_contact_type.checkedRadioButtonId == R.id.rb_telephone)
                    // The pattern allows an optional plus and brackets, 2 to 4 digits, then 3 to
                    // 20 digits, spaces or dashes. For example, "+8521234-5678" matches as 8521
                    // followed by "234-5678", while "123" is too short, since at least 5
                    // characters are needed.
                    RegexUtils.isMatch("^\\+?\\(?\\d{2,4}\\)?[\\d\\s-]{3,20}$", contact2)
                else
                    RegexUtils.isEmail(contact2)
                if (!isValid) {
                    ToastUtils.show(R.string.contact_us_info_wrong)
                }
            } else {
                isValid = false
            }
            if (!isValid) return
            val settings = fragment.draftStore
            val rateState =
                getRateState(settings.lastSendTime, settings.sendCount)
            // A rate state of 0 blocks the send. A state of 2 resets sendCount before the send
            // goes ahead.
            if (rateState == 0) {
                ToastUtils.show(R.string.contact_us_message_send_frequently)
                return
            }
            if (rateState == 2) {
                settings.sendCount = 0
            }
            UiUtils.showPrivacyDialog(fragment.requireContext(), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // Disables the button and shows the loading dialog before the session check,
                    // so the delayed task below starts with the dialog already shown.
                    setSendingState(fragment, false)
                    if (UserSession.isUnavailable) {
                        val runnable = LeaveMessageShowTask(fragment)
                        Handler().postDelayed(runnable, 2000L)
                        return
                    }
                    val context = AppUtils.getAppContext()
                    val content = a.Q(ignoreFontSize(context, fragment.et_message.text.toString()))
                    // The request labels the contact with its type; a telephone number is sent as
                    // plus, country code, dash, then the field text.
                    val toText = if (fragment.rg_contact_type.checkedRadioButtonId == R.id.rb_telephone)
                        "電話號碼:+${fragment.et_country_code.text}-${fragment.et_contact_info.text}"
                    else
                        "電郵地址:${fragment.et_contact_info.text}"
                    var contactInfoParam = a.S(toText)
                    val userId = a.S(UserSession.getUserIdOrDeviceId())
                    // The loader, success and error blocks are handed to a.j1, and the returned
                    // Job is kept so the loading dialog can cancel it.
                    fragment.sendJob = a.j1<StatusModel> {
                        setLoader {
                            AppClient.api.sendMessage(
                                content,
                                contactInfoParam,
                                userId,
                                "android",
                                "cagLite"
                            )
                        }
                        onSuccess {
                            setSendingState(fragment, true)
                            // Only status 1 counts as delivered. It records the send, clears the
                            // form and logs an analytics event with the current language. Any
                            // other status shows a failure toast.
                            if (it.status == 1) {
                                resetForm(fragment)
                                val event = Bundle()
                                event.putString("语言", LocaleUtil.getLanguage())
                                FirebaseAnalytics.getInstance(AppUtils.getAppContext())
                                    .logEvent("给我们留言", event)
                            } else {
                                ToastUtils.show(R.string.contact_us_message_send_failed)
                            }
                        }
                        // A network error restores the button and closes the dialog, like a reply
                        // does.
                        onError { _, _ ->
                            setSendingState(fragment, true)
                            ToastUtils.show(R.string.app_wrong_internet)
                        }
                    }
                }
            }, null)
        }
    }

    /**
     * Uses the same rule as the combined flow in initData, applied once to the current field
     * contents.
     */
    fun updateSendButton() {
        val enable =
            et_message.text.trim().isNotEmpty() && et_contact_info.text.trim().isNotEmpty() && (ll_country_code.isHide() || et_country_code.text.trim().isNotEmpty())
        btn_send.setEnabledAlpha(enable)
    }

    override fun initViews() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result that carries a non-empty countryCode extra fills the field and moves the
        // cursor to its end.
        if (data != null) {
            val countryCode = data.getStringExtra("countryCode")
            if (countryCode != null && countryCode.isNotEmpty()) {
                et_country_code.setText(countryCode)
                et_country_code.setSelection(countryCode.length)
            }
        }
    }

    override fun onDestroyView() {
        // This cancels the jobs in this fragment's scope, stopping the text-change collection and
        // any pending send, before the views are read for the draft.
        coroutineContext.cancelChildren()
        // Saves the fields exactly as they are, so initData can restore them when the view is
        // created again.
        draftStore.edit {
            leaveMessage = et_message.text.toString()
            contactInformation = et_contact_info.text.toString()
            contactType =
                if (rg_contact_type.checkedRadioButtonId == R.id.rb_telephone) 0 else 1
            // The country code is stored only when draftStore.contactType reads 0 at this point;
            // otherwise it is saved as empty.
            countryCode =
                if (draftStore.contactType == 0) et_country_code?.text?.toString() ?: "" else ""
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The fragment's scope itself is released with the fragment.
        cancel()
        super.onDestroy()
    }

    companion object {
        const val initialFlag = 0

        /**
         * Pass isSent false while a request is pending (button disabled, dialog shown) and true
         * once it ends.
         */
        fun setSendingState(fragment: LeaveMessageFragment, isSent: Boolean) {
            fragment.btn_send.setEnabledAlpha(isSent)
            if (!isSent) fragment.progressDialog.showDialog() else fragment.progressDialog.dismiss()
        }

        fun resetForm(fragment: LeaveMessageFragment) {
            // Increments sendCount and stamps lastSendTime, which is what getRateState sees on the
            // next send. The code typed for this send is kept before the field is reset.
            fragment.draftStore.edit {
                sendCount += 1
                lastSendTime = System.currentTimeMillis()
                countryCode = fragment.et_country_code.text.toString()
            }
            AlertDialogBuilder(fragment.context!!).apply {
                setTitleId(R.string.contact_us_message_send_success)
                setNegativeButtonId(R.string.app_ensure, null)
            }.show()
            // Clears both text fields and puts back the default country code, which in turn
            // disables the send button through the text-change flow.
            fragment.et_message.text.clear()
            fragment.et_contact_info.text.clear()
            fragment.et_country_code.setText(LocaleUtil.getDefaultCountryCode())
        }
    }
}
