/*
 * Reads the newest reading position of one book piece through Room. It binds both ids into a
 * one-row query, maps that row to a ReadRecord, and returns null when nothing matches.
 */
package app.book.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import org.ElvaNor.book.entity.ReadRecord;

/** Access to the ReadRecord table. */
public final class ReadRecordDaoImpl implements ReadRecordDao {
    public final RoomDatabase database;

    public ReadRecordDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public ReadRecord findByBookId(String bookId, String pieceId) {
        // Sorting by descending id keeps the record with the highest id; of ids 3 and 7, it
        // returns 7. The 2 is the count of placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from ReadRecord where bookId=? and pieceId=? order by id desc limit 1", 2);
        _statement.bindString(1, bookId);
        _statement.bindString(2, pieceId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            if (!_cursor.moveToFirst()) {
                return null;
            }
            // getColumnIndexOrThrow throws if the table lacks any of these four columns.
            return new ReadRecord(
                    _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "bookId")),
                    _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "pieceId")),
                    _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "position")),
                    _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
        } finally {
            // This runs on every exit, including a throw while mapping, so the cursor is closed
            // and the acquired statement is released.
            _cursor.close();
            _statement.release();
        }
    }
}
