/*
 * Dialog button handler for the reading screen, picked by id. Id 0 moves the reader to the stored
 * ReadPosition through fetchPiece. Id 1 builds a Bookmark from the activity's book id, piece id
 * and that position, hands it with the bookmark DAO to UiUtils.deleteBookmark, then finishes the
 * activity.
 */
package unnamed;

import android.content.DialogInterface;

import org.ElvaNor.arch.api.model.Bookmark;
import org.ElvaNor.book.BookReadActivity;
import org.ElvaNor.book.dao.BookDatabase;
import org.ElvaNor.book.model.ReadPosition;
import app.common.UiUtils;

/**
 * 阅读页对话框的事件：跳转到给定位置，或者以该位置构造书签交给 UiUtils 后关闭页面。
 *
 * BookReadActivity
 */
public final class BookmarkDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.id) {
            case 0: {
                ((BookReadActivity)activity).fetchPiece((ReadPosition)position);
                return;
            }
            case 1: {
                BookDatabase database = BookDatabase.getInstance();
                // activity and position are stored as Object and cast on each click, so a wrong
                // type fails with ClassCastException only when the button is pressed.
                UiUtils.deleteBookmark(BookDatabase.getInstance().bookmarkDao(), new Bookmark(((BookReadActivity)activity).getBookId(), ((BookReadActivity)activity).getPieceId(), ((ReadPosition)position).getPosition()));
                ((BookReadActivity)activity).finish();
                return;
            }
            default: {
                throw null;
            }
        }
    }

    public final int id;
    public final Object activity;
    public final Object position;

    public BookmarkDialogListener(int id, Object activity, Object position) {
        this.id = id;
        this.activity = activity;
        this.position = position;
    }
}
