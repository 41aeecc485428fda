/*
 * Builds a Google sign-in client and turns the sign-in activity result into calls on a
 * GoogleLoginCallback. The constructor prepares the client from the activity and the server client
 * id. An activity result passed to handleActivityResult is matched by request code and sorted into
 * success, error or cancel. Each callback call is skipped while the callback field is null.
 */
package app.login.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import org.lorsavan.sociallogin.SocialLoginFragment;

public class GoogleLoginHandler implements SocialActivityResultListener {
    public GoogleLoginCallback callback;
    public SocialLoginFragment fragment;
    public GoogleSignInClient client;
    public FragmentManager fragmentManager;

    public GoogleLoginHandler(String tokenAuthServer, FragmentActivity activity, GoogleLoginCallback callback) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Requests email, account id, the "email" scope and an ID token for the server client id
        // given as tokenAuthServer.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestId().requestScopes(new Scope("email")).requestIdToken(tokenAuthServer).build();
        client = GoogleSignIn.getClient((Context) activity, gso);
        this.fragmentManager = fragmentManager;
        this.callback = callback;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 99 is the request code of the Google sign-in intent
        if (requestCode == 99) {
            // Result codes other than RESULT_OK and RESULT_CANCELED fall through both branches, so
            // no callback runs for them.
            if (resultCode == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // getResult throws ApiException when sign-in failed, which lands in the catch
                    // and reports onError; a null account is also treated as an error.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    if (account != null) {
                        if(callback != null) callback.onSuccess(account);
                    } else {
                        if(callback != null) callback.onError();
                    }
                } catch (Exception e) {
                    if(callback != null) callback.onError();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel counts as an error only when the intent carries an ApiException whose
                // status is not SIGN_IN_CANCELLED; missing data, no exception or the user-cancel
                // status all report onCanceled.
                Exception error = data != null ? GoogleSignIn.getSignedInAccountFromIntent(data).getException() : null;
                if (error instanceof ApiException
                        && ((ApiException) error).getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    if(callback != null) callback.onError();
                } else {
                    if(callback != null) callback.onCanceled();
                }
            }
        }
    }

}
