package app.login.social;

import com.facebook.GraphRequest;

import z.h.z.k;

/**
 * Holds the ProfileFetchCallback and the k it received, for the Graph request.
 */
public final class ProfileRequestCallback implements GraphRequest.d {
    public final ProfileFetchCallback listener;
    public final k loginResult;

    public ProfileRequestCallback(ProfileFetchCallback listener, k loginResult) {
        this.listener = listener;
        this.loginResult = loginResult;
    }

}
