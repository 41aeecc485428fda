/*
 * A raised, rounded button holding a text view and a progress spinner, with its label taken from
 * android:text. showLoading hides the text and shows the spinner, and showText does the reverse.
 * Disabling dims it to 40% opacity. onThemeChanged re-resolves the ripple foreground, the
 * background and the spinner tint so a theme switch is picked up.
 */
package org.ElvaNor.arch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.theme.listener.ThemeChangeListener;

import app.view.util.AppUtilsKt;

import app.view2.AppUtils;

import carbon.widget.FrameLayout;

import org.ElvaNor.arch.R;

public class LoadButton extends FrameLayout implements ThemeChangeListener {

    public TextView textView;
    public ProgressBar progressBar;

    public LoadButton(Context context) {
        super(context);
        initView(null,0);
    }

    public LoadButton(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(attrs,0);
    }

    public LoadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initView(attrs,defStyleAttr);
    }

    public final void initView(AttributeSet attrs,int defStyleAttr) {
        setElevation(AppUtilsKt.floatDpToPx(2));
        setCornerRadius(AppUtilsKt.floatDpToPx(4));
        setForeground(AppUtils.getAttrDrawable(R.attr.selectableItemBackground));
        setBackground(AppUtils.getDrawable(R.drawable.bg_btn_main));

        inflate(getContext(), R.layout.layout_load_button,this);
        textView = findViewById(R.id.text_view);
        progressBar = findViewById(R.id.progress_bar);

        // A one-entry attribute array, so index 0 in the typed array is android:text.
        final int[] attrIds = new int[]{android.R.attr.text};
        TypedArray ta = getContext().obtainStyledAttributes(attrs, attrIds, defStyleAttr, 0);

        if(ta.hasValue(0)){
            textView.setText(ta.getString(0));
        }

        // mutate gives this spinner its own drawable state, so the tint does not reach other views
        // sharing the same drawable.
        final Drawable d = progressBar.getIndeterminateDrawable().mutate();
        AppUtils.setTint(d,AppUtils.getColor(R.color.btn_text_color));
        progressBar.setIndeterminateDrawable(d);
        ta.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1.0f: 0.4f);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void showLoading(){
        // INVISIBLE keeps the text's space in layout, so the button keeps its size while the
        // spinner shows; the spinner uses GONE when hidden.
        textView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    public void showText(){
        textView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onThemeChanged() {
        setForeground(AppUtils.getAttrDrawable(R.attr.selectableItemBackground));

        final Drawable d = progressBar.getIndeterminateDrawable().mutate();
        AppUtils.setTint(d,AppUtils.getColor(R.color.btn_text_color));
        progressBar.setIndeterminateDrawable(d);
        setBackground(AppUtils.getDrawable(R.drawable.bg_btn_main));
    }
}
