/*
 * GoogleLoginHandler reports each Google sign-in result here: account, error or cancel.
 */
package app.login.social;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface GoogleLoginCallback {
    void onSuccess(GoogleSignInAccount account);
    void onError();
    void onCanceled();
}
