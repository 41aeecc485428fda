/*
 * Shows a row of character boxes that mirror the text of a hidden EditText used to enter a
 * fixed-length code. The constructor inflates the layout and reads text size, color, box width,
 * box background and count from attributes. It then creates one TextView per box, caps the edit
 * text at that count and registers this view as its text watcher. afterTextChanged copies each
 * character into its box and selects the next empty one. Once the text length reaches the box
 * count, it reports the text to the OnCompletedListener.
 */
package org.ElvaNor.more.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import app.chart.axis.FocusTask;
import app.view.util.AppUtilsKt;

import org.ElvaNor.more.R;

public class VerifyCodeView extends FrameLayout implements TextWatcher {

    public interface OnCompletedListener {
        void onCompleted(String code);
    }

    public OnCompletedListener onCompletedListener;
    /**
     * Attribute ids in this order, so indices 0 and 1 below mean textSize and textColor.
     */
    public int[] textAppearanceAttrs = {android.R.attr.textSize, android.R.attr.textColor};
    public FlexboxLayout flexboxLayout;
    public EditText editText;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.layout_verify_code_view, this);
        flexboxLayout = findViewById(R.id.flexbox_layout);
        editText = findViewById(R.id.edit_text);

        // space between
        flexboxLayout.setJustifyContent(3);

        // Defaults used when the attributes are absent; the size is applied as raw pixels, not sp.
        float textSize = 30.0F;
        int textColor = 0xFF333333;
        TypedArray appearance = getContext().obtainStyledAttributes(attrs, textAppearanceAttrs, defStyleAttr, 0);
        if (appearance.hasValue(0)) {
            textSize = appearance.getDimension(0, textSize);
        }
        if (appearance.hasValue(1)) {
            textColor = appearance.getColor(1, textColor);
        }
        appearance.recycle();

        TypedArray inputArray = getContext().obtainStyledAttributes(attrs, R.styleable.VerifyCodeView, defStyleAttr, 0);
        float inputFieldWidth = AppUtilsKt.floatDpToPx(48.0F);
        if (inputArray.hasValue(R.styleable.VerifyCodeView_inputFieldWidth)) {
            inputFieldWidth = inputArray.getDimension(R.styleable.VerifyCodeView_inputFieldWidth, inputFieldWidth);
        }

        Drawable fieldDrawable = null;
        if (inputArray.hasValue(R.styleable.VerifyCodeView_bgInputField)) {
            fieldDrawable = inputArray.getDrawable(R.styleable.VerifyCodeView_bgInputField);
        }
        // Without a positive count, no boxes are built and no watcher or length filter is
        // installed, so typing has no visible effect.
        if (inputArray.hasValue(R.styleable.VerifyCodeView_count)) {
            int count = inputArray.getInteger(R.styleable.VerifyCodeView_count, 0);
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) inputFieldWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView textView = new TextView(getContext());
                    textView.setLayoutParams(layoutParams);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    textView.setTextColor(textColor);
                    // Each box gets its own drawable from the shared constant state, so one box's
                    // selected state does not change the others' backgrounds.
                    if (fieldDrawable != null && fieldDrawable.getConstantState() != null) {
                        textView.setBackground(fieldDrawable.getConstantState().newDrawable());
                    }
                    // Only the first box starts selected, marking where the next character will
                    // go.
                    if (i == 0) {
                        textView.setSelected(true);
                    } else {
                        textView.setSelected(false);
                    }
                    flexboxLayout.addView(textView, i);
                }
                // The filter keeps the text no longer than the box count, so indexing boxes by
                // character position stays in range.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
                editText.addTextChangedListener(this);
                postDelayed(new FocusTask(this), 500L);
            }
        }
        inputArray.recycle();
    }

    public void reset() {
        // When the watcher is attached, clearing the text also runs afterTextChanged. The loop
        // below then resets each box directly and reselects the first.
        editText.setText("");
        for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
            TextView textView = (TextView) flexboxLayout.getChildAt(i);
            textView.setText("");
            textView.setSelected(i == 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // The listener fires before the boxes are redrawn, on any change that leaves the length at
        // or above the box count.
        if (text.length() >= flexboxLayout.getChildCount() && onCompletedListener != null) {
            onCompletedListener.onCompleted(text);
        }

        // Every box is deselected here, then at most one is reselected below. With 4 boxes and
        // text "12", the boxes read 1, 2, empty, empty and box 2 is selected; with "1234" none
        // stays selected.
        for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
            TextView textView = (TextView) flexboxLayout.getChildAt(i);
            if (i < text.length()) {
                textView.setText(String.valueOf(text.charAt(i)));
            } else {
                textView.setText("");
            }
            textView.setSelected(false);
        }

        if (text.length() == 0) {
            flexboxLayout.getChildAt(0).setSelected(true);
        } else if (text.length() < flexboxLayout.getChildCount()) {
            flexboxLayout.getChildAt(text.length()).setSelected(true);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwards the state to the hidden edit text, which is what actually accepts input.
        editText.setEnabled(enabled);
    }

    public void setOnCompletedListener(OnCompletedListener onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }

    public void setTypeface(Typeface typeface) {
        // Applies only to boxes present at call time, i.e. those built in the constructor.
        for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
            ((TextView) flexboxLayout.getChildAt(i)).setTypeface(typeface);
        }
    }
}
