/*
 * Sets a Toolbar's title color to the text1 resource whatever the value is, and leaves every other
 * view untouched.
 */
package app.theme.attr.handlers;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.ElvaNor.arch.R;

import app.theme.attr.AttributeHandler;
import app.view2.AppUtils;

public class ToolbarAttr extends AttributeHandler {

    public ToolbarAttr() {
        super("toolbar");
    }

    @Override
    public void apply(View view, String value) {
        if (view instanceof Toolbar)
            ((Toolbar) view).setTitleTextColor(AppUtils.getColor(R.color.text1));
    }
}
