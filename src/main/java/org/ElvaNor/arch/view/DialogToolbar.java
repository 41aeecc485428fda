/*
 * A dialog toolbar whose navigation icon and cancel menu come from the XML attributes back
 * (default true) and cancel (default false). With the back icon off, the title margin is cleared
 * and the title view gets 24dp start padding in its place. With the icon on, that padding is 0.
 * The one-argument constructor reads no attributes, so both flags stay false and no icon or menu
 * is set.
 */
package org.ElvaNor.arch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.selection.ToolbarResetTask;

import app.view.util.AppUtilsKt;

import app.view2.AppUtils;

import java.lang.reflect.Field;

import org.ElvaNor.arch.R;
import org.ElvaNor.arch.customSystemViews.CustomToolbar;

public class DialogToolbar extends CustomToolbar {


    public boolean showCancel;
    public boolean showBack;
    public DialogToolbar(Context context) {
        super(context);
    }

    public DialogToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
    }

    public DialogToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context,attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DialogToolbar);
        showBack = ta.getBoolean(R.styleable.DialogToolbar_back,true);
        showCancel = ta.getBoolean(R.styleable.DialogToolbar_cancel,false);
        ta.recycle();

        if(showBack){
            setNavigationIcon(R.drawable.ic_backspace);
            // A navigation icon is now set, so this call clears any start padding on the title
            // view.
            applyTitlePadding();
        }else{
            setNavigationIcon(null);
            setTitleMarginStart(0);
        }

        if(showCancel){
            inflateMenu(R.menu.menu_cancel);
            // SRC_IN keeps the cancel icon's shape and paints it entirely in the text1 colour.
            getMenu().findItem(R.id.item_cancel).getIcon().setColorFilter(AppUtils.getColor(R.color.text1),PorterDuff.Mode.SRC_IN);
        }
    }

    public void postSetup() {
        post(new ToolbarResetTask(this));
    }

    // the title view is private in Toolbar, so it is reached by reflection
    public final void applyTitlePadding(){
        try {
            Field titleTextView = Toolbar.class.getDeclaredField("mTitleTextView");
            titleTextView.setAccessible(true);
            TextView tv = (TextView) titleTextView.get(this);
            if (tv != null) {
                tv.setPaddingRelative(getNavigationIcon() == null ? AppUtilsKt.floatDpToPx(24) : 0, 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(int resId) {
        super.setTitle(resId);
        // Toolbar creates its title view lazily on the first non-empty title, so the padding is
        // applied again after each title change.
        if(!showBack){
            applyTitlePadding();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if(!showBack){
            applyTitlePadding();
        }
    }
}
