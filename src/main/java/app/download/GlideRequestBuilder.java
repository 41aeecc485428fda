/*
 * Gives Glide's RequestBuilder a subclass whose option and load calls return GlideRequestBuilder,
 * so a chain such as load(...).override(...).priority(...) never drops back to the base type.
 * Instances come from GlideRequestManager.as, which that manager's asBitmap and asDrawable also go
 * through, or from asFile, which rebuilds the request for File output. The class keeps no state of
 * its own. Each method hands off to RequestBuilder and casts the result, and the alias methods
 * withOptions, overrideSize, loadString and override(int) lead into the same superclass calls.
 */
package app.download;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Every override delegates to RequestBuilder and casts back, so chains keep the GlideRequestBuilder
 * type. The casts assume the superclass returns this instance or one of this class.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /** A builder for another resource class that takes over the model and options of other. */
    public GlideRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Called from GlideRequestManager.as for each new request, binding the builder to that manager
     * and to the resource class the request will produce.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Same call as apply(options). asFile uses it to lay the download-only options over what the
     * new builder took from this one.
     */
    public GlideRequestBuilder<TranscodeType> withOptions(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(listener);
    }

    /**
     * Copies through RequestBuilder.clone, so a variant can be configured from a shared starting
     * point without changing this builder.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Square target: override(100) asks for a 100 by 100 size through override(width, height)
     * below.
     */
    public GlideRequestBuilder<TranscodeType> override(int size) {
        return (GlideRequestBuilder<TranscodeType>) override(size, size);
    }

    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    /**
     * A null format fails with NullPointerException before any option is set. The same format is
     * stored for bitmap and GIF decoding, as format() does.
     */
    public GlideRequestBuilder<TranscodeType> withDecodeFormat(DecodeFormat format) {
        if (format == null) {
            throw new NullPointerException("Argument must not be null");
        }
        // format is not overridden in this class, so its base-typed result is cast back like the
        // other calls.
        return (GlideRequestBuilder<TranscodeType>) format(format);
    }

    /**
     * Returns a new File-typed builder made from this one, with the download-only options on top.
     */
    public GlideRequestBuilder<File> asFile() {
        // The model already set on this builder carries over, so calling this after load(url)
        // yields a File request for the same url.
        return new GlideRequestBuilder<>(File.class, this).withOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Same path as load(String).
     */
    public GlideRequestBuilder<TranscodeType> loadString(String path) {
        return load(path);
    }

    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    /**
     * Unlike override(size), width and height can differ: overrideSize(200, 100) asks for 200 wide
     * and 100 high through the same superclass call.
     */
    public GlideRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(int i) {
        // The int is a drawable resource id, shown while the load is still running.
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(i);
    }

    /**
     * File, Object, String and Integer loads all go through RequestBuilder.load.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> load(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer integer) {
        return (GlideRequestBuilder<TranscodeType>) super.load(integer);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object object) {
        return (GlideRequestBuilder<TranscodeType>) super.load(object);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String s) {
        return (GlideRequestBuilder<TranscodeType>) super.load(s);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> cl) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(cl);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key key) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    /**
     * Locks these options against further changes.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> lock() {
        return (GlideRequestBuilder<TranscodeType>) super.lock();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // Sets one typed option on the request. The compiler checks that the value type Y matches
        // the Option's type parameter.
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    /**
     * A required transformation, as RequestBuilder.transform makes it.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        // Like every other override here, the cast holds only because the superclass returns a
        // builder of this class.
        return (GlideRequestBuilder<TranscodeType>) super.useAnimationPool(flag);
    }
}
