// Stand-in for the Carbon library (carbon.drawable.ripple.RippleDrawable), with only the members the app calls.
package carbon.drawable.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * A framework ripple that remembers its Carbon style and whether it spreads from the view's
 * centre instead of the touch point. Borderless ripples have no mask and may draw outside the
 * view; the others stay inside it.
 */
public class RippleDrawable extends android.graphics.drawable.RippleDrawable {

    public enum Style {
        Over, Background, Borderless
    }

    private final Style style;
    private final boolean centered;

    public RippleDrawable(ColorStateList color, Style style, boolean centered, int radius) {
        super(color, null, style == Style.Borderless ? null : new ColorDrawable(Color.WHITE));
        this.style = style;
        this.centered = centered;
        if (radius > 0) setRadius(radius);
    }

    /** A ripple of that colour for the view. */
    public static RippleDrawable create(ColorStateList color, Style style, View view, boolean centered, int radius) {
        RippleDrawable ripple = new RippleDrawable(color, style, centered, radius);
        ripple.setCallback(view);
        return ripple;
    }

    public Style getStyle() {
        return style;
    }

    public boolean isCentered() {
        return centered;
    }

    @Override
    public void setHotspot(float x, float y) {
        if (centered) {
            super.setHotspot(getBounds().exactCenterX(), getBounds().exactCenterY());
        } else {
            super.setHotspot(x, y);
        }
    }
}
