/*
 * Replaces a progress bar's progress drawable with one loaded by resource name, and leaves the
 * view alone when the value is empty or loads nothing. For a SeekBar the old drawable's bounds are
 * kept.
 */
package app.theme.attr.handlers;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import app.theme.attr.AttributeHandler;

public class ProgressDrawableAttr extends AttributeHandler {

    public ProgressDrawableAttr() {
        super("progressDrawable");
    }

    @Override
    public void apply(View view, String value) {
        if (!TextUtils.isEmpty(value)) {
            Drawable drawable = loadDrawable(view.getContext(), value);
            if (drawable == null) return;
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                // Bounds are read from the current drawable before it is swapped, so the new one
                // takes the same rectangle right away instead of waiting for the next layout.
                Rect bounds = seekBar.getProgressDrawable().getBounds();
                seekBar.setProgressDrawable(drawable);
                seekBar.getProgressDrawable().setBounds(bounds);
            } else {
                ((ProgressBar) view).setProgressDrawable(drawable);
            }
        }
    }

    @Override
    public String resolveName(String attributeValue, Resources resources) {
        return resolveEntryName(attributeValue, resources);
    }
}
