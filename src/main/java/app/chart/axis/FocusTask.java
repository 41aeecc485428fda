package app.chart.axis;

import com.blankj.utilcode.util.KeyboardUtils;

import org.ElvaNor.more.view.VerifyCodeView;

/**
 * Puts the cursor into the code field of a VerifyCodeView and opens the keyboard for it.
 */
public final class FocusTask implements Runnable {
    public final VerifyCodeView view;

    public FocusTask(VerifyCodeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.editText.requestFocus();
        KeyboardUtils.showSoftInput(view.editText);
    }
}
