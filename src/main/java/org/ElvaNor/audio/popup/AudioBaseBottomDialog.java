/*
 * Provides a bottom-sheet dialog base. Once created, it sizes its window to 65% of screenHeight,
 * gives the sheet a rounded-top background and dismisses itself when the sheet is swiped hidden.
 * The ready flag, set at the start of onCreate, gates setHeight and setPeekHeight, so calls made
 * earlier only store the value. getBottomSheetBehavior looks the behavior up from the
 * design_bottom_sheet view and caches it. onCreate ends by calling the initView hook.
 */
package org.ElvaNor.audio.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import d0.m.t.a.p.m.b1.a;

import v.a0.b;

public class AudioBaseBottomDialog extends BottomSheetDialog {
    /**
     * Target window height in pixels. setHeight stores it even before ready, but applies it to the
     * window only when it is positive.
     */
    public int height;
    public int peekHeight;
    public boolean ready;
    public Window window;
    public BottomSheetBehavior bottomSheetBehavior;
    public int screenHeight;
    public final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Only STATE_HIDDEN acts here; every other state change and every slide are ignored.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
                // 恢復佈局
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };


    /**
     * Caches the behavior on first success. A null result is not cached, so a call made before the
     * sheet view exists in the window looks it up again next time.
     */
    public final BottomSheetBehavior getBottomSheetBehavior() {
        if (bottomSheetBehavior != null) {
            return bottomSheetBehavior;
        } else {
            View bottomSheet = window.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet == null) {
                return null;
            }
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            return bottomSheetBehavior;
        }
    }


    public int dialogWidth;

    /**
     * Example: screenHeight 2000 gives 0.65 * 2000 = 1300 for both peek height and height. The int
     * cast drops the fraction, so 1999 gives 1299.
     */
    public void setHalfScreenHeight() {
        setPeekHeight((int) (0.65 * screenHeight));
        setHeight((int) (0.65 * screenHeight));
    }

    public void setHeight(int height) {
        this.height = height;
        if (this.ready && height > 0) {
            this.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, this.height);
            this.window.setGravity(Gravity.BOTTOM);
        }

    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        // getBottomSheetBehavior() fills bottomSheetBehavior, so the next line can use the field
        // directly.
        if (this.ready && this.peekHeight > 0 && getBottomSheetBehavior() != null) {
            this.bottomSheetBehavior.setPeekHeight(this.peekHeight);
        }
    }

    public AudioBaseBottomDialog(@NonNull Context context) {
        super(context, 0);
        window = getWindow();
    }


    /** Sets up the views of the content; runs at the end of onCreate. */
    public void initView() {
    }

    /** The dialogs look up views of their own content, which are there once it is set. */
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ready = true;

        // screenHeight must be assigned before setHalfScreenHeight, which reads it. That call also
        // replaces any height or peek height stored before onCreate.
        screenHeight = b.H();
        setHalfScreenHeight();

        if (window != null) {
            View view = window.findViewById(R.id.design_bottom_sheet);
            if (view != null) {
                Drawable drawable = getContext().getResources().getDrawable(org.ElvaNor.audio.R.drawable.bg_round_top_left_right);
                view.setBackground(drawable);
            }
        }

        if (getBottomSheetBehavior() != null) {
            BottomSheetBehavior behavior = this.bottomSheetBehavior;
            BottomSheetBehavior.BottomSheetCallback callback = this.bottomSheetCallback;
            // Replaces every callback the behavior holds with this one.
            behavior.setBottomSheetCallback(callback);
        }

        // dialogWidth stays 0 unless it is set before onCreate, so by default the window width is
        // left unchanged. When the width is applied, a touch outside the dialog cancels it.
        if (a.z0() && dialogWidth > 0) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = dialogWidth;
            window.setAttributes(lp);
            setCanceledOnTouchOutside(true);
        }
        initView();
    }
}
