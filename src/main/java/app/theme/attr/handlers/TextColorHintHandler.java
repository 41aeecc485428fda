/*
 * Sets the hint text color of an EditText or an ExpandTextInputLayout from a color or selector
 * resource name. Empty values, unknown names and other view types are ignored.
 */
package app.theme.attr.handlers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.ElvaNor.arch.view.ExpandTextInputLayout;

import app.theme.attr.AttributeHandler;

public class TextColorHintHandler extends AttributeHandler {
    public TextColorHintHandler() {
        super("textColorHint");
    }

    @Override
    public void apply(View view, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        Context context = view.getContext();
        Resources resources = view.getResources();
        int resId = resources.getIdentifier(value, "color", context.getPackageName());
        if (resId != 0) {
            // A view may match either type; each type is handled by its own check below.
            if (view instanceof EditText || view instanceof ExpandTextInputLayout) {
                try {
                    ColorStateList colorStateList = resources.getColorStateList(resId);
                    // If no list is returned, nothing is changed.
                    if (colorStateList == null) {
                        return;
                    }
                    // The two checks are separate ifs, so a view that matches both types gets both
                    // setters.
                    if (view instanceof EditText) {
                        ((EditText) view).setHintTextColor(colorStateList);
                    }
                    if (view instanceof ExpandTextInputLayout) {
                        ((ExpandTextInputLayout) view).setHintTextColor(colorStateList);
                    }
                } catch (Exception ex) {
                    // Any failure while reading or applying the colors is printed, and the hint
                    // keeps its old color.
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
