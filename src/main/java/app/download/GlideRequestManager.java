/*
 * Makes Glide hand out GlideRequestBuilder in place of the plain builder, and stores this
 * manager's default options as GlideRequestOptions. The as override creates every typed builder.
 * Because the base class's asBitmap and asDrawable go through as, their casts to
 * GlideRequestBuilder hold.
 */
package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestTracker, Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> cl) {
        return new GlideRequestBuilder<>(glide, this, cl, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        // Bitmap builders get the bitmap decode options on creation.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    /**
     * Shortcut for asDrawable().load(str), giving a Drawable request that starts from this
     * manager's default options.
     */
    public GlideRequestBuilder<Drawable> loadString(String str) {
        return (GlideRequestBuilder<Drawable>) asDrawable().load(str);
    }

    /**
     * The stored options are always a GlideRequestOptions. Any other RequestOptions is first merged
     * into a new one.
     */
    @Override
    protected synchronized void setRequestOptions(RequestOptions options) {
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            // Merging onto a fresh default instance keeps the options the caller set and changes
            // only the runtime type.
            super.setRequestOptions(new GlideRequestOptions().applyOptions(options));
        }
    }
}
