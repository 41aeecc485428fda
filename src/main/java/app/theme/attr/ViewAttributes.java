/*
 * Holds one view through a SoftReference, together with the attribute values recorded for it, and
 * replays them. applyAll hands each non-empty string value to its handler's apply. applyTheme
 * hands each stored resource id, with the new theme and color, to its handler's applyTheme. Both
 * methods return at once when the view has already been collected.
 */
package app.theme.attr;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 一个控件的属性集合 保存视图在内存中的引用
 */
public class ViewAttributes {
    /**
     * The soft reference does not keep the view alive, so every use must check get() for null
     * first.
     */
    public SoftReference<View> viewRef;
    public List<AttributeValue> attributes;

    public ViewAttributes(View view, List<AttributeValue> attrValues) {
        this.viewRef = new SoftReference<>(view);
        this.attributes = attrValues;
    }

    /**
     * apply all attributes for view
     */
    public void applyAll() {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }

        for (AttributeValue attributeValue : attributes) {
            View view = viewRef.get();
            // Values built with the int constructor leave value null, so they are skipped here and
            // reach their handler only through applyTheme.
            if (TextUtils.isEmpty(attributeValue.value)){
                continue;
            }
            attributeValue.handler.apply(view, attributeValue.value);
        }
    }

    /**
     * apply theme for all attribute handlers
     */
    public void applyTheme(Resources.Theme newTheme, int colorPrimary) {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }

        for (AttributeValue attributeValue : attributes) {
            View view = viewRef.get();
            attributeValue.handler.applyTheme(view, attributeValue.resId, newTheme, colorPrimary);
        }
    }
}
