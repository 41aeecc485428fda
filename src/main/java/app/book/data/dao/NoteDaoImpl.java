/*
 * Stores and reads notes in the Note table through Room, keyed by book, piece and the two offsets
 * of the marked passage. The constructor prepares one insert adapter, two delete adapters and five
 * shared statements, and the methods below reuse them. Every write runs inside a begin,
 * mark-successful, end transaction. A status column carries sync state: updateNoteStatus and
 * updateFlagStatus set it, getNotes and getAllNotesLD hide status 2, and getNotesWithStatusNotZero
 * gathers every row with a nonzero status. clearSynced then drops the status 2 rows and zeroes the
 * rest in one transaction.
 */
package app.book.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import androidx.room.util.CursorUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.book.data.BookPieceRange;
import app.book.data.NoteDao;
import app.book.data.NoteFilterTransform;
import app.book.data.NoteQueryCallable;
import app.common.LocaleUtil;

import org.ElvaNor.arch.api.model.Flag;
import org.ElvaNor.arch.api.model.Note;

/**
 * Access to the Note table. Queries key rows by bookId, pieceId, offsetStart and offsetEnd. Rows
 * with status 2 are left out of getNotes and removed by deleteResolvedQuery, and
 * resetStatusQuery sets every row back to 0.
 */
public final class NoteDaoImpl implements NoteDao {
  /**
   * Adapters and shared statements are created here and compile their SQL only when first used. A
   * SharedSQLiteStatement hands out its cached statement from acquire() when it is free, so each
   * acquire needs a matching release() or later callers compile a fresh copy.
   */
  public NoteDaoImpl(RoomDatabase database) {
    this.database = database;
    // In this class only saveNote calls it. insert() binds the Note through bind() and executes
    // the compiled statement, which Room reuses across calls.
    insertAdapter = new EntityInsertionAdapter<Note>(database) {
      @Override
      public String createQuery() {
        // The twelve placeholders are bound by position in bind(), so reordering this column list
        // needs the same reordering there. A row that conflicts on a key or unique constraint is
        // replaced.
        return "INSERT OR REPLACE INTO `Note` (`bookId`,`pieceId`,`offsetStart`,`offsetEnd`,`bookName`,`title`,`content`,`date`,`userNote`,`color`,`flag`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        // Nullable text columns bind SQL NULL rather than handing null to bindString.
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
        // Offsets and status are ints widened to long and are always bound as values.
        stmt.bindLong(3, value.getOffsetStart());
        stmt.bindLong(4, value.getOffsetEnd());
        if (value.getBookName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBookName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getContent());
        }
        if (value.getDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDate());
        }
        if (value.getUserNote() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserNote());
        }
        if (value.getColor() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getColor());
        }
        if (value.getFlag() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFlag());
        }
        // Status is stored exactly as the caller set it. Saving a Note with status 2 hides it from
        // getNotes and getAllNotesLD at once, and any nonzero status puts it in
        // getNotesWithStatusNotZero.
        stmt.bindLong(12, value.getStatus());
      }
    };
    // Backs deleteByRange. A row is removed only when all four values match, so a range of 10..20
    // leaves a note stored at 10..21 in place.
    deleteKeyAdapter = new EntityDeletionOrUpdateAdapter<BookPieceRange>(database) {
      @Override
      public String createQuery() {
        // Matches on all four key columns. A null bookId or pieceId binds NULL, and = NULL never
        // matches, so such a value deletes no rows.
        return "DELETE FROM `Note` WHERE `bookId` = ? AND `pieceId` = ? AND `offsetStart` = ? AND `offsetEnd` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookPieceRange value) {
        if (value.bookId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.bookId);
        }
        if (value.pieceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.pieceId);
        }
        stmt.bindLong(3, value.offsetStart);
        stmt.bindLong(4, value.offsetEnd);
      }
    };
    // Backs deleteByFlag, which wraps the plain flag string in a Flag so this adapter can bind it.
    deleteFlagAdapter = new EntityDeletionOrUpdateAdapter<Flag>(database) {
      @Override
      public String createQuery() {
        // Removes every note whose flag equals the given value, not just one row.
        return "DELETE FROM `Note` WHERE `flag` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Flag value) {
        if (value.getFlag() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFlag());
        }
      }
    };
    // Backs updateNoteStatus. Only status changes, and the note's text, color and flag keep their
    // stored values. A key with no row updates nothing and raises no error.
    updateStatusQuery = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Five placeholders: the new status comes first, then the four key columns in the same
        // order deleteKeyAdapter binds them.
        final String _query = "update note set status=? where bookId=? and pieceId=? and offsetStart=? and offsetEnd=?";
        return _query;
      }
    };
    // Backs updateFlagStatus. It matches by flag rather than by the four key columns, so one
    // statement marks every note that shares the flag.
    updateFlagStatusQuery = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Status is fixed at 2, the value getNotes filters out, so notes marked here drop
        // out of that list.
        final String _query = "update note set status=2 where flag=?";
        return _query;
      }
    };
    // Backs the first step of clearSynced. It must run before resetStatusQuery, because in the
    // other order every status 2 row would already be 0 and nothing would be deleted.
    deleteResolvedQuery = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "delete from note where status = 2";
        return _query;
      }
    };
    resetStatusQuery = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Touches every row. Afterwards getNotesWithStatusNotZero returns an empty list until some
        // status changes again.
        final String _query = "update note set status=0";
        return _query;
      }
    };
    // Backs deleteAll. Unlike clearSynced, it also drops rows whose nonzero status still marks
    // changes since the last sync.
    deleteAllQuery = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this clears the whole table.
        final String _query = "DELETE FROM note";
        return _query;
      }
    };
  }

  @Override
  public Note getNote(String bookId, String pieceId, int offsetStart, int offsetEnd) {
    // When several rows share the key, the one with the greatest flag wins. SQLite sorts NULL
    // lowest, so a NULL flag is picked only when every match has one.
    final String _sql = "select * from note where bookId=? and pieceId=? and offsetStart=? and offsetEnd=? order by flag desc limit 1";
    // The pooled query is sized for four bindings. The finally block below releases it back to
    // Room, so it is not used after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null value binds SQL NULL, which bookId=? never matches, so the method then returns null.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 2;
    if (pieceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pieceId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, offsetStart);
    _argIndex = 4;
    _statement.bindLong(_argIndex, offsetEnd);
    // Room checks that this blocking read is not made from inside a suspending transaction before
    // the cursor opens.
    database.assertNotSuspendingTransaction();
    // The false flag tells DBUtil not to copy the cursor into memory, and null passes no
    // cancellation signal, so rows are read from the live cursor inside the try.
    Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // Indexes are resolved by column name once, before any row is read. A missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfPieceId = CursorUtil.getColumnIndexOrThrow(_cursor, "pieceId");
      final int _cursorIndexOfOffsetStart = CursorUtil.getColumnIndexOrThrow(_cursor, "offsetStart");
      final int _cursorIndexOfOffsetEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "offsetEnd");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfUserNote = CursorUtil.getColumnIndexOrThrow(_cursor, "userNote");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final Note _result;
      // moveToFirst returns false on an empty cursor, and LIMIT 1 leaves at most one row to read.
      if(_cursor.moveToFirst()) {
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        final String _tmpPieceId;
        _tmpPieceId = _cursor.getString(_cursorIndexOfPieceId);
        final int _tmpOffsetStart;
        _tmpOffsetStart = _cursor.getInt(_cursorIndexOfOffsetStart);
        final int _tmpOffsetEnd;
        _tmpOffsetEnd = _cursor.getInt(_cursorIndexOfOffsetEnd);
        final String _tmpBookName;
        _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpUserNote;
        _tmpUserNote = _cursor.getString(_cursorIndexOfUserNote);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpFlag;
        _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        // Fields are passed in the same order as the insert's column list, from bookId to status.
        _result = new Note(_tmpBookId,_tmpPieceId,_tmpOffsetStart,_tmpOffsetEnd,_tmpBookName,_tmpTitle,_tmpContent,_tmpDate,_tmpUserNote,_tmpColor,_tmpFlag,_tmpStatus);
      } else {
        // No matching row gives null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement goes back, on success and on a throw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void saveNote(Note note) {
    // setTransactionSuccessful() is reached only if the insert returns normally. endTransaction()
    // sits in finally, so a throw skips the first but still reaches the second.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // When the table's key or unique constraint matches an existing row, the saved note replaces
      // it, so the same call both adds and edits.
      insertAdapter.insert(note);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Note> getNotes() {
    // date is read as text, so ordering compares characters. For example, "9" is listed before
    // "10" in descending order.
    final String _sql = "select * from note where status != 2 order by date desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfPieceId = CursorUtil.getColumnIndexOrThrow(_cursor, "pieceId");
      final int _cursorIndexOfOffsetStart = CursorUtil.getColumnIndexOrThrow(_cursor, "offsetStart");
      final int _cursorIndexOfOffsetEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "offsetEnd");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfUserNote = CursorUtil.getColumnIndexOrThrow(_cursor, "userNote");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // The list is sized from the row count up front. An empty result returns an empty list,
      // never null.
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop reads each row once and is skipped on
      // an empty cursor.
      while(_cursor.moveToNext()) {
        final Note _item;
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        final String _tmpPieceId;
        _tmpPieceId = _cursor.getString(_cursorIndexOfPieceId);
        final int _tmpOffsetStart;
        _tmpOffsetStart = _cursor.getInt(_cursorIndexOfOffsetStart);
        final int _tmpOffsetEnd;
        _tmpOffsetEnd = _cursor.getInt(_cursorIndexOfOffsetEnd);
        final String _tmpBookName;
        _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpUserNote;
        _tmpUserNote = _cursor.getString(_cursorIndexOfUserNote);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpFlag;
        _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item = new Note(_tmpBookId,_tmpPieceId,_tmpOffsetStart,_tmpOffsetEnd,_tmpBookName,_tmpTitle,_tmpContent,_tmpDate,_tmpUserNote,_tmpColor,_tmpFlag,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Note> getNotesWithStatusNotZero() {
    // This overlaps getNotes: a row whose status is neither 0 nor 2 (such as 1) is returned
    // by both, while status 2 rows appear only here.
    final String _sql = "select * from note where status != 0 ";
    // Rows with status 1, 2 and 3 all come back, each carrying its status, which by the NoteDao
    // codes tells changed, deleted and new notes apart.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfPieceId = CursorUtil.getColumnIndexOrThrow(_cursor, "pieceId");
      final int _cursorIndexOfOffsetStart = CursorUtil.getColumnIndexOrThrow(_cursor, "offsetStart");
      final int _cursorIndexOfOffsetEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "offsetEnd");
      final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfUserNote = CursorUtil.getColumnIndexOrThrow(_cursor, "userNote");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Note _item;
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        final String _tmpPieceId;
        _tmpPieceId = _cursor.getString(_cursorIndexOfPieceId);
        final int _tmpOffsetStart;
        _tmpOffsetStart = _cursor.getInt(_cursorIndexOfOffsetStart);
        final int _tmpOffsetEnd;
        _tmpOffsetEnd = _cursor.getInt(_cursorIndexOfOffsetEnd);
        final String _tmpBookName;
        _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpUserNote;
        _tmpUserNote = _cursor.getString(_cursorIndexOfUserNote);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpFlag;
        _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item = new Note(_tmpBookId,_tmpPieceId,_tmpOffsetStart,_tmpOffsetEnd,_tmpBookName,_tmpTitle,_tmpContent,_tmpDate,_tmpUserNote,_tmpColor,_tmpFlag,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Note>> getAllNotesLD(String bookId) {
    // Same filter and order as getNotes. NoteFilterTransform narrows the list to one book or
    // language afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from note where status != 2 order by date desc", 0);
    // Room's invalidation tracker reruns NoteQueryCallable whenever the Note table is written, so
    // each save, status change or delete pushes a fresh list to active observers. The false flag
    // means the query runs outside a transaction.
    final LiveData<List<Note>> all = database.getInvalidationTracker().createLiveData(new String[]{"Note"}, false, new NoteQueryCallable(this, _statement));
    // switchMap passes each new list through NoteFilterTransform. The language from
    // LocaleUtil.getApiLang() and the otherLanguages() prefixes are read once, here, so a LiveData
    // obtained before a language change keeps filtering by the old language.
    return Transformations.switchMap(all, (androidx.arch.core.util.Function) new NoteFilterTransform(bookId, LocaleUtil.getApiLang(), DaoSupport.otherLanguages()));
  }

  @Override
  public void updateNoteStatus(int status, String bookId, String pieceId, int offsetStart, int offsetEnd) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateStatusQuery.acquire();
    _stmt.bindLong(1, status);
    _stmt.bindString(2, bookId);
    _stmt.bindString(3, pieceId);
    _stmt.bindLong(4, offsetStart);
    _stmt.bindLong(5, offsetEnd);
    // execute() runs the update in a transaction and releases _stmt in its finally, so this method
    // must not release it again.
    execute(updateStatusQuery, _stmt);
  }

  /**
   * This marks rather than deletes. The notes stay in the table with status 2 until clearSynced
   * removes them, so getNotesWithStatusNotZero still reports them.
   */
  @Override
  public void updateFlagStatus(String flag) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateFlagStatusQuery.acquire();
    _stmt.bindString(1, flag);
    execute(updateFlagStatusQuery, _stmt);
  }

  /**
   * This removes the rows at once, unlike updateNoteStatus with status 2, so no row remains for
   * getNotesWithStatusNotZero to report.
   */
  @Override
  public void deleteByRange(BookPieceRange range) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deleteKeyAdapter.handle(range);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns rows of every status, 2 included. NoteQueryCallable maps the cursor, and
   * DaoSupport.list runs it on this thread, rethrowing runtime exceptions and wrapping checked
   * ones in IllegalStateException.
   */
  @Override
  public List<Note> getAll() {
    database.assertNotSuspendingTransaction();
    return DaoSupport.list(new NoteQueryCallable(this, RoomSQLiteQuery.acquire("select * from note", 0)));
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    execute(deleteAllQuery, deleteAllQuery.acquire());
  }

  /** Runs a shared statement in a transaction and hands it back. */
  private void execute(androidx.room.SharedSQLiteStatement query, SupportSQLiteStatement _stmt) {
    // The release comes after endTransaction in the finally, so the shared statement goes back for
    // reuse whether the update succeeds or throws. The affected-row count from executeUpdateDelete
    // is dropped, so callers cannot tell whether any row matched.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      query.release(_stmt);
    }
  }

  /**
   * Every adapter, statement and direct query in this class runs against this database.
   * NoteQueryCallable receives this DAO rather than the database itself.
   */
  public final RoomDatabase database;

  public final EntityInsertionAdapter<Note> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<BookPieceRange> deleteKeyAdapter;

  public final EntityDeletionOrUpdateAdapter<Flag> deleteFlagAdapter;

  /**
   * These statements live as long as the DAO, so each acquire() can reuse one compiled statement
   * instead of preparing its SQL again.
   */
  public final androidx.room.SharedSQLiteStatement updateStatusQuery;

  public final androidx.room.SharedSQLiteStatement updateFlagStatusQuery;

  public final androidx.room.SharedSQLiteStatement deleteResolvedQuery;

  public final androidx.room.SharedSQLiteStatement resetStatusQuery;

  public final androidx.room.SharedSQLiteStatement deleteAllQuery;

  @Override
  public void clearSynced() {
    database.assertNotSuspendingTransaction();
    // Both statements are taken before the transaction opens and released only after it ends, so a
    // throw from either update still returns both for reuse.
    final SupportSQLiteStatement deleted = deleteResolvedQuery.acquire();
    final SupportSQLiteStatement reset = resetStatusQuery.acquire();
    // One transaction covers both steps, so a failure in the reset rolls back the delete too. For
    // rows with status 0, 1, 2 and 3, the status 2 row is deleted and the other three end with
    // status 0.
    database.beginTransaction();
    try {
      deleted.executeUpdateDelete();
      reset.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteResolvedQuery.release(deleted);
      resetStatusQuery.release(reset);
    }
  }

  /**
   * This deletes at once, while updateFlagStatus only marks. A flag with no notes deletes nothing
   * and raises no error.
   */
  @Override
  public void deleteByFlag(String flag) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deleteFlagAdapter.handle(new Flag(flag));
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
