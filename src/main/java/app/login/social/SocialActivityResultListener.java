/*
 * Both login handlers take activity results through this, filtering by request code.
 */
package app.login.social;

import android.content.Intent;

public interface SocialActivityResultListener {
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
