// Stand-in for the Carbon library (carbon.view.MarginUtils), with only the members the app calls.
package carbon.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Changes one or all margins of a view whose layout params carry margins, and asks for a new
 * layout. Views without margin params are left alone.
 */
public final class MarginUtils {

    private MarginUtils() {
    }

    private static ViewGroup.MarginLayoutParams params(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp : null;
    }

    private static void apply(View view, ViewGroup.MarginLayoutParams lp) {
        view.setLayoutParams(lp);
    }

    public static void setMargins(View view, int margins) {
        ViewGroup.MarginLayoutParams lp = params(view);
        if (lp == null) return;
        lp.setMargins(margins, margins, margins, margins);
        lp.setMarginStart(margins);
        lp.setMarginEnd(margins);
        apply(view, lp);
    }

    public static void setMarginStart(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = params(view);
        if (lp == null) return;
        lp.setMarginStart(margin);
        apply(view, lp);
    }

    public static void setMarginEnd(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = params(view);
        if (lp == null) return;
        lp.setMarginEnd(margin);
        apply(view, lp);
    }

    public static void setMarginLeft(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = params(view);
        if (lp == null) return;
        lp.leftMargin = margin;
        apply(view, lp);
    }

    public static void setMarginRight(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = params(view);
        if (lp == null) return;
        lp.rightMargin = margin;
        apply(view, lp);
    }

    public static void setMarginTop(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = params(view);
        if (lp == null) return;
        lp.topMargin = margin;
        apply(view, lp);
    }

    public static void setMarginBottom(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = params(view);
        if (lp == null) return;
        lp.bottomMargin = margin;
        apply(view, lp);
    }
}
