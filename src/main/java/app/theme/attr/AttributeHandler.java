/*
 * Base type for per-attribute theme handlers: each subclass passes its attribute name to the
 * constructor and implements apply, which gets a view and a resource entry name and pushes the
 * matching resource onto the view. applyTheme and saveState are optional hooks that do nothing
 * here. resolveEntryName turns a stored value, whose text after the first character is a numeric
 * resource id, into the entry name that apply later looks up. loadDrawable is the shared lookup
 * that turns such a name into a drawable, trying a drawable resource first and a color resource
 * second.
 */
package app.theme.attr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.ElvaNor.arch.R;

import app.view2.AppUtils;

public abstract class AttributeHandler {
    public String name;

    public AttributeHandler(String name) {
        this.name = name;
    }

    public abstract void apply(View view, String value);

    public void applyTheme(View view, int resId, Resources.Theme theme, int attrColor) {

    }

    public void saveState(View view) {

    }

    /**
     * 获取资源的名字 （R.drawable.XXX）
     */
    public String resolveEntryName(String value, Resources resources) {
        // The first character is dropped and the rest must be digits, so a value such as "@100"
        // gives id 100. Empty or non-numeric input throws instead of returning null.
        final int resId = Integer.parseInt(value.substring(1));
        if (resId == 0) { // not defined attribute in theme
            return null;
        }
        // Returns only the entry part of the name, without package or type, which is the form
        // loadDrawable and the color lookups in the handlers pass to getIdentifier.
        return resources.getResourceEntryName(resId);
    }

    public String resolveName(String value, Resources resources) {
        return resolveEntryName(value, resources);
    }

    /**
     * load drawable for 'background', 'src', 'divider', ...
     */
    public Drawable loadDrawable(Context context, String value) {
        Drawable drawable = null;
        Resources resources = context.getResources();
        try {
            if ("selectableItemBackground".equals(value)) {
                drawable = AppUtils.getAttrDrawable(R.attr.selectableItemBackground);
            } else if ("actionBarItemBackground".equals(value)) {
                drawable = AppUtils.getAttrDrawable(R.attr.actionBarItemBackground);
            } else if ("selectableItemBackgroundBorderless".equals(value)) {
                drawable = AppUtils.getAttrDrawable(R.attr.selectableItemBackgroundBorderless);
            } else {
                // getIdentifier returns 0 for an unknown name, and getDrawable(0) throws
                // NotFoundException, which sends control to the color fallback below.
                drawable = resources.getDrawable(
                        resources.getIdentifier(
                                value, "drawable", context.getPackageName()));
            }
        } catch (Resources.NotFoundException ex) {
            try {
                // android:background="@color/white"
                drawable = resources.getDrawable(resources.getIdentifier(
                        value, "color", context.getPackageName()));
            } catch (Resources.NotFoundException ex2) {
                // Neither a drawable nor a color of that name exists, so callers get null and must
                // leave the view unchanged.
                drawable = null;
            }
        }

        return drawable;
    }
}
