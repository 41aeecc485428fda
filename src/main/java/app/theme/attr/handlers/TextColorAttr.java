/*
 * Sets a TextView's text color in two ways. apply looks up a color resource by name, and
 * applyTheme resolves a theme attribute id through ActivityUtils.getColorStateList. Non-TextView
 * views are ignored on both paths.
 */
package app.theme.attr.handlers;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.view2.ActivityUtils;
import app.theme.attr.AttributeHandler;

public class TextColorAttr extends AttributeHandler {

    public TextColorAttr() {
        super("textColor");
    }

    @Override
    public void apply(View view, String value) {
        if (!TextUtils.isEmpty(value)) {
            Resources res = view.getResources();
            int id = res.getIdentifier(value, "color", view.getContext().getPackageName());
            // Zero means no color resource has this name in the app package.
            if (id != 0 && view instanceof TextView) {
                // A failed color lookup is caught and printed, so the view keeps its previous
                // colors.
                try {
                    ColorStateList textColor = res.getColorStateList(id);
                    // This is a reference comparison, so it skips only when the very same list
                    // instance is already set. An equal but separate list is still applied.
                    if (textColor != null && ((TextView) view).getTextColors() != textColor) {
                        ((TextView) view).setTextColor(textColor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void applyTheme(View view, int id, Resources.Theme theme, int flag) {
        if (view instanceof TextView) {
            // The list comes from the given theme rather than from the view's resources.
            ColorStateList cl = ActivityUtils.getColorStateList(theme, id);
            ((TextView) view).setTextColor(cl);
        }
    }

    @Override
    public String resolveName(String attributeValue, Resources resources) {
        return resolveEntryName(attributeValue, resources);
    }

}
