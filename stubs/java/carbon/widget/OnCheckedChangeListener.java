// Stand-in for the Carbon library (carbon.widget.OnCheckedChangeListener), with only the members the app calls.
package carbon.widget;

import android.widget.Checkable;
import android.widget.CompoundButton;

/**
 * Check listener of Carbon's RadioButton. It is also a CompoundButton listener, so the button
 * hands it straight to the framework, which reports every change of the checked state.
 */
public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {

    void onCheckedChanged(Checkable button, boolean isChecked);

    @Override
    default void onCheckedChanged(CompoundButton button, boolean isChecked) {
        onCheckedChanged((Checkable) button, isChecked);
    }
}
