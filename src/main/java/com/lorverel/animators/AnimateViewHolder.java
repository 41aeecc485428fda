package com.lorverel.animators;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewPropertyAnimatorCompat;

public abstract class AnimateViewHolder extends RecyclerView.ViewHolder {

    protected AnimateViewHolder() {
        super(null);
    }

    /**
     * Subclasses run their add and remove animations on the animator they receive.
     */
    public abstract void animateAdd(ViewPropertyAnimatorCompat animator);

    public abstract void animateRemove(ViewPropertyAnimatorCompat animator);

}
