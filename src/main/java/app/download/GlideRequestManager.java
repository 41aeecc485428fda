package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import z.d.a.c;
import z.d.a.g;
import z.d.a.h;
import z.d.a.m.l;
import z.d.a.m.q;

/**
 * Hands out GlideRequestBuilder instances so requests keep the typed builder.
 */
public class GlideRequestManager extends h {
    public GlideRequestManager(c glide, l lifecycle, q requestTracker, Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    @Override
    public g d(Class cl) {
        return new GlideRequestBuilder<>(i, this, cl, j);
    }

    @Override
    public GlideRequestBuilder<Bitmap> f() {
        // Bitmap builders get this manager's s options applied on creation.
        return (GlideRequestBuilder<Bitmap>) d(Bitmap.class).G_2(s);
    }

    @Override
    public GlideRequestBuilder<Drawable> k() {
        return (GlideRequestBuilder<Drawable>) super.k();
    }

    public GlideRequestBuilder<Drawable> loadString(String str) {
        return (GlideRequestBuilder<Drawable>) k().R(str);
    }

    /**
     * The stored options are always a GlideRequestOptions. Any other f is first merged into a new
     * one.
     */
    @Override
    public void o(z.d.a.p.f options) {
        if (options instanceof GlideRequestOptions) {
            super.o(options);
        } else {
            super.o(new GlideRequestOptions().applyOptions(options));
        }
    }
}
