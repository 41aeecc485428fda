/*
 * Runs a prepared Room query on the DAO's database and maps every result row into a Note built
 * from twelve columns, among them the book and piece ids, a start and end offset, the text fields,
 * color, flag and status. Rows come back as a list in cursor order, and an empty result gives an
 * empty list rather than null. The query stays bound for repeated calls and is released to Room's
 * pool only on finalization.
 */
package app.book.data;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.book.data.dao.NoteDaoImpl;

import org.ElvaNor.arch.api.model.Note;

public class NoteQueryCallable implements Callable {

    public final NoteDaoImpl dao;
    public final RoomSQLiteQuery query;

    public NoteQueryCallable(NoteDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    /**
     * Releasing here keeps the query usable by every call() until this object is
     * garbage-collected.
     */
    @Override
    public void finalize() {
        query.release();
    }

    @Override
    public Object call() throws Exception {
        // The false argument tells Room not to copy the cursor first, and no cancellation signal
        // is passed.
        Cursor cursor = androidx.room.util.DBUtil.query(dao.database, query, false, null);
        try {
            // All twelve column indexes are resolved once, before the loop; a missing column
            // throws here and no Note is built.
            int idxBookId = CursorUtil.getColumnIndexOrThrow(cursor, "bookId");
            int idxPieceId = CursorUtil.getColumnIndexOrThrow(cursor, "pieceId");
            int idxOffsetStart = CursorUtil.getColumnIndexOrThrow(cursor, "offsetStart");
            int idxOffsetEnd = CursorUtil.getColumnIndexOrThrow(cursor, "offsetEnd");
            int idxBookName = CursorUtil.getColumnIndexOrThrow(cursor, "bookName");
            int idxTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int idxContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int idxDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int idxUserNote = CursorUtil.getColumnIndexOrThrow(cursor, "userNote");
            int idxColor = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int idxFlag = CursorUtil.getColumnIndexOrThrow(cursor, "flag");
            int idxStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");

            // The row count sizes the list up front, so adding every row needs no regrowth.
            List<Note> notes = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final String bookId;
                bookId = cursor.getString(idxBookId);
                final String pieceId;
                pieceId = cursor.getString(idxPieceId);
                final int offsetStart;
                offsetStart = cursor.getInt(idxOffsetStart);
                final int offsetEnd;
                offsetEnd = cursor.getInt(idxOffsetEnd);
                final String bookName;
                bookName = cursor.getString(idxBookName);
                final String title;
                title = cursor.getString(idxTitle);
                final String content;
                content = cursor.getString(idxContent);
                final String date;
                date = cursor.getString(idxDate);
                final String userNote;
                userNote = cursor.getString(idxUserNote);
                final String color;
                color = cursor.getString(idxColor);
                final String flag;
                flag = cursor.getString(idxFlag);
                final int status;
                status = cursor.getInt(idxStatus);
                final Note _item;
                _item = new Note(bookId, pieceId, offsetStart, offsetEnd, bookName, title, content, date, userNote, color, flag, status);
                notes.add(_item);
            }
            return notes;
        } finally {
            // Closing in finally frees the cursor whether the rows map cleanly or a lookup or
            // constructor throws.
            cursor.close();
        }
    }
}
