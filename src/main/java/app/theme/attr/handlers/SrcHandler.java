/*
 * Replaces an ImageView's image with the drawable or color named by the value through
 * loadDrawable. Other view types, and names that resolve to nothing, are ignored.
 */
package app.theme.attr.handlers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.theme.attr.AttributeHandler;

/**
 * 设置 ImageView 的 src 图片
 * see {@link ImageView#setImageDrawable(Drawable)}
 *
 */
public class SrcHandler extends AttributeHandler {

    public SrcHandler() {
        super("src");
    }

    @Override
    public void apply(View view, String value) {
        if (view instanceof ImageView) {
            Context context = view.getContext();
            Drawable drawable = loadDrawable(context, value);
            if (drawable != null) {
                ImageView imageView = (ImageView) view;
                // Reference comparison, so a freshly loaded drawable normally replaces the current
                // one.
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
