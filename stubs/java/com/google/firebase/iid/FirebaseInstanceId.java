// Stand-in for Firebase's instance id (push service; this project has no Firebase project configuration, so the served
// class can't start), with only the members the app calls: a token made on this device, and deleted on request.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** This install's push token, made on first use. */
    public synchronized String getToken() {
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        return token;
    }

    /** Forgets the token; the next one is new. */
    public synchronized void deleteInstanceId() {
        token = null;
    }
}
