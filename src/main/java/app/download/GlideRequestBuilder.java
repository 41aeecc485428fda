package app.download;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;

import z.d.a.c;
import z.d.a.g;
import z.d.a.h;
import z.d.a.l.j;
import z.d.a.l.n;
import z.d.a.l.p.i_2;
import z.d.a.l.r.c.k;

/**
 * Every override delegates to g and casts back, so chains keep the GlideRequestBuilder type. The
 * casts assume the superclass returns this instance or one of this class.
 */
public class GlideRequestBuilder<TranscodeType> extends g<TranscodeType> implements Cloneable {
    public GlideRequestBuilder(Class<TranscodeType> transcodeClass, g<?> other) {
        super(other.L, other.J, transcodeClass, other.I);
        O = other.O;
        T = other.T;
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder<TranscodeType>) super.G_2(other);
    }

    public GlideRequestBuilder(c glide, h requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequestBuilder<TranscodeType> withOptions(z.d.a.p.a<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.G_2(options);
    }

    @Override
    public z.d.a.p.a b(z.d.a.p.a options) {
        return (GlideRequestBuilder<TranscodeType>) super.G_2(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> N(z.d.a.p.e<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.N(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Square size: override(200) is the same as overrideSize(200, 200).
     */
    public GlideRequestBuilder<TranscodeType> override(int size) {
        return (GlideRequestBuilder<TranscodeType>) p(size, size);
    }

    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(i_2 strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.h(strategy);
    }

    /**
     * A null format fails with NullPointerException before any option is set. The same format is
     * stored under two keys, k.f and z.d.a.l.r.g.h.a.
     */
    public GlideRequestBuilder<TranscodeType> withDecodeFormat(DecodeFormat format) {
        if (format == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return (GlideRequestBuilder<TranscodeType>) this.v(k.f, format).v(z.d.a.l.r.g.h.a, format);
    }

    /**
     * Returns a new File-typed builder made from this one, with V applied on top.
     */
    public g asFile() {
        return new GlideRequestBuilder<>(File.class, this).withOptions(V);
    }

    /**
     * Same path as R: the string goes through S.
     */
    public GlideRequestBuilder<TranscodeType> loadString(String path) {
        return (GlideRequestBuilder<TranscodeType>) this.S(path);
    }

    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequestBuilder<TranscodeType>) super.x(skip);
    }

    @Override
    public g F(z.d.a.p.e<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.F(listener);
    }

    @Override
    public g G_2(z.d.a.p.a<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.G_2(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> l() {
        return (GlideRequestBuilder<TranscodeType>) super.l();
    }

    public GlideRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.p(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> q(int i) {
        return (GlideRequestBuilder<TranscodeType>) super.q(i);
    }

    /**
     * File, Object and String loads all go through S. Integer loads go to super.P.
     */
    @Override
    public g O(File file) {
        return (GlideRequestBuilder<TranscodeType>) S(file);
    }

    @Override
    public g P(Integer integer) {
        return (GlideRequestBuilder<TranscodeType>) super.P(integer);
    }

    @Override
    public g Q(Object object) {
        return (GlideRequestBuilder<TranscodeType>) S(object);
    }

    @Override
    public g R(String s) {
        return (GlideRequestBuilder<TranscodeType>) S(s);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> r(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.r(drawable);
    }

    /**
     * Copies via the typed clone(), so the copy stays a GlideRequestBuilder.
     */
    @Override
    public z.d.a.p.a f_3() {
        return clone();
    }

    @Override
    public z.d.a.p.a g(Class cl) {
        return (GlideRequestBuilder<TranscodeType>) super.g(cl);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> w(z.d.a.l.i_2 key) {
        return (GlideRequestBuilder<TranscodeType>) super.w(key);
    }

    @Override
    public z.d.a.p.a h(i_2 strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.h(strategy);
    }

    @Override
    public z.d.a.p.a i(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.i(strategy);
    }

    /**
     * Sets B and returns this without calling the superclass.
     */
    @Override
    public z.d.a.p.a k() {
        B = true;
        return this;
    }

    @Override
    public z.d.a.p.a m() {
        return (GlideRequestBuilder<TranscodeType>) super.m();
    }

    @Override
    public z.d.a.p.a n() {
        return (GlideRequestBuilder<TranscodeType>) super.n();
    }

    @Override
    public z.d.a.p.a p(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.p(width, height);
    }

    @Override
    public z.d.a.p.a s(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.s(priority);
    }

    @Override
    public z.d.a.p.a v(j option, Object value) {
        return (GlideRequestBuilder<TranscodeType>) super.v(option, value);
    }

    @Override
    public z.d.a.p.a x(boolean skip) {
        return (GlideRequestBuilder<TranscodeType>) super.x(skip);
    }

    /**
     * Calls z with true rather than super.y.
     */
    @Override
    public z.d.a.p.a y(n transformation) {
        return (GlideRequestBuilder<TranscodeType>) z(transformation, true);
    }

    @Override
    public z.d.a.p.a E(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.E(flag);
    }
}
