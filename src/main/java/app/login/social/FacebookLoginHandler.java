package app.login.social;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import org.lorsavan.sociallogin.SocialLoginFragment;

public class FacebookLoginHandler implements SocialActivityResultListener {

    public SocialLoginCallback callback;
    public SocialLoginFragment fragment;
    public CallbackManager callbackManager;
    public FragmentManager fragmentManager;
    public LoginManager loginManager;

    public FacebookLoginHandler(FragmentActivity activity, SocialLoginCallback callback) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        this.callbackManager = CallbackManager.Factory.create();
        this.loginManager = LoginManager.getInstance();
        this.fragmentManager = fragmentManager;
        this.callback = callback;

        FacebookSdk.fullyInitialize();
        // Register the login callback under the login request code. The login result arrives
        // under it; handleActivityResult must be called with it for the callback to run.
        ProfileFetchCallback profileCallback = new ProfileFetchCallback(this);
        loginManager.registerCallback(callbackManager, profileCallback);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The callbacks registered on this manager come first, then those registered statically.
        // Codes found in neither are ignored.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
