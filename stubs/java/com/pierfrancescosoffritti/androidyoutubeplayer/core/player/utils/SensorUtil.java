// Stand-in for SensorUtil of the app's copy of android-youtube-player (the published library has none), with only the members the app calls: it follows the device's rotation and tells its listener when the device turns to portrait (a) or to a landscape side (b).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class SensorUtil {
    /** Told when the device turns to portrait (a) or to a landscape side (b). */
    public interface a {
        void a();

        void b();
    }

    /** The screen orientation (ActivityInfo.SCREEN_ORIENTATION_*) that the device was last turned to. */
    public int i = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /** The device's last rotation in degrees, as OrientationEventListener gives it (-1 while unknown). */
    public int j = OrientationEventListener.ORIENTATION_UNKNOWN;

    private final a listener;
    private boolean landscape;

    /** Starts following the rotation; it stops when the context, a lifecycle owner, is destroyed. */
    public SensorUtil(Context context, a listener) {
        this.listener = listener;
        OrientationEventListener orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                onRotation(orientation);
            }
        };
        if (!orientationListener.canDetectOrientation()) return;
        orientationListener.enable();
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) orientationListener.disable();
            });
        }
    }

    private void onRotation(int degrees) {
        j = degrees;
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) return;
        int orientation;
        if (degrees >= 315 || degrees < 45) orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        else if (degrees < 135) orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        else if (degrees < 225) orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        else orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (orientation == i) return;
        i = orientation;
        boolean nowLandscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        if (nowLandscape) {
            landscape = true;
            listener.b();
        } else if (landscape) {
            landscape = false;
            listener.a();
        }
    }
}
