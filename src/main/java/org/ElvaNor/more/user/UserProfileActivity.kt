/*
 * Builds the signed-in user's profile screen. initViews sets the toolbar title and three tap
 * actions: the recovery e-mail screen, the password screen, and a logout confirmation whose
 * negative button runs UserHelper's listener. initData fills the name, id and avatar from
 * UserSession.currentUser.
 */
package org.ElvaNor.more.user

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.data.dao.UserSession
import app.view2.hide
import app.view2.show
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.base.BaseActivity
import org.ElvaNor.more.R
import v.a0.b

/**
 * The signed-in user's page: name and account, the recovery e-mail, the password (e-mail accounts
 * only) and logging out (with a sync of unsynced data first, see UserHelper).
 */
class UserProfileActivity : BaseActivity() {

    /**
     * Lazy, so one UserHelper is made on the first logout tap and then reused.
     */
    private val userHelper by lazy { UserHelper() }

    override fun getLayoutResId(): Int = R.layout.activity_user_profile

    override fun initViews() {
        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.user_edit_profile)
        findViewById<TextView>(R.id.tv_recovery_email).setOnClickListener {
            // Starts the activity through utilcode's ActivityUtils with no extras.
            b.v0(RecoveryEmailActivity::class.java)
        }
        findViewById<TextView>(R.id.tv_modify_pwd).setOnClickListener {
            b.v0(UserModifyPwdActivity::class.java)
        }
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            AlertDialogBuilder(this).apply {
                setMessageId(R.string.user_logout_notice)
                setNegativeButtonId(R.string.user_logout_success, userHelper.LogoutNoticeListener())
                setNeutralButtonId(R.string.app_cancel, null)
                show()
            }
        }
    }

    override fun initData() {
        val user = UserSession.currentUser
        // A null name part becomes empty and trim drops the spare space, so firstName "Ann" with
        // lastName null shows "Ann".
        findViewById<TextView>(R.id.tv_name).text = "${user.firstName ?: ""} ${user.lastName ?: ""}".trim()
        findViewById<TextView>(R.id.tv_user_id).text = user.userId
        // A null or empty avatar leaves the image view as it is.
        if (!user.avatar.isNullOrEmpty()) {
            a.N0(findViewById<ImageView>(R.id.iv_avatar), user.avatar, R.drawable.ic_avatar)
        }
        // Only e-mail accounts (type 0) have a password of this app.
        if (user.accountType == 0) {
            findViewById<TextView>(R.id.tv_modify_pwd).show()
        } else {
            findViewById<TextView>(R.id.tv_modify_pwd).hide()
        }
    }
}
