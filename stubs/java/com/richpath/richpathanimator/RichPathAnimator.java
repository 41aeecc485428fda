// Stand-in for RichPath's path animator (com.richpath.richpathanimator), with only the members the app calls.
package com.richpath.richpathanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

/** Runs its steps one after another, the animators of each step together. */
public class RichPathAnimator {

    public final List<AnimationBuilder> animationBuilders = new ArrayList<>();
    public AnimationListener animationListener;
    private AnimatorSet animatorSet;

    public void start() {
        List<Animator> steps = new ArrayList<>();
        for (AnimationBuilder builder : animationBuilders) {
            AnimatorSet step = new AnimatorSet();
            step.playTogether(new ArrayList<Animator>(builder.animators));
            steps.add(step);
        }
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(steps);
        set.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (animationListener != null) animationListener.onStart();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a run that reached its end counts as stopped; cancel() stays silent.
                if (!cancelled && animationListener != null) animationListener.onStop();
            }
        });
        animatorSet = set;
        set.start();
    }

    public void cancel() {
        if (animatorSet != null) animatorSet.cancel();
    }

    public boolean isRunning() {
        return animatorSet != null && animatorSet.isRunning();
    }
}
