package com.lorverel.animators;

import androidx.recyclerview.widget.RecyclerView;

import v.i.i.x_2;

public abstract class AnimateViewHolder extends RecyclerView.ViewHolder {

    protected AnimateViewHolder() {
        super(null);
    }

    /**
     * Subclasses run their add and remove animations on the animator they receive.
     */
    public abstract void animateAdd(x_2 animator);

    public abstract void animateRemove(x_2 animator);

}
