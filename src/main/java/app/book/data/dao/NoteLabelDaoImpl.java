/*
 * Stores the links between notes and labels in the NoteLabel table through Room, each link
 * carrying its own flag, a lang value and a sync status. The constructor prepares one insert
 * adapter, two delete adapters that both match on flag, and three shared statements. Writes run in
 * begin, mark-successful, end transactions, and reads go either through a cursor mapped here or
 * through NoteLabelQuery. getActiveLabels and the LiveData hide status 2, getNonZeroStatusLabels
 * gathers rows with a nonzero status, and clearSynced deletes the status 2 rows and zeroes the
 * rest.
 */
package app.book.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.util.CursorUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.book.data.NoteLabelDao;
import app.book.data.NoteLabelQuery;

import org.ElvaNor.arch.api.model.Flag;
import org.ElvaNor.arch.api.model.NoteLabel;

/**
 * Access to the NoteLabel table. Deletes by entity match on the flag column only, so every row
 * sharing a flag goes at once.
 */
public final class NoteLabelDaoImpl implements NoteLabelDao {
  /**
   * Builds the adapters and shared statements once. Each shared statement is compiled on its first
   * acquire() and reused after release().
   */
  public NoteLabelDaoImpl(RoomDatabase database) {
    this.database = database;
    insertAdapter = new EntityInsertionAdapter<NoteLabel>(database) {
      @Override
      public String createQuery() {
        // The five placeholders are bound by position in bind(). A row that conflicts on a key or
        // unique constraint is replaced.
        return "INSERT OR REPLACE INTO `NoteLabel` (`noteFlag`,`labelFlag`,`lang`,`flag`,`status`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteLabel value) {
        if (value.getNoteFlag() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNoteFlag());
        }
        if (value.getLabelFlag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabelFlag());
        }
        if (value.getLang() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLang());
        }
        if (value.getFlag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFlag());
        }
        // Status is saved as the caller set it, so a link saved with status 2 is hidden at once
        // from getActiveLabels and getAllNoteLabelsLD.
        stmt.bindLong(5, value.getStatus());
      }
    };
    deleteAdapter = new EntityDeletionOrUpdateAdapter<NoteLabel>(database) {
      @Override
      public String createQuery() {
        // This is the same statement as deleteFlagAdapter. noteFlag and labelFlag are not used, so
        // deleting one entity removes every row with its flag, and a null flag removes nothing.
        return "DELETE FROM `NoteLabel` WHERE `flag` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteLabel value) {
        if (value.getFlag() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFlag());
        }
      }
    };
    // Backs deleteByFlag, which wraps a bare flag string in a Flag instead of needing a whole
    // NoteLabel. Its SQL matches deleteAdapter's.
    deleteFlagAdapter = new EntityDeletionOrUpdateAdapter<Flag>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NoteLabel` WHERE `flag` = ?";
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
    // This is the first step of clearSynced. It runs before resetStatusQuery, because after the
    // reset no row would still have status 2 to delete.
    deleteResolvedQuery = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "delete from NoteLabel where status = 2";
        return _query;
      }
    };
    resetStatusQuery = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Sets every row to 0, after which getNonZeroStatusLabels returns an empty list.
        final String _query = "update NoteLabel set status=0";
        return _query;
      }
    };
    // Backs deleteAll. Unlike clearSynced, it also drops links whose nonzero status is not yet
    // synced.
    deleteAllQuery = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this clears the whole table.
        final String _query = "DELETE FROM NoteLabel";
        return _query;
      }
    };
  }

  @Override
  public void saveNoteLabel(NoteLabel label) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // setTransactionSuccessful() runs only when the insert returns normally; endTransaction()
      // runs in finally either way.
      insertAdapter.insert(label);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void removeAll(List<NoteLabel> noteLabels) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The whole list is handled between beginTransaction() and endTransaction(). An empty list executes no delete.
      deleteAdapter.handleMultiple(noteLabels);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * This deletes the row at once rather than setting status 2, so the removal never shows up in
   * getNonZeroStatusLabels.
   */
  @Override
  public void remove(NoteLabel noteLabel) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deleteAdapter.handle(noteLabel);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public NoteLabel getNoteLabel(String noteFlag, String labelFlag) {
    // Only the first match is returned. With duplicate noteFlag and labelFlag pairs, which row
    // comes back is not fixed, because there is no ORDER BY.
    final String _sql = "select * from NoteLabel where noteFlag=? and labelFlag=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, noteFlag);
    _argIndex = 2;
    _statement.bindString(_argIndex, labelFlag);
    database.assertNotSuspendingTransaction();
    Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfNoteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "noteFlag");
      final int _cursorIndexOfLabelFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "labelFlag");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final NoteLabel _result;
      // An empty cursor makes moveToFirst false, and the method then returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpNoteFlag;
        _tmpNoteFlag = _cursor.getString(_cursorIndexOfNoteFlag);
        final String _tmpLabelFlag;
        _tmpLabelFlag = _cursor.getString(_cursorIndexOfLabelFlag);
        final String _tmpLang;
        _tmpLang = _cursor.getString(_cursorIndexOfLang);
        final String _tmpFlag;
        _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result = new NoteLabel(_tmpNoteFlag,_tmpLabelFlag,_tmpLang,_tmpFlag,_tmpStatus);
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
  public List<NoteLabel> getActiveLabels() {
    // Rows with status 2 are excluded; they are the same rows deleteResolvedQuery removes.
    final String _sql = "select * from NoteLabel where status != 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfNoteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "noteFlag");
      final int _cursorIndexOfLabelFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "labelFlag");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // The list is sized from the row count. No matching rows gives an empty list, never null.
      final List<NoteLabel> _result = new ArrayList<NoteLabel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NoteLabel _item;
        final String _tmpNoteFlag;
        _tmpNoteFlag = _cursor.getString(_cursorIndexOfNoteFlag);
        final String _tmpLabelFlag;
        _tmpLabelFlag = _cursor.getString(_cursorIndexOfLabelFlag);
        final String _tmpLang;
        _tmpLang = _cursor.getString(_cursorIndexOfLang);
        final String _tmpFlag;
        _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item = new NoteLabel(_tmpNoteFlag,_tmpLabelFlag,_tmpLang,_tmpFlag,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NoteLabel> getNonZeroStatusLabels() {
    // This overlaps getActiveLabels: any status other than 0 and 2 appears in both lists.
    final String _sql = "select * from NoteLabel where status != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfNoteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "noteFlag");
      final int _cursorIndexOfLabelFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "labelFlag");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<NoteLabel> _result = new ArrayList<NoteLabel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NoteLabel _item;
        final String _tmpNoteFlag;
        _tmpNoteFlag = _cursor.getString(_cursorIndexOfNoteFlag);
        final String _tmpLabelFlag;
        _tmpLabelFlag = _cursor.getString(_cursorIndexOfLabelFlag);
        final String _tmpLang;
        _tmpLang = _cursor.getString(_cursorIndexOfLang);
        final String _tmpFlag;
        _tmpFlag = _cursor.getString(_cursorIndexOfFlag);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item = new NoteLabel(_tmpNoteFlag,_tmpLabelFlag,_tmpLang,_tmpFlag,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<NoteLabel>> getAllNoteLabelsLD() {
    // Same filter as getActiveLabels. Unlike getAllNotesLD, no book or language filter is applied
    // afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from NoteLabel where status != 2", 0);
    // Room's invalidation tracker reruns NoteLabelQuery whenever NoteLabel is written, so saves,
    // removals and clearSynced all push a fresh list to active observers.
    return database.getInvalidationTracker().createLiveData(new String[]{"NoteLabel"}, false, new NoteLabelQuery(this, _statement));
  }

  @Override
  public List<NoteLabel> getNoteLabelsByNote(String noteFlag) {
    // There is no status filter, so links marked 2 for that note come back too, unlike
    // getActiveLabels.
    return query("select * from NoteLabel where noteFlag=?", noteFlag);
  }

  @Override
  public List<NoteLabel> getTagByFlags(String labelFlag) {
    // Also unfiltered by status: every link to the label comes back, including those marked 2.
    return query("select * from NoteLabel where labelFlag=?", labelFlag);
  }

  @Override
  public List<NoteLabel> getAll() {
    // Returns every row of every status, mapped by NoteLabelQuery.
    return query("select * from NoteLabel");
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it returns for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllQuery.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllQuery.release(_stmt);
    }
  }

  /**
   * Binds args to placeholders 1, 2 and onward in order, so the SQL must hold exactly args.length
   * question marks: one for the noteFlag and labelFlag lookups, none for getAll. DaoSupport.list
   * then runs NoteLabelQuery on the calling thread, rethrowing runtime exceptions and wrapping
   * checked ones in IllegalStateException.
   */
  private List<NoteLabel> query(String sql, String... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      _statement.bindString(i + 1, args[i]);
    }
    database.assertNotSuspendingTransaction();
    return DaoSupport.list(new NoteLabelQuery(this, _statement));
  }

  /**
   * Every adapter, statement and direct query in this class runs against this database.
   */
  public final RoomDatabase database;

  public final EntityInsertionAdapter<NoteLabel> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<NoteLabel> deleteAdapter;

  public final EntityDeletionOrUpdateAdapter<Flag> deleteFlagAdapter;

  /**
   * Held for the DAO's lifetime so acquire() can reuse one compiled statement per query.
   */
  public final androidx.room.SharedSQLiteStatement deleteResolvedQuery;

  public final androidx.room.SharedSQLiteStatement resetStatusQuery;

  public final androidx.room.SharedSQLiteStatement deleteAllQuery;

  @Override
  public void clearSynced() {
    database.assertNotSuspendingTransaction();
    // Both statements are taken before the transaction and released after it ends, so a throw from
    // either update still returns both.
    final SupportSQLiteStatement deleted = deleteResolvedQuery.acquire();
    final SupportSQLiteStatement reset = resetStatusQuery.acquire();
    // The delete and then the reset run in one transaction. Links with status 0, 1, 2 and 3 leave
    // three rows at status 0 and the status 2 link gone, and a failure rolls back both steps.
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
   * Removes every link with this flag at once, while clearSynced removes only status 2 rows. A
   * flag with no links deletes nothing.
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
