package app.support;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.core.graphics.ColorUtils;

/**
 * Color helpers for the theme handlers.
 */
public class ActivityUtils {

    /**
     * The color with its alpha set to alpha (0..1) of full opacity, e.g. 0.3f gives 77.
     */
    public static int withAlpha(int color, float alpha) {
        return ColorUtils.setAlphaComponent(color, Math.round(alpha * 255));
    }

    /**
     * The color state list that the theme attribute attrId resolves to in theme.
     */
    public static ColorStateList getColorStateList(Resources.Theme theme, int attrId) {
        TypedArray array = theme.obtainStyledAttributes(new int[]{attrId});
        try {
            return array.getColorStateList(0);
        } finally {
            array.recycle();
        }
    }
}
