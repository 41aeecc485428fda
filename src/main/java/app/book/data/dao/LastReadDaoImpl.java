/*
 * Saves and reads a book's last read place, made of a bookId, pieceId and position, in the
 * LastRead table. The constructor prepares an insertion adapter that insert() runs inside a
 * transaction, and findByBookId() maps at most one matching row back to a LastRead.
 */
package app.book.data.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.book.data.LastReadDao;

import org.ElvaNor.book.entity.LastRead;

public final class LastReadDaoImpl implements LastReadDao {
  public LastReadDaoImpl(RoomDatabase database) {
    this.database = database;
    // INSERT OR REPLACE means a row that clashes with an existing key overwrites it instead of
    // making the insert fail.
    insertAdapter = new EntityInsertionAdapter<LastRead>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `LastRead` (`bookId`,`pieceId`,`position`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastRead value) {
        if (value.getBookId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBookId());
        }
        if (value.getPieceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPieceId());
        }
        stmt.bindLong(3, value.getPosition());
      }
    };
  }

  @Override
  public LastRead findByBookId(String bookId) {
    final String _sql = "select * from lastread where bookId=? limit 1";
    // The statement comes from Room's shared pool sized for one argument, and the finally block
    // releases it after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    database.assertNotSuspendingTransaction();
    Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfPieceId = CursorUtil.getColumnIndexOrThrow(_cursor, "pieceId");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final LastRead _result;
      // With limit 1 only the first row matters; an empty result returns null, so a caller must
      // handle a book with no saved place.
      if(_cursor.moveToFirst()) {
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        final String _tmpPieceId;
        _tmpPieceId = _cursor.getString(_cursorIndexOfPieceId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result = new LastRead(_tmpBookId,_tmpPieceId,_tmpPosition);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(LastRead lastRead) {
    database.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful runs; if the adapter throws,
    // endTransaction rolls it back.
    database.beginTransaction();
    try {
      insertAdapter.insert(lastRead);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  public final RoomDatabase database;

  public final EntityInsertionAdapter<LastRead> insertAdapter;
}
