/*
 * Looks up a color resource by name and sets it as the stroke color of a BadgeView. Other view
 * types, and names with no matching color resource, are ignored.
 */
package app.theme.attr.handlers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import carbon.custom.BadgeView;

import app.theme.attr.AttributeHandler;

/**
 * Badge stroke color
 */
public class BadgeStrokeColorHandler extends AttributeHandler {

    public BadgeStrokeColorHandler() {
        super("bv_stroke_color");
    }

    @Override
    public void apply(View view, String value) {
        Context context = view.getContext();
        Resources resources = view.getResources();
        // An unknown color name gives 0 here, so nothing is changed rather than throwing.
        int resId = resources.getIdentifier(value, "color", context.getPackageName());
        if (resId != 0) {
            // Badge stroke color
            if (view instanceof BadgeView) {
                BadgeView badgeView = (BadgeView) view;
                int colorPrimary = resources.getColor(resId);
                badgeView.setStrokeColor(colorPrimary);
            }
        }
    }
}
