package app.login.social;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import z.h.h;
import z.h.z.k;

public class ProfileFetchCallback implements z.h.f<k> {
    public final FacebookLoginHandler loginHandler;

    public ProfileFetchCallback(FacebookLoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    @Override
    public void a(k login) {
        AccessToken accessToken = login.a;
        // Queries the "me" node with the token from this login.
        GraphRequest request = new GraphRequest(accessToken, "me", null, null,
                new h(new ProfileRequestCallback(this, login)));
        Bundle parameters = new Bundle();
        // The Graph request returns only the fields listed here, so a new profile field must be
        // added to this string.
        String str = "id,first_name,last_name,email,name";
        parameters.putString("fields", str);
        request.f = parameters;
        request.e();
    }
}
