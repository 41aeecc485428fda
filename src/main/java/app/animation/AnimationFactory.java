/*
 * AnimationFactory subclasses k, sets two inherited fields in its constructor and overrides d and
 * g to return Animation objects. d wraps the animation made from template j0.d.e.a.q in an
 * AnimationSet. g fills a j0.d.e.e parameter object and passes it, with template p, to a j0.d.e.c
 * builder, whose result it returns.
 */
package app.animation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import j0.a.k;

public class AnimationFactory extends k {


    public AnimationFactory() {
        super.e_3 = 81;

        super.f= new ColorDrawable(Color.TRANSPARENT);

    }



    @Override
    public Animation d() {
        j0.d.e.a animationTemplate = j0.d.e.a.q;
        SparseArray<j0.d.e.d> animations = new SparseArray();
        // The key is the hash of the template's class description. Deleting before appending keeps
        // at most one entry per class, so here the array holds exactly one entry.
        int key = String.valueOf(animationTemplate.getClass()).hashCode();
        animations.delete(key);
        animations.append(key, animationTemplate);
        // Passing false lets each child keep its own interpolator. The fill flags below are raised
        // on the set whenever any child has them, so the set fills as its children do.
        AnimationSet set = new AnimationSet(false);
        if (animations != null) {
            for (int i = 0; i < animations.size(); i++) {
                Animation animation = animations.valueAt(i).a(true);
                if (animation.isFillEnabled())
                    set.setFillEnabled(true);
                if (animation.getFillBefore())
                    set.setFillBefore(true);
                if (animation.getFillAfter())
                    set.setFillAfter(true);
                set.addAnimation(animation);
            }
        }
        return set;
    }

    @Override
    public Animation g() {
        j0.d.e.c builder = new j0.d.e.c();
        builder.a(j0.d.e.a.p);
        j0.d.e.e params = new j0.d.e.e();
        params.n = 0.5f;
        params.m = 0.5f;
        params.p = 1f;
        params.o = 1f;
        params.r = true;
        params.q = true;
        params.d =.5f;
        params.e = 0f;
        builder.a(params);
        return builder.c();
    }


}
