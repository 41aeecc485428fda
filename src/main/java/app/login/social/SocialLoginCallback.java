/*
 * ProfileRequestCallback calls onSuccess with the Graph profile and token; ProfileFetchCallback
 * calls onCancel and onError.
 */
package app.login.social;

import com.facebook.AccessToken;
import com.facebook.FacebookException;

import org.json.JSONObject;

public interface SocialLoginCallback {
    void onSuccess(JSONObject userProfile, AccessToken accessToken);
    void onCancel();
    void onError(FacebookException error);
}
