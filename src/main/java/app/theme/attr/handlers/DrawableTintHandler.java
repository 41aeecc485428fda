/*
 * Tints all compound drawables of a TextView with the color or color selector named by the value.
 * Unknown names and views that are not TextViews are left unchanged.
 */
package app.theme.attr.handlers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import app.theme.attr.AttributeHandler;

/**
 * 设置 TextView 的 compoundDrawables 的着色
 * 处理 drawableTint 属性变化的处理器
 */
public class DrawableTintHandler extends AttributeHandler {
    public DrawableTintHandler() {
        super("drawableTint");
    }

    @Override
    public void apply(View view, String value) {
        Context context = view.getContext();
        Resources resources = view.getResources();
        // drawable tint
        int resId = resources.getIdentifier(value, "color", context.getPackageName());
        if (resId != 0) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // getColorStateList accepts both a single color and a selector resource, so
                // state-dependent tints work as well as plain colors.
                android.content.res.ColorStateList colorStateList = resources.getColorStateList(resId);
                // TextViewCompat applies the tint list on API levels that lack the platform
                // setter.
                TextViewCompat.setCompoundDrawableTintList(textView, colorStateList);
            }
        }
    }

    @Override
    public String resolveName(String value, Resources resources) {
        return resolveEntryName(value, resources);
    }
}
