/*
 * For a BottomNavigationView, ignores the attribute value and applies one fixed color selector
 * resource to both the item icon tint and the item text color, so icons and labels share the same
 * checked and unchecked colors. The selector is loaded through the context returned by AppUtils,
 * not through the view's context.
 */
package app.theme.attr.handlers;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.ElvaNor.arch.R;

import app.theme.attr.AttributeHandler;
import app.view2.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public class BottomNavigationHandler extends AttributeHandler {
    public BottomNavigationHandler() {
        super("BottomNavigationView");
    }

    @Override
    public void apply(View view, String value) {
        if (view instanceof BottomNavigationView) {
            int resId = R.color.selector_bottom_bar_colors;
            ColorStateList colorStateList = ContextCompat.getColorStateList(AppUtils.getContext(), resId);
            // These Kotlin checks throw if the selector could not be loaded, so neither setter
            // runs with a null list.
            Intrinsics.checkNotNull(colorStateList);
            Intrinsics.checkNotNullExpressionValue(colorStateList, "ContextCompat.getColorStateList(this, resId)!!");
            BottomNavigationView navigationView = (BottomNavigationView) view;
            navigationView.setItemIconTintList(colorStateList);
            navigationView.setItemTextColor(colorStateList);
        }
    }
}
