/*
 * Replaces the divider drawable of a LinearLayout with the drawable or color named by the value;
 * other view types are ignored.
 */
package app.theme.attr.handlers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import app.theme.attr.AttributeHandler;

/**
 * 设置线性布局的分割线
 */
public class DividerHandler extends AttributeHandler {
    public DividerHandler() {
        super("divider");
    }

    @Override
    public void apply(View view, String value) {
        if (view instanceof LinearLayout) {
            Context context = view.getContext();
            Drawable drawable = loadDrawable(context, value);
            // If the name resolves to nothing, the current divider is kept.
            if (drawable == null) {
                return;
            }
            ((LinearLayout) view).setDividerDrawable(drawable);
        }
    }

    @Override
    public String resolveName(String value, Resources resources) {
        return resolveEntryName(value, resources);
    }
}
