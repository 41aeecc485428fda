/*
 * Each method packs its arguments, together with this instance, into a request object of the
 * matching UserDataSource class from org.ElvaNor.more.user. It then passes that object to a.E1, or
 * to a.j1 for the anonymous register. Logout works on UserSession directly and reports -2 through
 * callback.
 */
package app.core.data.source

import app.common.DeviceIdUtil
import app.data.dao.UserSession
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.more.user.UserDataSourceAnonymousLogin
import org.ElvaNor.more.user.UserDataSourceAnonymousRegister
import org.ElvaNor.more.user.UserDataSourceEmailLogin
import org.ElvaNor.more.user.UserDataSourceEmailRegister
import org.ElvaNor.more.user.UserDataSourceFbLogin
import org.ElvaNor.more.user.UserDataSourceGoogleLogin
import org.json.JSONObject
import v.a0.b

/**
 * 用户登出委托类
 *
 * Runs the account requests (login and register of e-mail, Facebook, Google and anonymous
 * accounts) and reports each outcome to [callback]: 1 done, 0 refused, 2 already registered,
 * -900 session refused, -901 anonymous session, -2 logged out, -1000 and other codes failures.
 */
class UserDataSource {

    fun anonymousRegister() {
        // Read as it stands: until DeviceIdUtil.init or ensure has run, this is still "".
        val sequence = DeviceIdUtil.getInstance().sequence
        val user = JSONObject().apply {
            put("userId", a.S(sequence, null, 1))
            put("sequence", a.S(sequence, null, 1))
            put("com", "android")
        }
        a.j1(UserDataSourceAnonymousRegister(this, user, sequence))
    }

    fun anonymousLogin() {
        a.E1(UserDataSourceAnonymousLogin(this))
    }

    fun emailLogin(userId: String, password: String) {
        a.E1(UserDataSourceEmailLogin(this, userId, password))
    }

    /** The password travels as its lower-case MD5, as at login. */
    fun emailRegister(email: String, password: String) {
        val user = JSONObject().apply {
            put("email", a.S(email, null, 1))
            put("pwd", b.m(password).lowercase())
            // The first name is the part before '@', e.g. "abc@host" gives "abc"; an address
            // without '@' is used whole.
            put("firstName", a.S(email.substringBefore('@'), null, 1))
            put("com", "android")
        }.toString().replace("\\", "")
        a.E1(UserDataSourceEmailRegister(this, user, email, password))
    }

    fun fbLogin(userId: String, userSignature: String) {
        a.E1(UserDataSourceFbLogin(this, userId, userSignature))
    }

    fun googleLogin(userId: String, userSignature: String) {
        a.E1(UserDataSourceGoogleLogin(this, userId, userSignature))
    }

    companion object {

        /**
         * A status of 3 becomes -2 and any other non-negative status becomes -1, while negative
         * statuses are left unchanged. The callback then gets -2 in every case, before the
         * third-party logout.
         */
        fun logout(instance: UserDataSource) {
            with(UserSession) {
                when (status) {
                    3 -> {
                        updateStatus(-2)
                    }
                    // 其他状态
                    else -> {
                        if (status >= 0) {
                            updateStatus(-1)
                        }
                    }
                }
                instance.callback?.invoke(-2)
                UserSession.logoutThirdParty()
            }
        }
    }

    /**
     * When this is null, logout reports nothing.
     */
    var callback: ((status: Int) -> Unit)? = null
}
