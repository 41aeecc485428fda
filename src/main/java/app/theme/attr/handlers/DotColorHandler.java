/*
 * Sets the dot color of a DotTextView from a color resource name. Empty values, unknown names and
 * other view types are ignored, and any failure while reading the color is only logged.
 */
package app.theme.attr.handlers;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import org.ElvaNor.arch.view.DotTextView;

import app.theme.attr.AttributeHandler;
import app.view2.AppUtils;

public class DotColorHandler extends AttributeHandler {
    public DotColorHandler() {
        super("dot_color");
    }

    @Override
    public void apply(View view, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        Context context = view.getContext();
        Resources resources = view.getResources();
        // getIdentifier gives 0 for an unknown name, so no color is read in that case.
        int resId = resources.getIdentifier(value, "color", context.getPackageName());
        if (resId != 0) {
            if (view instanceof DotTextView) {
                try {
                    // The color is read through AppUtils, not through the view's resources. If
                    // that call throws, the stack trace is printed and the dot keeps its old
                    // color.
                    int resColor = AppUtils.getColor(resId);
                    ((DotTextView) view).setDotColor(resColor);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public String resolveName(String value, Resources resources) {
        return resolveEntryName(value, resources);
    }
}
