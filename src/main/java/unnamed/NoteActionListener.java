/*
 * Click handler for the NotePopup buttons. Each id reads the popup's onColorChanged callback and,
 * if one is set, calls it with an action code and the popup's current note. The callback and note
 * are fetched on every click, so later changes to the popup are seen; with no callback the click
 * does nothing.
 */
package unnamed;

import android.view.View;

import com.example.newbiechen.ireader.widget.NotePopup;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.ElvaNor.arch.api.model.Note;

/**
 * NotePopup 中按钮的点击事件，把对应的编号和当前笔记交给回调。
 *
 * Note popup
 */
public final class NoteActionListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        // Codes by id: id 0 sends 2, id 1 sends 1, id 2 sends 3 and id 3 sends 4.
        switch (this.id) {
            case 0: {
                Function2 listener = ((NotePopup)popup).getOnColorChanged();
                if(listener != null) {
                    Integer action = Integer.valueOf(2);
                    Note note = ((NotePopup)popup).getNote();
                    // This is reached only when a callback exists; a null note then throws
                    // NullPointerException instead of reaching the callback.
                    Intrinsics.checkNotNull(note);
                    Unit result = (Unit)listener.invoke(action, note);
                }

                return;
            }
            case 1: {
                Function2 listener = ((NotePopup)popup).getOnColorChanged();
                if(listener != null) {
                    Integer action = Integer.valueOf(1);
                    Note note = ((NotePopup)popup).getNote();
                    Intrinsics.checkNotNull(note);
                    Unit result = (Unit)listener.invoke(action, note);
                }

                return;
            }
            case 2: {
                Function2 listener = ((NotePopup)popup).getOnColorChanged();
                if(listener != null) {
                    Integer action = Integer.valueOf(3);
                    Note note = ((NotePopup)popup).getNote();
                    Intrinsics.checkNotNull(note);
                    Unit result = (Unit)listener.invoke(action, note);
                }

                return;
            }
            case 3: {
                Function2 listener = ((NotePopup)popup).getOnColorChanged();
                if(listener != null) {
                    Integer action = Integer.valueOf(4);
                    Note note = ((NotePopup)popup).getNote();
                    Intrinsics.checkNotNull(note);
                    Unit result = (Unit)listener.invoke(action, note);
                }

                return;
            }
            default: {
                // Ids outside 0 to 3 throw NullPointerException.
                throw null;
            }
        }
    }

    public final int id;
    public final Object popup;

    public NoteActionListener(int id, Object popup) {
        this.id = id;
        this.popup = popup;
    }
}
