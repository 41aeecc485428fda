/*
 * Keeps the current user in memory, loaded from UserDb on first access, or an empty User when none
 * is stored. Status and account-type questions are answered from that cached copy. updateUser and
 * updateStatus write through userDao and then change the cache. logout also signs out of Facebook
 * or Google, depending on account type.
 */
package app.data.dao

import app.common.DeviceIdUtil
import app.view.util.Utils
import app.view2.ActivityUtils
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import org.ElvaNor.arch.api.model.User
import org.ElvaNor.more.db.UserDb

object UserSession {
    val userDao = UserDb.getDatabase(Utils.getApp()).getDeviceDao()

    var currentUser: User = userDao.getUser() ?: User()
        private set

    /**
     * Null and empty client ids both read as "".
     */
    val clientId: String
        get() = currentUser.clientId?.takeIf { it.isNotEmpty() } ?: ""

    val firstName: String
        get() = currentUser.firstName

    val lastName: String
        get() = currentUser.lastName

    val status: Int
        get() = currentUser.status

    val userId: String
        get() = currentUser.userId

    /**
     * Status 1 yields the user id; any other status falls back to the device sequence from
     * DeviceIdUtil.
     */
    fun getUserIdOrDeviceId(): String {
        return when (status) {
            1 -> {
                userId
            }
            else -> {
                null
            }
        } ?: DeviceIdUtil.getInstance().sequence
    }

    val isUnavailable: Boolean
        get() = status < 0

    val isGuestAccount: Boolean
        get() = currentUser.accountType == 0

    val isThirdPartyAccount: Boolean
        get() = currentUser.accountType == 1

    val isStatusActive: Boolean
        get() = currentUser.status == 1

    /**
     * Status 3 is set only on the cached user, while the cleared insider is also written to
     * storage.
     */
    fun logout() {
        currentUser.status = 3
        currentUser.insider = ""
        userDao.updateInsider(currentUser.userId, "")
        logoutThirdParty()
    }

    /**
     * Account type 1 logs out of Facebook only when a token exists. Type 2 signs out of Google and
     * revokes access, and is skipped when there is no top activity. Other types do nothing.
     */
    fun logoutThirdParty() {
        if (isThirdPartyAccount) {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut()
            }
        } else if (currentUser.accountType == 2) {
            val activity = ActivityUtils.getTopActivity() ?: return
            val oldClient = GoogleSignIn.getClient(
                activity,
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().build()
            )
            oldClient.signOut()
            oldClient.revokeAccess()
        }
    }

    /**
     * Returns true when insertUser reports 1 or more. An incoming user without a clientId keeps
     * the current one, and the cache is replaced even when the insert reports failure.
     */
    fun updateUser(user: User): Boolean {
        if (user.clientId.isNullOrEmpty()) {
            user.clientId = currentUser.clientId
        }
        val result = userDao.insertUser(user) >= 1
        currentUser = user.clone()
        return result
    }

    fun updateStatus(status: Int) {
        userDao.updateUserStatus(status)
        currentUser.status = status
    }
}
