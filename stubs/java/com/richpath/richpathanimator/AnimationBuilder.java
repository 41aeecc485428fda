// Stand-in for RichPath's path animator (com.richpath.richpathanimator), with only the members the app calls.
package com.richpath.richpathanimator;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import com.richpath.RichPath;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a {@link RichPathAnimator}: float properties of some paths animated together. The
 * steps of one animator run one after another.
 */
public class AnimationBuilder {

    public final RichPathAnimator richPathAnimator;
    public final RichPath[] paths;
    /** One animator per path and property. */
    public final List<ValueAnimator> animators = new ArrayList<>();
    /** Used by the animators made from here on. */
    public long duration = 300L;
    public long startDelay = 0L;

    public AnimationBuilder(RichPathAnimator richPathAnimator, RichPath[] paths) {
        this.richPathAnimator = richPathAnimator;
        this.paths = paths;
    }

    /** Animates the float property of that name (a setter on RichPath) through the values. */
    public AnimationBuilder property(String name, float... values) {
        for (RichPath path : paths) {
            if (path == null) continue;
            ObjectAnimator animator = ObjectAnimator.ofFloat(path, name, values);
            animator.setDuration(duration);
            animator.setStartDelay(startDelay);
            animators.add(animator);
        }
        return this;
    }

    /** A new step for the given paths that starts when this one has ended. */
    public AnimationBuilder thenAnimate(RichPath... paths) {
        AnimationBuilder next = new AnimationBuilder(richPathAnimator, paths);
        richPathAnimator.animationBuilders.add(next);
        return next;
    }
}
