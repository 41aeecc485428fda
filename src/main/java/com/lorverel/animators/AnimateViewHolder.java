/*
 * Base view holder whose subclasses define how their item animates when added or removed, by
 * configuring the animator they are given.
 */
package com.lorverel.animators;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewPropertyAnimatorCompat;

public abstract class AnimateViewHolder extends RecyclerView.ViewHolder {

    protected AnimateViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void animateAdd(ViewPropertyAnimatorCompat animator);

    public abstract void animateRemove(ViewPropertyAnimatorCompat animator);

}
