/*
 * Sets an ImageView's image from a drawable name and picks the loader by the drawable the view
 * currently shows. A current drawable whose class name contains "vector" is reloaded by id through
 * AppCompatResources. Any other drawable, or no drawable at all, goes through loadDrawable with
 * its color fallback.
 */
package app.theme.attr.handlers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import app.theme.attr.AttributeHandler;

public class SrcCompatHandler extends AttributeHandler {
    public SrcCompatHandler() {
        super("srcCompat");
    }

    @Override
    public void apply(View view, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        Context context = view.getContext();
        Resources resources = view.getResources();
        if (view instanceof ImageView) {
            Drawable drawable = null;
            ImageView imageView = (ImageView) view;
            Drawable imageViewDrawable = imageView.getDrawable();
            // check if ImageView drawable type
            if (imageViewDrawable != null) {
                // Lowercasing the full class name lets "vector" match names such as VectorDrawable
                // and VectorDrawableCompat.
                String className = imageViewDrawable.getClass().getName().toLowerCase();
                if (className.contains("vector")) {
                    int resId = resources.getIdentifier(value, "drawable", context.getPackageName());
                    // In the vector branch an unknown name leaves drawable null, with no color
                    // fallback, so the image stays unchanged.
                    if (resId != 0) {
                        // AppCompatResources can inflate vector drawables on API levels where the
                        // platform loader cannot.
                        drawable = AppCompatResources.getDrawable(context, resId);
                    }
                }else {
                    drawable = loadDrawable(context, value);
                }
            }else {
                drawable = loadDrawable(context, value);
            }

            if (drawable != null) {
                // Reference check: the image is only replaced when a different drawable object was
                // loaded.
                if (imageView.getDrawable() != drawable) {
                    imageView.setImageDrawable(drawable);
                }
            }
        }
    }

    @Override
    public String resolveName(String value, Resources resources) {
        return resolveEntryName(value, resources);
    }
}
