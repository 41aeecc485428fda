/*
 * A scrolling-view behaviour that runs the usual layout below an AppBarLayout and then moves two
 * specific descendants of the scrolling child, found by id, up by the app bar's bottom edge. It
 * repeats that shift whenever the dependency changes. Views the child does not contain are
 * skipped, and any exception during layout is printed rather than thrown.
 */
package org.ElvaNor.arch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import org.ElvaNor.arch.R;

public class FixChildPosScrollBehavior extends AppBarLayout.ScrollingViewBehavior {

    public FixChildPosScrollBehavior(){

    }

    public FixChildPosScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        try {
            super.layoutChild(parent, child, layoutDirection);

            // The first AppBarLayout among the child's dependencies is used; with none, no
            // translation is applied.
            List<View> dependency = parent.getDependencies(child);

            AppBarLayout appBarLayout = null;
            for (View view : dependency) {
                if (view instanceof AppBarLayout) {
                    appBarLayout = (AppBarLayout) view;
                    break;
                }
            }

            if (appBarLayout != null) {
                adjustChildren(child, appBarLayout);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // shifts these children up by the app bar's bottom edge
    public final void adjustChildren(View child, View dependency) {
        View homeChatContainer = child.findViewById(R.id.home_chat_container);
        if(homeChatContainer!=null){
            // Example: an app bar 200 tall with top -50 has its bottom at 150, so the view is
            // translated by -150.
            int dy = -(dependency.getHeight() + dependency.getTop());
            homeChatContainer.setTranslationY(dy);
        }

        View audioController = child.findViewById(R.id.audio_music_controller);
        if(audioController!=null){
            int dy = -(dependency.getHeight() + dependency.getTop());
            audioController.setTranslationY(dy);
        }
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        adjustChildren(child,dependency);
        // The translation is applied before super runs, so it uses the dependency's bounds as they
        // are at this call.
        super.onDependentViewChanged(parent, child, dependency);
        return false;
    }
}
