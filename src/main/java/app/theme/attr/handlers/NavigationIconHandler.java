/*
 * Replaces the navigation icon of an AppCompat Toolbar with the drawable or color named by the
 * value. Other views, and names that resolve to nothing, are ignored.
 */
package app.theme.attr.handlers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.theme.attr.AttributeHandler;

/**
 * Toolbar 的 navigationIcon （左边返回图标） 的处理器
 */
public class NavigationIconHandler extends AttributeHandler {
    public NavigationIconHandler() {
        super("navigationIcon");
    }

    @Override
    public void apply(View view, String value) {
        if (view instanceof Toolbar) {
            Context context = view.getContext();
            Drawable drawable = loadDrawable(context, value);
            // A null result from loadDrawable leaves the current icon in place.
            if (drawable != null) {
                ((Toolbar) view).setNavigationIcon(drawable);
            }
        }
    }

    @Override
    public String resolveName(String value, Resources resources) {
        return resolveEntryName(value, resources);
    }
}
