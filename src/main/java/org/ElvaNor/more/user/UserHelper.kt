/*
 * Turns result codes from a UserDataSource callback into listener notifications, toasts and
 * dialogs, and puts an optional upload step in front of logout. Login and registration calls go to
 * the data source, and its one callback reads each code as a login outcome, or as a session event
 * when autoLogin is set. Listeners sign up through observe, which ties each one to a
 * LifecycleOwner in a map that every UserHelper instance shares. Every logout path goes through
 * ensureSynced, which may show dialogs or upload data before the logout action runs.
 */
package org.ElvaNor.more.user

import android.content.DialogInterface
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.view.util.Utils
import com.blankj.utilcode.util.NetworkUtils
import app.service.ServiceLocator
import app.view2.ActivityUtils
import app.view2.AppUtils
import app.view2.ToastUtils
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.more.R
import app.data.dao.UserSession
import app.animation.ToLoginClickListener
import app.core.data.source.UserDataSource
import org.ElvaNor.more.db.UserMessageRepository
import org.ElvaNor.more.db.UserRepository
import app.contract.VideoPlayerCallback

/**
 * The optional loginCallback only learns whether a result was 1 when autoLogin is false; the
 * toasts and listener calls happen whether or not it is set.
 */
class UserHelper(var loginCallback: LoginCallback? = null) {
    val dataSource: UserDataSource = UserDataSource()
    var autoLogin: Boolean = false

    init {
        dataSource.callback = fun(result: Int) {
            // When autoLogin is false, result is read as a login outcome; otherwise it is read as a
            // session event for a signed-in user.
            if (!autoLogin) {
                loginCallback?.apply {
                    when (result) {
                        // Only 1 counts as success; a 2, for example, calls onFailed here and also
                        // shows the email-used toast below.
                        1 -> onSucceeded()
                        else -> onFailed()
                    }
                }
                when (result) {
                    1 -> {
                        observers.forEach {
                            it.key.listener?.onLoginSuccess()
                        }

                        // Messages are fetched only after all listeners have heard onLoginSuccess.
                        UserMessageRepository.loadUserMessageFromServer()
                    }

                    // A code not listed in this when, such as 5, shows no toast, though
                    // loginCallback has still received onFailed.
                    0, -4 -> ToastUtils.show(R.string.user_login_failed)
                    2 -> ToastUtils.show(R.string.user_email_used)
                    -999 -> ToastUtils.show(R.string.app_wrong_internet)
                    -1000, -1, -2, -3 -> ToastUtils.show(R.string.crash_error_occurred)
                }
            } else {
                when (result) {
                    -902, -901 -> {
                        observers.forEach {
                            it.key.listener?.onSessionExpired()
                        }
                    }
                    -4, -900 -> {
                        // Stored messages are deleted while UserSession still holds this user's
                        // id, before any logout clears the session.
                        UserMessageRepository.userMessageDao.deleteByUserId(UserSession.userId)

                        // Because silenced is true, a playing callback with no network means
                        // nothing runs here: no dialog appears and logout does not happen.
                        ensureSynced(true) {
                            ServiceLocator.get(VideoPlayerCallback::class.java)?.pause()
                            logout()
                        }

                        // This dialog is shown as soon as ensureSynced returns, without waiting
                        // for its action, which may run later from a dialog button or an upload.
                        AlertDialogBuilder(AppUtils.getContext()).apply {
                            setMessageId(R.string.user_modify_pwd_dialog)
                            setNegativeButtonId(R.string.user_login_btn, ToLoginClickListener)
                            setNeutralButtonId(R.string.app_cancel, null)
                            show()
                        }
                    }
                    1 -> {
                        observers.forEach {
                            it.key.listener?.onSyncCancelled()
                        }
                    }
                }
            }
        }
    }

    fun login(userId: String, password: String) {
        dataSource.emailLogin(userId, password)
    }

    fun emailRegister(email: String, password: String) {
        dataSource.emailRegister(email, password)
    }

    // Runs the action right away unless the sync service is active; otherwise tries to upload data first.
    fun ensureSynced(silenced: Boolean, action: () -> Unit) {
        val callback = ServiceLocator.get(VideoPlayerCallback::class.java)
        // The gate is isPlaying on the registered VideoPlayerCallback; if none is registered, or
        // it is not playing, the action runs at once.
        if (callback == null || !callback.isPlaying()) {
            action()
        } else if (NetworkUtils.isConnected()) {
            // When sync is not allowed, the user picks: upload once and then act, or cancel, which
            // still runs the action but skips the upload.
            if (!UserRepository.instance.isAllowSync()) {
                AlertDialogBuilder(AppUtils.getContext()).apply {
                    setMessageId(R.string.user_temp_allow_sync)
                    setNegativeButtonId(R.string.user_temp_sync) { _, _ ->
                        uploadDataBeforeLogout(silenced, action)
                    }
                    setNeutralButtonId(R.string.app_cancel) { _, _ ->
                        action()
                    }
                    show()
                }
            } else {
                uploadDataBeforeLogout(silenced, action)
            }
        } else if (!silenced) {
            // Offline and not silenced: the action runs only if the user presses the logout
            // button, and cancel drops it.
            AlertDialogBuilder(AppUtils.getContext()).apply {
                positiveButtonColor = ContextCompat.getColor(AppUtils.getContext(), R.color.mark3)
                setIcon(android.R.drawable.stat_sys_warning)
                setIconAttribute(android.R.attr.alertDialogIcon)
                setMessageId(R.string.user_ensure_unsynced_logout)
                setNegativeButtonId(R.string.user_logout_success) { _, _ -> action() }
                setNeutralButtonId(R.string.app_cancel, null)
                show()
            }
        }
    }

    fun uploadDataBeforeLogout(silent: Boolean, action: () -> Unit) {
        val packag = Utils.getApp().packageName
        // A package name that contains this text skips the upload and runs the action directly.
        if (packag.contains("moreapp")) {
            action()
        } else {
            // The action is passed as the success block, and the error block shows a toast unless
            // silent; with no callback registered, neither block runs.
            ServiceLocator.get(VideoPlayerCallback::class.java)?.syncBeforeLogout(
                true,
                { action() }
            ) { if (!silent) ToastUtils.show(R.string.crash_error_occurred) }
        }
    }

    inner class LogoutNoticeListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // silenced is false, so an offline user gets a confirmation dialog instead of nothing
            // happening.
            ensureSynced(false, action = {
                ServiceLocator.get(VideoPlayerCallback::class.java)?.pause()
                logout()
            })
        }
    }

    private fun logout() {
        UserSession.logout()
        val act = ActivityUtils.getTopActivity()
        // The profile screen is closed only when it is the top activity; other activities stay
        // open.
        if (act is UserProfileActivity) {
            act.finish()
        }
        // Listeners hear onLogout after UserSession.logout has already run.
        observers.forEach {
            it.key.listener?.onLogout()
        }
    }

    interface UserListener {
        fun onLoginSuccess()
        fun onSessionExpired()
        fun onSyncCancelled()
        fun onLogout()
    }

    interface LoginCallback {
        fun onSucceeded()
        fun onFailed()
    }

    companion object {
        /**
         * Keyed by observer so that destroy can find its owner; because it lives in the companion,
         * every instance's callback notifies all registered listeners.
         */
        private val observers: MutableMap<UserListenerObserver, LifecycleOwner> = mutableMapOf()

        /**
         * Each call makes a new observer even for the same listener, so registering twice gives
         * two notifications per event.
         */
        fun observe(owner: LifecycleOwner, userListener: UserListener): UserListenerObserver {
            val observer = UserListenerObserver(userListener)
            owner.lifecycle.addObserver(observer)
            observers[observer] = owner
            return observer
        }
    }

    class UserListenerObserver(listener: UserListener?) : LifecycleObserver {
        var listener: UserListener? = listener

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun destroy() {
            // Clearing the listener makes any forEach still holding this entry skip it through the
            // ?. call.
            listener = null
            // The owner is looked up before the entry is removed so the observer can detach from
            // that owner's lifecycle.
            observers[this]?.apply {
                lifecycle.removeObserver(this@UserListenerObserver)
            }
            observers.remove(this)
        }
    }
}
