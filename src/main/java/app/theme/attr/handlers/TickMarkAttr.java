/*
 * Sets a SeekBar's tick mark drawable, loaded by resource name, and ignores empty values and
 * drawables that fail to load.
 */
package app.theme.attr.handlers;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.theme.attr.AttributeHandler;

public class TickMarkAttr extends AttributeHandler {

    public TickMarkAttr() {
        super("tickMark");
    }

    @Override
    public void apply(View view, String value) {
        if (view instanceof SeekBar && !TextUtils.isEmpty(value)) {
            Drawable drawable = loadDrawable(view.getContext(), value);
            if (drawable == null) return;
            // setTickMark is available from API 24 (N). On older devices the drawable is loaded
            // and then dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((SeekBar) view).setTickMark(drawable);
            }
        }
    }

    @Override
    public String resolveName(String attributeValue, Resources resources) {
        return resolveEntryName(attributeValue, resources);
    }
}
