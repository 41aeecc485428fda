package app.book.data;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.ElvaNor.arch.api.model.Note;

/**
 * Maps each row of the caller's query to a Note. The query has to yield the twelve columns named
 * below. An empty result gives an empty list, never null.
 */
public class NoteQueryCallable implements Callable {

    public final NoteDao dao;
    public final RoomSQLiteQuery query;

    public NoteQueryCallable(NoteDao dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        // Release happens here, not in call(), so call() can be repeated. The query stays out of
        // the pool until this object is finalized.
        query.release();
    }

    @Override
    public Object call() throws Exception {
        Cursor cursor = androidx.room.util.DBUtil.query(dao.database, query, false, null);
        try {
            int idxBookId = AppCompatDelegateImpl.j.L(cursor, "bookId");
            int idxPieceId = AppCompatDelegateImpl.j.L(cursor, "pieceId");
            int idxOffsetStart = AppCompatDelegateImpl.j.L(cursor, "offsetStart");
            int idxOffsetEnd = AppCompatDelegateImpl.j.L(cursor, "offsetEnd");
            int idxBookName = AppCompatDelegateImpl.j.L(cursor, "bookName");
            int idxTitle = AppCompatDelegateImpl.j.L(cursor, "title");
            int idxContent = AppCompatDelegateImpl.j.L(cursor, "content");
            int idxDate = AppCompatDelegateImpl.j.L(cursor, "date");
            int idxUserNote = AppCompatDelegateImpl.j.L(cursor, "userNote");
            int idxColor = AppCompatDelegateImpl.j.L(cursor, "color");
            int idxFlag = AppCompatDelegateImpl.j.L(cursor, "flag");
            int idxStatus = AppCompatDelegateImpl.j.L(cursor, "status");

            // Capacity comes from getCount(), so the list is allocated once for the whole result.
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
            // Only the cursor is closed here. The query stays bound and usable for another call().
            cursor.close();
        }
    }
}
