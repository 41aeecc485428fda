/*
 * Shows the login entry screen and wires its buttons to Facebook sign-in, Google sign-in, email
 * login, account creation and going back. initData first adjusts layout and colors depending on
 * a.z0(), a.A0() and j.z(). It then builds one handler per social provider, whose success
 * callbacks turn the provider's profile into a JSON registration payload handed to UserHelper's
 * data source. Each provider click checks connectivity and shows the terms dialog. Only after that
 * does it attach a headless SocialLoginFragment under the tag "SocialLoginFragment", which both
 * providers share and which the activity forwards results to.
 */
package org.ElvaNor.more.user

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.dialog.LoadingDialog
import app.common.UiUtils
import app.login.social.FacebookLoginHandler
import app.login.social.GoogleLoginCallback
import app.login.social.GoogleLoginHandler
import app.login.social.SocialLoginCallback
import carbon.custom.FitWidthImageView
import com.blankj.utilcode.util.NetworkUtils
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.login.LoginBehavior
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.api.model.User
import org.ElvaNor.arch.base.FullScreenActivity
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.more.BuildConfig
import org.ElvaNor.more.R
import org.lorsavan.sociallogin.SocialLoginFragment
import org.json.JSONObject
import java.lang.ref.WeakReference
import v.a0.b
import app.view.util.j
import app.view2.g0_2
import app.view2.r
import app.view2.x_2

class MainLoginActivity : FullScreenActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_main_login

    /**
     * Left empty; all view setup, including listeners, happens in initData.
     */
    override fun initViews() {

    }

    /**
     * Built lazily, so the dialog is normally created on the first Google click; the Google
     * callbacks and registration outcomes dismiss it.
     */
    private val progressDialog by lazy { LoadingDialog(this) }

    override fun initData() {

        // The layout is re-wired only when a.z0() returns true: back button, logo and button group
        // become one vertical chain against the root.
        if (a.z0()) {
            findViewById<carbon.widget.FrameLayout>(R.id.ll_fb_login).layoutParams.width =
                j.m(360f)

            (findViewById<ImageView>(R.id.iv_back).layoutParams as ConstraintLayout.LayoutParams).apply {
                // The back button's bottom is anchored to the logo. CHAIN_SPREAD_INSIDE on the
                // chain head keeps the end views at the chain's ends and spreads the free space
                // between the inner ones.
                bottomToTop = findViewById<FitWidthImageView>(R.id.iv_logo).id
                verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE
            }

            (findViewById<FitWidthImageView>(R.id.iv_logo).layoutParams as ConstraintLayout.LayoutParams).apply {
                // Any existing top margin is zeroed so that the chain alone decides the logo's
                // vertical position.
                topMargin = 0
                bottomToTop = findViewById<carbon.widget.ConstraintLayout>(R.id.cl_btns).id
                width = j.m(96f)
                // Height copies the width just set, so the logo is square with j.m(96f) on each
                // side.
                height = width
            }

            (findViewById<carbon.widget.ConstraintLayout>(R.id.cl_btns).layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = 0
                // Pinning the button group to the root's bottom closes the chain back → logo →
                // buttons.
                bottomToBottom = findViewById<ConstraintLayout>(R.id.cl_root).id
            }

            g0_2.s(
                findViewById<carbon.widget.ConstraintLayout>(R.id.cl_btns),
                j.m(8f)
            )
        }
        // Posting to cl_btns defers the tint until that view's queued runnable runs, after the
        // current setup pass, so the window root and its background are reached after inflation.
        findViewById<carbon.widget.ConstraintLayout>(R.id.cl_btns).post {
            findViewById<FrameLayout>(android.R.id.content).rootView.apply {
                // A root without a background is left untouched.
                if (background != null) {
                    // mutate() gives this drawable its own state, so the filter does not tint
                    // other drawables sharing the same constant state. SRC_IN keeps the drawable's
                    // alpha but replaces its colors with background1.
                    background.mutate()
                        .setColorFilter(
                            ContextCompat.getColor(this@MainLoginActivity, R.color.background1),
                            PorterDuff.Mode.SRC_IN
                        )
                }
            }

        }

        // This restyling runs only when j.z() is true. a.A0() then chooses between two fixed
        // colors, applied identically to all three provider buttons.
        if (j.z()) {
            (if (a.A0()) 0x26FFFFFF else 0xFFD0D0D0.toInt()).let {
                findViewById<carbon.widget.FrameLayout>(R.id.ll_fb_login).setBackgroundColor(it)
                findViewById<carbon.widget.FrameLayout>(R.id.ll_google_login).setBackgroundColor(it)
                findViewById<carbon.widget.FrameLayout>(R.id.ll_email_login).setBackgroundColor(it)
            }

            // The create-account button has its own pair of colors, again selected by a.A0().
            findViewById<carbon.widget.FrameLayout>(R.id.fl_create_account).setBackgroundColor((if (a.A0()) 0x26FFFFFF else 0x1AFFFFFF))

            findViewById<TextView>(R.id.tv_create_account).setTextColor(ContextCompat.getColor(this, R.color.login_btn_text_color))

            // When a.z0() is also true, the root turns transparent and the three provider labels
            // get one fixed text color.
            if (a.z0()) {
                findViewById<ConstraintLayout>(R.id.cl_root).setBackgroundColor(Color.TRANSPARENT)
                (0xFF181E27.toInt()).let {
                    findViewById<TextView>(R.id.tv_fb_login).setTextColor(it)
                    findViewById<TextView>(R.id.tv_google_login).setTextColor(it)
                    findViewById<TextView>(R.id.tv_email_login).setTextColor(it)
                }
            }
        }

        // Kind 1 makes the back arrow behave like the system back press.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(MainLoginClickListener(1, this))

        val facebookLoginHandler =
            FacebookLoginHandler(
                this,
                object : SocialLoginCallback {
                    override fun onSuccess(jsonObject: JSONObject?, accessToken: AccessToken?) {
                        // A null profile skips registration entirely: the shared activity
                        // reference is cleared and an error toast is shown.
                        if (jsonObject == null) {
                            activeActivity = null
                            x_2.c(R.string.crash_error_occurred)
                            return
                        }
                        // On registration success, the Facebook login event is sent, a success
                        // toast is shown and the screen closes. On failure, activeActivity is
                        // cleared and only an error toast appears.
                        UserHelper(
                            object : UserHelper.LoginCallback {
                                override fun onSucceeded() {
                                    GAEventSendUtil.sendLoginEvent("Facebook")

                                    x_2.c(R.string.user_login_success)
                                    this@MainLoginActivity.finish()
                                }

                                override fun onFailed() {
                                    activeActivity = null
                                    x_2.c(R.string.crash_error_occurred)
                                }
                            }
                        ).apply {
                            try {
                                // optString does not throw on absent keys, so a partial profile
                                // still produces a payload.
                                val facebookId = jsonObject.optString("id")
                                // The three name fields pass through b.U(r.c(), ...) before use;
                                // the id and the email are taken as they arrive.
                                val firstName = b.U(r.c(), jsonObject.optString("first_name"))
                                val lastName = b.U(r.c(), jsonObject.optString("last_name"))
                                val email = jsonObject.optString("email")
                                val userName = b.U(r.c(), jsonObject.optString("name"))

                                // The local User carries the Facebook id as userId and accountType
                                // 1, with the avatar URL derived from that same id.
                                val user = User().apply {
                                    userId = facebookId
                                    this.firstName = firstName
                                    this.lastName = lastName
                                    accountType = 1
                                    avatar = "https://graph.facebook.com/$facebookId/picture?type=large"
                                }

                                // Every payload value except "com" goes through a.S(value, null,
                                // 1). The payload, dataSource and user are wrapped in
                                // UserDataSourceFbRegister and passed to a.j1.
                                JSONObject().apply {
                                    put("facebook", a.S(facebookId, null, 1))
                                    put("firstName", a.S(firstName, null, 1))
                                    put("lastName", a.S(lastName, null, 1))
                                    put("email", a.S(email, null, 1))
                                    put("name", a.S(userName, null, 1))
                                    put("com", "android")
                                }.let { a.j1(UserDataSourceFbRegister(dataSource, it, user)) }
                            } catch (e: Exception) {
                                // Any exception while building the payload is reported as -1000
                                // through dataSource's callback; if no callback is set, nothing is
                                // reported.
                                dataSource.callback?.invoke(-1000)
                            }
                        }
                    }

                    // Cancel and error both clear activeActivity, matching the failure paths
                    // above.
                    override fun onCancel() {
                        activeActivity = null
                        x_2.c(R.string.app_cancel)
                    }

                    override fun onError(error: FacebookException) {
                        activeActivity = null
                        x_2.c(R.string.crash_error_occurred)
                    }
                }
            )
        findViewById<carbon.widget.FrameLayout>(R.id.ll_fb_login)
            .setOnClickListener(
                FacebookLoginClickListener(
                    findViewById<carbon.widget.FrameLayout>(R.id.ll_fb_login),
                    this,
                    facebookLoginHandler
                )
            )

        // The web client id is chosen by build type: "release" builds use the first id, all other
        // build types use the second.
        val googleLoginHandler =
            GoogleLoginHandler(
                if (BuildConfig.BUILD_TYPE == "release") {
                    "YOUR_RELEASE_WEB_CLIENT_ID.apps.googleusercontent.com"
                } else {
                    "YOUR_DEBUG_WEB_CLIENT_ID.apps.googleusercontent.com"
                },
                this,
                object : GoogleLoginCallback {
                    // Unlike the Facebook path, the Google callbacks never touch activeActivity;
                    // they dismiss the progress dialog the click showed.
                    override fun onSuccess(account: GoogleSignInAccount) {
                        UserHelper(
                            object : UserHelper.LoginCallback {
                                override fun onSucceeded() {
                                    progressDialog?.dismiss()

                                    GAEventSendUtil.sendLoginEvent("Google")

                                    x_2.c(R.string.user_login_success)
                                    this@MainLoginActivity.finish()
                                }

                                override fun onFailed() {
                                    progressDialog?.dismiss()
                                    x_2.c(R.string.crash_error_occurred)
                                }
                            }
                        ).apply {
                            try {
                                // The email is extracted once because it is used both in the
                                // payload and as a separate argument to
                                // UserDataSourceGoogleRegister.
                                val email = account.email ?: ""

                                JSONObject().apply {
                                    // Absent names, token or photo become empty strings. Names
                                    // additionally pass through b.U. The avatar is the only value
                                    // put in as-is, without a.S.
                                    put("firstName", a.S(b.U(r.c(), account.givenName ?: ""), null, 1))
                                    put("lastName", a.S(b.U(r.c(), account.familyName ?: ""), null, 1))
                                    put("email", a.S(email, null, 1))
                                    put("token", a.S(account.idToken ?: "", null, 1))
                                    put("avatar", account.photoUrl?.toString() ?: "")
                                    put("com", "android")
                                }.let { a.E1(UserDataSourceGoogleRegister(dataSource, it, email)) }
                            } catch (e: Exception) {
                                // Payload failures use the same -1000 code as the Facebook path.
                                dataSource.callback?.invoke(-1000)
                            }
                        }
                    }

                    override fun onError() {
                        progressDialog?.dismiss()
                        x_2.c(R.string.crash_error_occurred)
                    }

                    override fun onCanceled() {
                        progressDialog?.dismiss()
                        x_2.c(R.string.app_cancel)
                    }
                }
            )
        findViewById<carbon.widget.FrameLayout>(R.id.ll_google_login)
            .setOnClickListener(
                GoogleLoginClickListener(
                    findViewById<carbon.widget.FrameLayout>(R.id.ll_google_login),
                    this,
                    googleLoginHandler
                )
            )

        // Kind 2 (email login) and kind 0 (create account) both open EmailLoginActivity, differing
        // only in the boolean passed.
        findViewById<carbon.widget.FrameLayout>(R.id.ll_email_login).setOnClickListener(MainLoginClickListener(2, this))
        findViewById<carbon.widget.FrameLayout>(R.id.fl_create_account).setOnClickListener(MainLoginClickListener(0, this))
    }

    /** Facebook's login answers the activity; the login fragment hands it to the handler. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // If no fragment is attached under the shared tag, the safe cast yields null and nothing
        // is forwarded.
        super.onActivityResult(requestCode, resultCode, data)
        (supportFragmentManager.findFragmentByTag("SocialLoginFragment") as SocialLoginFragment?)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        /**
         * Held weakly so this static field does not keep an activity alive; readers must handle
         * both a null reference and a cleared referent.
         */
        @JvmField
        var activeActivity: WeakReference<Activity>? = null
    }

    class MainLoginClickListener(
        private val kind: Int,
        private val target: MainLoginActivity
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // Kinds 0 and 2 are the two EmailLoginActivity entries, and 1 is back.
            when (kind) {
                0 -> EmailLoginActivity.start(target, false)

                1 -> target.onBackPressed()

                2 -> EmailLoginActivity.start(target, true)

                else -> throw NullPointerException()
            }
        }
    }

    class FacebookLoginClickListener(
        private val view: View,
        private val activity: MainLoginActivity,
        private val handler: FacebookLoginHandler
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // When offline, only the no-internet toast is shown; neither the terms dialog nor the
            // login starts.
            if (!NetworkUtils.isConnected()) {
                x_2.c(org.ElvaNor.arch.R.string.app_no_internet)
                return
            }

            // Everything below runs only inside the listener given to showTermsPrivacyDialog, so
            // login begins after the user answers that dialog.
            UiUtils.showTermsPrivacyDialog(activity, DialogInterface.OnClickListener { _, _ ->
                if (a.z0()) {
                    // Only the element at index 1 of b.p() is stored. If b.p() has fewer than two
                    // elements, activeActivity keeps its previous value. The lambda parameter
                    // shadows the listener's activity field.
                    b.p().forEachIndexed { index, activity ->
                        if (index == 1) {
                            activeActivity = WeakReference(activity)
                        }
                    }
                }
                // NATIVE_WITH_FALLBACK uses the installed Facebook app when available, otherwise a
                // web login.
                handler.loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK)
                val permissions = arrayListOf("public_profile", "user_link", "email")
                val loginManager = handler.loginManager
                // Attach a headless fragment that receives the login result
                if (handler.fragment == null) {
                    val fragmentManager = handler.fragmentManager
                    // A fragment found by tag may have been created by the Google listener, so it
                    // is rebound to this handler before reuse.
                    var fragment = fragmentManager.findFragmentByTag("SocialLoginFragment")
                    if (fragment == null) {
                        val loginFragment = SocialLoginFragment()
                        fragment = loginFragment
                        loginFragment.loginHandler = handler
                        fragmentManager.beginTransaction().add(fragment, "SocialLoginFragment").commit()
                    } else {
                        try {
                            (fragment as SocialLoginFragment).loginHandler = handler
                            if (!fragment.isAdded) {
                                fragmentManager.beginTransaction().add(fragment, "SocialLoginFragment").commit()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    handler.fragment = fragment as SocialLoginFragment
                    // attached now: the sign-in below starts from it
                    handler.fragmentManager.executePendingTransactions()
                }
                // Rebinding on every click matters because both providers share the tagged
                // fragment. Example: a Google click creates it with the Google handler, and a
                // Facebook click then rebinds it. The next Google click finds handler.fragment
                // already set, so only this kind of line (378) restores the Google handler.
                handler.fragment!!.loginHandler = handler
                // requireActivity() throws if the fragment is not attached; the
                // pending-transaction flush above ensures a newly added fragment is attached here.
                loginManager.logInWithReadPermissions(handler.fragment!!.requireActivity(), permissions)
            }, null)
        }
    }

    class GoogleLoginClickListener(
        private val view: View,
        private val activity: MainLoginActivity,
        private val handler: GoogleLoginHandler
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // Same connectivity gate as the Facebook listener.
            if (!NetworkUtils.isConnected()) {
                x_2.c(org.ElvaNor.arch.R.string.app_no_internet)
                return
            }

            UiUtils.showTermsPrivacyDialog(activity, DialogInterface.OnClickListener { _, _ ->
                activity.progressDialog.showDialog()

                // Attach a headless fragment that receives the sign-in result
                if (handler.fragment == null) {
                    val fragmentManager = handler.fragmentManager
                    var fragment = fragmentManager.findFragmentByTag("SocialLoginFragment")
                    if (fragment == null) {
                        val loginFragment = SocialLoginFragment()
                        fragment = loginFragment
                        loginFragment.loginHandler = handler
                        fragmentManager.beginTransaction().add(fragment, "SocialLoginFragment").commit()
                    } else {
                        try {
                            (fragment as SocialLoginFragment).loginHandler = handler
                            if (!fragment.isAdded) {
                                fragmentManager.beginTransaction().add(fragment, "SocialLoginFragment").commit()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    handler.fragment = fragment as SocialLoginFragment
                    // attached now: the sign-in below starts from it
                    handler.fragmentManager.executePendingTransactions()
                }
                handler.fragment!!.loginHandler = handler
                // The sign-in intent starts from the fragment with request code 99; the result
                // comes back with that code.
                handler.fragment!!.startActivityForResult(handler.client.signInIntent, 99)
            }, null)
        }
    }
}
