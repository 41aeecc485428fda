/*
 * Screen for the message-notification settings: five switches are loaded from `FcmSettings` and
 * written back as they change. The four topic switches write their flags immediately through the
 * shared `FcmToggleListener` instances. The notification switch goes through this activity, and
 * turning it off requires confirmation in a dialog. The starting values are snapshotted, and
 * topics are refreshed on destroy only if any flag differs from that snapshot.
 */
package org.ElvaNor.more

import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import app.common.UiUtils
import app.fcm.settings.FcmSettings
import org.ElvaNor.arch.base.FullScreenActivity
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.arch.view.DialogToolbar
import java.util.Arrays

/**
 * FCM 消息设置
 */
class FcmSettingsActivity : FullScreenActivity(), CompoundButton.OnCheckedChangeListener {

    /**
     * Snapshot taken in `initData`, in the order book, article, hymn, video, notification;
     * `onDestroy` builds its array in the same order, so the two must stay aligned.
     */
    private lateinit var oldStatus: Array<Boolean>

    override fun getLayoutResId(): Int {
        return R.layout.activity_fcm_settings
    }

    override fun initViews() {

    }

    override fun initData() {
        val toolbar = findViewById<DialogToolbar>(R.id.toolbar)
        val title = resources.getString(R.string.settings_fcm)
        toolbar.setTitle(title)
        // The notification-permission check runs only when the Play services check passes.
        if (UiUtils.checkPlayServices(this)) {
            UiUtils.checkNotificationPermission(this, null, true)
        }
        oldStatus = arrayOf(
            FcmSettings.isBookEnable,
            FcmSettings.isArticleEnable,
            FcmSettings.isHymnEnable,
            FcmSettings.isVideoEnable,
            FcmSettings.isNotificationEnable
        )
        findViewById<SwitchCompat>(R.id.sc_book).isChecked = oldStatus[0]
        findViewById<SwitchCompat>(R.id.sc_article).isChecked = oldStatus[1]
        findViewById<SwitchCompat>(R.id.sc_hymns).isChecked = oldStatus[2]
        findViewById<SwitchCompat>(R.id.sc_video).isChecked = oldStatus[3]
        findViewById<SwitchCompat>(R.id.sc_notification).isChecked = oldStatus[4]
        // Listeners are attached only after the initial `isChecked` values are set, so loading the
        // current state does not write the settings back.
        findViewById<SwitchCompat>(R.id.sc_book).setOnCheckedChangeListener(FcmToggleListener.BOOK_TOGGLE)
        findViewById<SwitchCompat>(R.id.sc_article).setOnCheckedChangeListener(FcmToggleListener.ARTICLE_TOGGLE)
        findViewById<SwitchCompat>(R.id.sc_hymns).setOnCheckedChangeListener(FcmToggleListener.HYMNS_TOGGLE)
        findViewById<SwitchCompat>(R.id.sc_video).setOnCheckedChangeListener(FcmToggleListener.VIDEO_TOGGLE)
        findViewById<SwitchCompat>(R.id.sc_notification).setOnCheckedChangeListener(this)
    }

    /**
     * Turning the switch on saves at once; turning it off saves nothing until the dialog's confirm
     * button runs `FcmDialogClickListener(0, …)`.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            FcmSettings.isNotificationEnable = true
        } else {
            //弹出对话框，关闭通知消息
            AlertDialogBuilder(this).apply {
                setTitleId(R.string.fcm_ensure_unsubscribe)
                setMessageId(R.string.fcm_unsubscribe_help)
                // Not cancelable, so the dialog closes only through one of its two buttons, which
                // keeps the switch and the stored setting consistent.
                setCancelable(false)
                setNegativeButtonId(R.string.app_ensure, FcmDialogClickListener(0, this@FcmSettingsActivity))
                setNeutralButtonId(R.string.app_cancel, FcmDialogClickListener(1, this@FcmSettingsActivity))
                show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val status = arrayOf(
            FcmSettings.isBookEnable,
            FcmSettings.isArticleEnable,
            FcmSettings.isHymnEnable,
            FcmSettings.isVideoEnable,
            FcmSettings.isNotificationEnable
        )
        // Element-wise comparison; for example, toggling book off and back on leaves the arrays
        // equal, so no refresh happens.
        if (!Arrays.equals(oldStatus, status)) {
            //存在变化
            UiUtils.refreshFcmTopics()
        }
    }

}
