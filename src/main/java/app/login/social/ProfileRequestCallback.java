package app.login.social;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

/**
 * Holds the ProfileFetchCallback and the LoginResult it received, for the Graph request; the
 * profile (null when the request failed) goes to the login callback with the login's token.
 */
public final class ProfileRequestCallback implements GraphRequest.GraphJSONObjectCallback {
    public final ProfileFetchCallback listener;
    public final LoginResult loginResult;

    public ProfileRequestCallback(ProfileFetchCallback listener, LoginResult loginResult) {
        this.listener = listener;
        this.loginResult = loginResult;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        if (listener.loginHandler.callback != null) {
            listener.loginHandler.callback.onSuccess(object, loginResult.getAccessToken());
        }
    }
}
