/*
 * Dialog button handler that closes the book reading screen: each id from 0 to 3 finishes the
 * stored BookReadActivity, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import org.ElvaNor.book.BookReadActivity;

/**
 * 对话框按钮点击后关闭阅读页面。
 *
 * BookReadActivity
 */
public final class ActivityFinishListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.id) {
            case 0: {
                ((BookReadActivity)activity).finish();
                return;

            }
            case 1: {
                ((BookReadActivity)activity).finish();
                return;

            }
            case 2:
            case 3: {
                ((BookReadActivity)activity).finish();
                return;
            }
            default: {
                // Any other id throws NullPointerException, as throw null does; the id is checked
                // on click, not in the constructor.
                throw null;
            }
        }
    }

    public final int id;
    public final Object activity;

    public ActivityFinishListener(int id, Object activity) {
        this.id = id;
        this.activity = activity;
    }
}
