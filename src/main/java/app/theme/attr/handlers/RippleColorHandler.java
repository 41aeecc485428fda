/*
 * Rebuilds the ripple of a RippleView in a new color while keeping its shape. saveState copies the
 * current ripple's style, centering and radius into this handler's fields, and apply then creates
 * a new RippleDrawable from the named color and those fields. saveState has to run first for a
 * view; otherwise apply uses the field defaults false, null and 0. The fields belong to the
 * handler, so if one instance serves several views, apply uses the settings from whichever view
 * was saved last.
 */
package app.theme.attr.handlers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;

import carbon.drawable.ripple.RippleDrawable;
import carbon.drawable.ripple.RippleView;

import app.theme.attr.AttributeHandler;

/**
 * 水波纹颜色
 */
public class RippleColorHandler extends AttributeHandler {
    public RippleColorHandler() {
        super("carbon_rippleColor");
    }


    /**
     * Filled only by saveState and read by apply.
     */
    public boolean rippleCentered;
    public RippleDrawable.Style rippleStyle;
    public int rippleRadius;

    @Override
    public void apply(View view, String value) {
        Context context = view.getContext();
        Resources resources = view.getResources();
        // ripple color
        int resId = resources.getIdentifier(value, "color", context.getPackageName());
        if (resId != 0) {
            if (view instanceof RippleView) {
                RippleView rippleView = (RippleView) view;
                try {
                    ColorStateList stateList = resources.getColorStateList(resId);
                    // The drawable is created even in edit mode. It is only installed on the view
                    // after the check below.
                    RippleDrawable rippleDrawable = RippleDrawable.create(
                            stateList, rippleStyle, view, rippleCentered,rippleRadius );
                    // In the layout editor the new ripple is not installed, and the method
                    // returns.
                    if (view.isInEditMode()) {
                        return;
                    }
                    rippleView.setRippleDrawable(rippleDrawable);
                } catch (Exception ex) {
                    // Errors such as a missing color or a failed create are printed, and the old
                    // ripple stays.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存状态
     */
    @Override
    public void saveState(View view) {
        if (view instanceof RippleView){
            RippleDrawable rippleDrawable  = ((RippleView) view).getRippleDrawable();
            // If the view has no ripple, the fields keep whatever a previous call stored.
            if (rippleDrawable != null){
                rippleStyle = rippleDrawable.getStyle();
                rippleCentered = rippleDrawable.isCentered();
                rippleRadius = rippleDrawable.getRadius();
            }
        }
    }
}
