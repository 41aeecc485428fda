/*
 * Sets a Toolbar's title color from a color resource looked up by name, and ignores unknown names
 * and other view types.
 */
package app.theme.attr.handlers;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.theme.attr.AttributeHandler;

public class TitleTextColorAttr extends AttributeHandler {

    public TitleTextColorAttr() {
        super("titleTextColor");
    }

    @Override
    public void apply(View view, String value) {
        Resources res = view.getResources();
        int id = res.getIdentifier(value, "color", view.getContext().getPackageName());
        if (id != 0 && view instanceof Toolbar) {
            // A failed color lookup is printed, and the title keeps its current color.
            try {
                ((Toolbar) view).setTitleTextColor(res.getColor(id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
