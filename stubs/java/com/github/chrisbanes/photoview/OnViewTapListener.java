// Stand-in for the PhotoView library (com.github.chrisbanes.photoview.OnViewTapListener), with only the members the app calls.
package com.github.chrisbanes.photoview;

import android.view.View;

/** Hears a single tap on the view, at view coordinates. */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
