/*
 * Resolves the value as a color resource name and sets it as an ImageView's image tint through
 * ImageViewCompat.
 */
package app.theme.attr.handlers;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import app.theme.attr.AttributeHandler;

public class TintAttr extends AttributeHandler {

    public TintAttr() {
        super("tint");
    }

    @Override
    public void apply(View view, String value) {
        Resources res = view.getResources();
        // There is no empty check here. An unknown name gives id 0, so nothing is applied.
        int id = res.getIdentifier(value, "color", view.getContext().getPackageName());
        if (id != 0 && view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, res.getColorStateList(id));
        }
    }

    @Override
    public String resolveName(String attributeValue, Resources resources) {
        return resolveEntryName(attributeValue,resources);
    }

}
