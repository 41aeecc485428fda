/*
 * Looks up a color resource by name and sets it as the solid fill of a BadgeView. Other view
 * types, and names with no matching color resource, are ignored.
 */
package app.theme.attr.handlers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import carbon.custom.BadgeView;

import app.theme.attr.AttributeHandler;

/**
 * 处理角标实心
 */
public class BadgeSolidColorHandler extends AttributeHandler {
    public BadgeSolidColorHandler() {
        super("bv_solid_color");
    }

    @Override
    public void apply(View view, String value) {
        Context context = view.getContext();
        Resources resources = view.getResources();
        // getIdentifier returns 0 for an unknown name, so the update is skipped instead of
        // throwing.
        int resId = resources.getIdentifier(value, "color", context.getPackageName());
        if (resId != 0) {
            // Badge solid color
            if (view instanceof BadgeView) {
                BadgeView badgeView = (BadgeView) view;
                // getColor(int) without a theme reads the color as it is defined in the current
                // resources.
                int colorPrimary = resources.getColor(resId);
                badgeView.setSolidColor(colorPrimary);
            }
        }
    }
}
