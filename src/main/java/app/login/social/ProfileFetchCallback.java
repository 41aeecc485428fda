/*
 * Receives the Facebook login result. On success it asks the Graph API for the user's profile
 * asynchronously, and ProfileRequestCallback delivers the outcome. Cancel and error go straight to
 * the handler's SocialLoginCallback, read at the moment each event fires.
 */
package app.login.social;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

public class ProfileFetchCallback implements FacebookCallback<LoginResult> {
    public final FacebookLoginHandler loginHandler;

    public ProfileFetchCallback(FacebookLoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    @Override
    public void onSuccess(LoginResult login) {
        AccessToken accessToken = login.getAccessToken();
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new ProfileRequestCallback(this, login));
        Bundle parameters = new Bundle();
        // The Graph request returns only these profile fields.
        String str = "id,first_name,last_name,email,name";
        parameters.putString("fields", str);
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        // Nothing happens on cancel or error while the handler has no callback set.
        if (loginHandler.callback != null) loginHandler.callback.onCancel();
    }

    @Override
    public void onError(FacebookException error) {
        if (loginHandler.callback != null) loginHandler.callback.onError(error);
    }
}
