// Stand-in for the Carbon library (carbon.widget.SeekBar), with only the members the app calls.
package carbon.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import carbon.view.TintView;

/**
 * A SeekBar whose position is a float value (the progress, from 0 to its max), with a listener
 * for changes made by the user, a thumb/progress tint and a track colour.
 */
public class SeekBar extends android.widget.SeekBar implements TintView {

    private OnValueChangedListener valueListener;

    public SeekBar(Context context) {
        super(context);
        init();
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && valueListener != null) {
                    valueListener.onValueChanged(SeekBar.this, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
            }
        });
    }

    public float getValue() {
        return getProgress();
    }

    /** Moves the thumb without telling the listener, which hears only the user's changes. */
    public void setValue(float value) {
        setProgress(Math.round(value));
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        valueListener = listener;
    }

    @Override
    public void setTint(int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        setThumbTintList(tint);
        setProgressTintList(tint);
    }

    public void setTrackColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    public interface OnValueChangedListener {
        void onValueChanged(SeekBar seekBar, float value);
    }
}
