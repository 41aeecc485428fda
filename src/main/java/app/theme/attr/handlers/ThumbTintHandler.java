/*
 * Tints the thumb of a SeekBar with the color or selector named by the value. Only API 21 and up
 * are handled; unknown names and other views are ignored.
 */
package app.theme.attr.handlers;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.SeekBar;

import app.theme.attr.AttributeHandler;

public class ThumbTintHandler extends AttributeHandler {
    public ThumbTintHandler() {
        super("thumbTint");
    }

    @Override
    public void apply(View view, String value) {
        Context context = view.getContext();
        Resources resources = view.getResources();
        int resId = resources.getIdentifier(value, "color", context.getPackageName());
        if (resId != 0) {
            // setThumbTintList exists only from Lollipop, so on older versions the thumb is left
            // as is.
            if (view instanceof SeekBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A selector resource gives per-state thumb colors, while a plain color tints
                // every state the same way.
                android.content.res.ColorStateList colorStateList = resources.getColorStateList(resId);
                ((SeekBar) view).setThumbTintList(colorStateList);
            }
        }
    }

    @Override
    public String resolveName(String value, Resources resources) {
        return resolveEntryName(value, resources);
    }
}
