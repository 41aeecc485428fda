package app.download;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import z.d.a.l.j;
import z.d.a.l.n;
import z.d.a.l.p.i_2;
import z.d.a.p.f;

/**
 * Each override delegates to f and casts the result, so chained option calls keep the
 * GlideRequestOptions type. The casts rely on f returning this instance or another
 * GlideRequestOptions.
 */
public final class GlideRequestOptions extends f implements Cloneable {
    @Override
    public z.d.a.p.a E(boolean flag) {
        return (GlideRequestOptions) super.E(flag);
    }

    /**
     * Merges the given options into this instance through b. Used to turn a plain option object
     * into this type.
     */
    public GlideRequestOptions applyOptions(z.d.a.p.a<?> options) {
        return (GlideRequestOptions) super.b(options);
    }

    @Override
    public z.d.a.p.a b(z.d.a.p.a options) {
        return (GlideRequestOptions) super.b(options);
    }

    /**
     * Copies through f_3, so the clone is a GlideRequestOptions rather than a bare Object.clone
     * result.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (GlideRequestOptions) super.f_3();
    }

    @Override
    public z.d.a.p.a e() {
        return (GlideRequestOptions) super.e();
    }

    @Override
    public z.d.a.p.a f_3() {
        return (GlideRequestOptions) super.f_3();
    }

    @Override
    public z.d.a.p.a g(Class cl) {
        return (GlideRequestOptions) super.g(cl);
    }

    @Override
    public z.d.a.p.a h(i_2 strategy) {
        return (GlideRequestOptions) super.h(strategy);
    }

    @Override
    public z.d.a.p.a i(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.i(strategy);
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
    public z.d.a.p.a l() {
        return (GlideRequestOptions) super.l();
    }

    @Override
    public z.d.a.p.a m() {
        return (GlideRequestOptions) super.m();
    }

    @Override
    public z.d.a.p.a n() {
        return (GlideRequestOptions) super.n();
    }

    @Override
    public z.d.a.p.a p(int width, int height) {
        return (GlideRequestOptions) super.p(width, height);
    }

    @Override
    public z.d.a.p.a q(int i) {
        return (GlideRequestOptions) super.q(i);
    }

    @Override
    public z.d.a.p.a r(Drawable drawable) {
        return (GlideRequestOptions) super.r(drawable);
    }

    @Override
    public z.d.a.p.a s(Priority priority) {
        return (GlideRequestOptions) super.s(priority);
    }

    @Override
    public z.d.a.p.a v(j option, Object value) {
        return (GlideRequestOptions) super.v(option, value);
    }

    @Override
    public z.d.a.p.a w(z.d.a.l.i_2 key) {
        return (GlideRequestOptions) super.w(key);
    }

    @Override
    public z.d.a.p.a x(boolean skip) {
        return (GlideRequestOptions) super.x(skip);
    }

    /**
     * Calls z with true rather than super.y.
     */
    @Override
    public z.d.a.p.a y(n transformation) {
        return (GlideRequestOptions) z(transformation, true);
    }
}
