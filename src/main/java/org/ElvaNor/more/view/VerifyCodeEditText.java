/*
 * Edit text for code entry that keeps the caret after the last character and swallows rapid
 * repeated taps.
 */
package org.ElvaNor.more.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.ElvaNor.arch.customSystemViews.CustomEditText;

@SuppressLint("AppCompatCustomView")
public class VerifyCodeEditText extends CustomEditText {
    public VerifyCodeEditText(Context context) {
        super(context);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Moves the caret back to the end whatever the user selects, so typing and deleting happen
        // at the tail.
        setSelection(getText().length());
    }

    public long lastClickTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long clickTime = System.currentTimeMillis();
            // A press under 500 ms after the previous one is consumed but still updates the
            // timestamp. With taps at 0, 300 and 700 ms, only the first reaches the superclass.
            if (clickTime - lastClickTime < 500) {
                lastClickTime = clickTime;
                return true;
            }
            lastClickTime = clickTime;
        }
        return super.onTouchEvent(event);
    }
}
