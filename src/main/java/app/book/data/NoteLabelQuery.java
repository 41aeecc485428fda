/*
 * Runs a Room query against the database of a NoteLabelDaoImpl and turns each result row into a
 * NoteLabel. The query is kept and released only in finalize(), so call() can be run more than
 * once.
 */
package app.book.data;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.book.data.dao.NoteLabelDaoImpl;

import org.ElvaNor.arch.api.model.NoteLabel;

public class NoteLabelQuery implements Callable {
    public final NoteLabelDaoImpl dao;

    public final RoomSQLiteQuery query;

    public NoteLabelQuery(final NoteLabelDaoImpl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() throws Exception {
        Cursor c = androidx.room.util.DBUtil.query(dao.database, query, false, null);

        try {
            // Columns are looked up by name before any row is read, so a result that lacks one of
            // these five columns throws even when it has no rows.
            int noteFlagIndex = CursorUtil.getColumnIndexOrThrow(c, "noteFlag");
            int labelFlagIndex = CursorUtil.getColumnIndexOrThrow(c, "labelFlag");
            int langIndex = CursorUtil.getColumnIndexOrThrow(c, "lang");
            int flagIndex = CursorUtil.getColumnIndexOrThrow(c, "flag");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(c, "status");

            // The list is sized from the row count. An empty result gives an empty list, never
            // null.
            ArrayList<NoteLabel> list = new ArrayList<>(c.getCount());

            while (c.moveToNext()) {
                NoteLabel noteLabel = new NoteLabel(
                        c.getString(noteFlagIndex),
                        c.getString(labelFlagIndex),
                        c.getString(langIndex),
                        c.getString(flagIndex),
                        c.getInt(statusIndex)
                );
                list.add(noteLabel);
            }

            return list;
        } finally {
            c.close();
        }
    }

    // the query is only released once this callable is collected
    @Override
    public void finalize() {
        query.release();
    }
}
