package app.theme.attr.handlers;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import app.theme.attr.AttributeHandler;

/**
 * 设置 视图的 alpha 值
 */
public class AlphaHandler extends AttributeHandler {

    public AlphaHandler() {
        super("alpha");
    }

    @Override
    public void apply(View view, String value) {
        Context context = view.getContext();
        Resources resources = view.getResources();
        // try to parse as float
        int resId = resources.getIdentifier(value, "integer", context.getPackageName());
        // The fraction lookup runs when the integer name is unknown or its value cannot be read.
        if (resId != 0){
            try {
                TypedValue typedValue = new TypedValue();
                resources.getValue(resId, typedValue, true);
                // The resource data is read as a float when it holds one, otherwise as an integer.
                view.setAlpha(typedValue.type == TypedValue.TYPE_FLOAT ? typedValue.getFloat() : typedValue.data);
            }catch (Resources.NotFoundException ex){
                resId = 0;
            }
        }
        if (resId == 0){
            resId = resources.getIdentifier(value, "fraction", context.getPackageName());
            // Base 1 turns "50%" into 0.5. Any failure here is swallowed and alpha keeps its
            // old value.
            if (resId != 0){
                try {
                    // fraction
                    view.setAlpha(resources.getFraction(resId, 1, 0));
                } catch (Exception ex1){
                }
            }
        }
    }

    /**
     * This only delegates, so it behaves like the base class.
     */
    @Override
    public String resolveEntryName(String value, Resources resources) {
        return super.resolveEntryName(value, resources);
    }
}
