/*
 * Looks up a color resource by name and sets it as the tint of a TintView, then schedules a
 * redraw. Other views and unknown names are ignored.
 */
package app.theme.attr.handlers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import carbon.view.TintView;

import app.theme.attr.AttributeHandler;

public class TintHandler extends AttributeHandler {
    public TintHandler() {
        super("carbon_tint");
    }

    @Override
    public void apply(View view, String value) {
        Context context = view.getContext();
        Resources resources = view.getResources();
        // carbon_tint color
        int resId = resources.getIdentifier(value, "color", context.getPackageName());
        if (resId != 0){
            if (view instanceof TintView) {
                TintView tintView = (TintView) view;
                int colorTint = resources.getColor(resId);
                tintView.setTint(colorTint);
                // postInvalidate schedules the redraw from any thread so the new tint shows.
                view.postInvalidate();
            }
        }
    }
}
