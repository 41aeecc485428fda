package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import v.f.e;

/**
 * Fixes the superclass type parameters to Object keys and Drawable values.
 */
public final class zaj extends e<Object, Drawable> {
    public zaj() {
        super(10);
    }
}
