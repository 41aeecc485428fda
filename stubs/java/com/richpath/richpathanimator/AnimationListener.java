// Stand-in for RichPath's path animator (com.richpath.richpathanimator), with only the members the app calls.
package com.richpath.richpathanimator;

/** Told when a {@link RichPathAnimator} starts and when it has run to its end. */
public interface AnimationListener {
    void onStart();

    void onStop();
}
