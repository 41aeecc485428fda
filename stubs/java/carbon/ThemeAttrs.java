// Stand-in for the Carbon library (carbon.ThemeAttrs), with only the members the app calls.
package carbon;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeAttrs {

    private ThemeAttrs() {
    }

    /**
     * Resolves a colour attribute of the context's theme, following a reference to a colour
     * resource; an attribute the theme lacks gives 0.
     */
    public static int getColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.resourceId != 0 && value.type < TypedValue.TYPE_FIRST_COLOR_INT) {
            return context.getResources().getColor(value.resourceId, context.getTheme());
        }
        return value.data;
    }
}
