package app.login.social;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import org.lorsavan.sociallogin.SocialLoginFragment;

import z.h.y.g0_2;
import z.h.z.i_2;
import z.h.z.j;

public class FacebookLoginHandler implements SocialActivityResultListener {

    public SocialLoginCallback callback;
    public SocialLoginFragment fragment;
    public z.h.d callbackManager;
    public FragmentManager fragmentManager;
    public j loginManager;

    public FacebookLoginHandler(FragmentActivity activity, SocialLoginCallback callback) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        this.callbackManager = new CallbackManagerImpl();
        this.loginManager = j.b();
        this.fragmentManager = fragmentManager;
        this.callback = callback;

        z.h.g.q = Boolean.TRUE;
        // Register the login callback under the login request code
        ProfileFetchCallback profileCallback = new ProfileFetchCallback(this);
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        CallbackManagerImpl callbackManagerImpl = (CallbackManagerImpl) callbackManager;
        // The login result arrives under this request code. handleActivityResult must be called
        // with it for the callback below to run.
        int requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        i_2 loginCallback = new i_2(loginManager, profileCallback);
        g0_2.f(loginCallback, "callback");
        // Registered on this instance's map, which handleActivityResult checks before the static
        // one.
        callbackManagerImpl.a.put(requestCode, loginCallback);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Assumes callbackManager is still a CallbackManagerImpl; another type throws
        // ClassCastException.
        CallbackManagerImpl.a requestCallback = ((CallbackManagerImpl) callbackManager).a.get(requestCode);
        if (requestCallback != null) {
            requestCallback.a(resultCode, data);
        } else {
            // Fall back to the callbacks registered statically
            Integer key = requestCode;
            CallbackManagerImpl.a staticCallback;
            // The static map is shared by every instance, so it is read under the class lock.
            // Codes found in neither map are ignored.
            synchronized (CallbackManagerImpl.class) {
                staticCallback = CallbackManagerImpl.b.get(key);
            }
            if (staticCallback != null) {
                staticCallback.a(resultCode, data);
            }
        }
    }

}
