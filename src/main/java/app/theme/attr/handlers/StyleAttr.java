/*
 * Applies a named style resource to a view at runtime. It reads the style's background and
 * drawable tint through styleAttrs, then, for text views, the text appearance and an RTL typeface.
 * resolveName strips the leading reference marker so apply receives the bare style name.
 */
package app.theme.attr.handlers;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.common.FontHelper;
import app.common.LocaleUtil;
import app.theme.attr.AttributeHandler;

public class StyleAttr extends AttributeHandler {
    /**
     * The order matters because apply reads index 0 as the background and index 1 as the drawable
     * tint. Reordering the array breaks both lookups.
     */
    public static int[] styleAttrs = {
            android.R.attr.background, android.R.attr.drawableTint,
    };

    public StyleAttr() {
        super("style");
    }

    @Override
    public void apply(View view, String value) {
        if (TextUtils.isEmpty(value)) return;
        Resources res = view.getResources();
        // Zero means the app package has no style by this name. The return happens before the
        // TypedArray is obtained, so nothing is left to recycle.
        int id = res.getIdentifier(value, "style", view.getContext().getPackageName());
        if (id == 0) {
            return;
        }

        final TypedArray array = view.getContext().obtainStyledAttributes(id, styleAttrs);
        if(array.hasValue(0)) {
            Drawable b = array.getDrawable(0);
            // The background is replaced only when the view already has one, so views without a
            // background keep none.
            if(b != null && view.getBackground() != null) {
                // Padding is saved first because setting a new background can reset it to the
                // drawable's own padding.
                int l = view.getPaddingLeft();
                int t = view.getPaddingTop();
                int r = view.getPaddingRight();
                int d = view.getPaddingBottom();

                view.setBackground(b);
                // Only these API levels get the saved padding put back.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    view.setPadding(l, t, r, d);
                }
            }
        }

        // The text appearance is applied after the tint, and the RTL typeface comes last, so it
        // overrides any font the style set.
        if(view instanceof TextView) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && array.hasValue(1)) {
                ((TextView) view).setCompoundDrawableTintList(array.getColorStateList(1));
            }

            // M之后废弃了textAppearance
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ((TextView)view).setTextAppearance(view.getContext(), id);
            } else {
                ((TextView)view).setTextAppearance(id);
            }
            if (LocaleUtil.isRtl()) {
                ((TextView) view).setTypeface(FontHelper.loadTypeface());
            }
        }

        // Recycling is required once the values are read, and every path that obtained the array
        // reaches this line.
        array.recycle();

    }

    @Override
    public String resolveName(String attributeValue, Resources resources) {
        // Returns everything after the first character, so "@name" becomes "name". An empty value
        // makes substring(1) throw StringIndexOutOfBoundsException.
        return attributeValue.substring(1);
    }
}
