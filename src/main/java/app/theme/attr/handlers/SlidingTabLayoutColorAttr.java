/*
 * Recolors a SlidingTabLayout's indicator and its selected and unselected tab text from fixed app
 * color resources. The attribute value is ignored, so the active resource set alone decides the
 * colors.
 */
package app.theme.attr.handlers;

import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;

import org.ElvaNor.arch.R;

import app.theme.attr.AttributeHandler;
import app.view2.AppUtils;

public class SlidingTabLayoutColorAttr extends AttributeHandler {

    public SlidingTabLayoutColorAttr() {
        super("SlidingTabLayoutColor");
    }

    @Override
    public void apply(View view, String value) {
        // Other view types pass through unchanged.
        if (view instanceof SlidingTabLayout) {
            ((SlidingTabLayout) view).setIndicatorColor(AppUtils.getColor(R.color.main));
            ((SlidingTabLayout) view).setTextSelectColor(AppUtils.getColor(R.color.text1));
            ((SlidingTabLayout) view).setTextUnselectColor(AppUtils.getColor(R.color.text3));
        }
    }
}
