/*
 * Sets a view's background from a drawable or color resource name through loadDrawable, restoring
 * padding on API 16. On a theme change it instead sets a solid background color built from the
 * theme and the stored resource id.
 */
package app.theme.attr.handlers;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import app.theme.attr.AttributeHandler;

public class BackgroundHandler extends AttributeHandler {
    public BackgroundHandler() {
        super("background");
    }

    @Override
    public void apply(View view, String value) {
        if (view == null || TextUtils.isEmpty(value)) {
            return;
        }

        Drawable drawable = loadDrawable(view.getContext(), value);
        // This is a reference comparison, so it only skips the update when the very same drawable
        // object is already set.
        if (drawable != null && view.getBackground() != drawable) {
            // Padding is read before setBackground because setting a background can replace it
            // with the drawable's own padding.
            final int left = view.getPaddingLeft();
            final int top = view.getPaddingTop();
            final int right = view.getPaddingRight();
            final int bottom = view.getPaddingBottom();

            view.setBackground(drawable);

            // 16 bug
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                view.setPadding(left, top, right, bottom);
            }
        }
    }

    @Override
    public void applyTheme(View view, int resId, Resources.Theme theme, int attrColor) {
        // This ignores attrColor and replaces any drawable background with a flat color.
        view.setBackgroundColor(v.a0.b.t(theme, resId));
    }

    @Override
    public String resolveName(String value, Resources resources) {
        return resolveEntryName(value, resources);
    }
}
