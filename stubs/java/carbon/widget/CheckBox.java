// Stand-in for the Carbon library (carbon.widget.CheckBox), with only the members the app calls.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import carbon.drawable.CheckedState;

public class CheckBox extends android.widget.CheckBox {

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The listener hears every change of the checked state; null removes it. */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Check listener that gets the box and its new state.
     */
    public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {

        void onCheckedChanged(CheckBox checkBox, CheckedState state);

        @Override
        default void onCheckedChanged(CompoundButton button, boolean isChecked) {
            onCheckedChanged((CheckBox) button, isChecked ? CheckedState.CHECKED : CheckedState.UNCHECKED);
        }
    }
}
