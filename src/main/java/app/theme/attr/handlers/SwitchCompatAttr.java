/*
 * Tints a SwitchCompat's thumb and track with two-state color lists built from app color
 * resources, ignoring the attribute value. The checked state uses the main color, and the
 * unchecked state uses button1 for the thumb and text1 for the track.
 */
package app.theme.attr.handlers;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.widget.SwitchCompat;

import org.ElvaNor.arch.R;

import app.view2.ActivityUtils;
import app.theme.attr.AttributeHandler;
import app.view2.AppUtils;

public class SwitchCompatAttr extends AttributeHandler {

    public SwitchCompatAttr() {
        super("SwitchCompat");
    }

    @Override
    public void apply(View view, String value) {
        // Only the track drawable is null-checked, and views that are not SwitchCompat are
        // skipped.
        if (view instanceof SwitchCompat && ((SwitchCompat) view).getTrackDrawable() != null) {
            int color = AppUtils.getColor(R.color.main);
            // A ColorStateList returns the first state set that matches. The empty set matches
            // every state, so it must stay last or the checked color would never be chosen.
            DrawableCompat.setTintList(((SwitchCompat) view).getThumbDrawable(), new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                    new int[]{color, AppUtils.getColor(R.color.button1)}));
            // The track uses the same two colors passed through ActivityUtils.withAlpha with 0.3f,
            // which gives a faded version behind the thumb.
            DrawableCompat.setTintList(((SwitchCompat) view).getTrackDrawable(), new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                    new int[]{ActivityUtils.withAlpha(color, 0.3f), ActivityUtils.withAlpha(AppUtils.getColor(R.color.text1), 0.3f)}));
        }
    }

    @Override
    public String resolveName(String attributeValue, Resources resources) {
        return resolveEntryName(attributeValue,resources);
    }
}
