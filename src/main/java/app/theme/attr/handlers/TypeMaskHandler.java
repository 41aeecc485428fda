/*
 * Ignores the attribute value and, when the view implements ThemeChangeListener, calls its
 * onThemeChanged so the view can restyle itself.
 */
package app.theme.attr.handlers;

import android.view.View;

import app.theme.attr.AttributeHandler;
import app.theme.listener.ThemeChangeListener;

/**
 * 换肤处理
 */
public class TypeMaskHandler extends AttributeHandler {
    public TypeMaskHandler() {
        super("attr_type_mask");
    }

    @Override
    public void apply(View view, String value) {
        if (view instanceof ThemeChangeListener) {
            ThemeChangeListener listener = (ThemeChangeListener) view;
            listener.onThemeChanged();
        }
    }
}
