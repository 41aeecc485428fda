/*
 * Persists download jobs in the Room table DownloadJob and reads them back as DownloadJob objects,
 * matching rows on the string column id. Insert and update go through entity adapters that bind
 * all eight columns. The two deletes use pooled SharedSQLiteStatement objects, acquired before
 * their transaction and released after it. Every write commits in its own transaction on the
 * shared RoomDatabase. Reads use a pooled RoomSQLiteQuery and close the cursor and release the
 * query in finally. Lookups match their string argument against id, while deleteById matches the
 * numeric downloadId instead.
 */
package app.audio.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.ElvaNor.audio.DownloadManager.DownloadJob;

@SuppressWarnings("unchecked")
public final class DownloadJobDaoImpl implements DownloadStore {
  public final RoomDatabase __db;

  /**
   * OR IGNORE: inserting a job that conflicts with a stored row leaves that row untouched.
   */
  public final EntityInsertionAdapter<DownloadJob> __insertionAdapterOfDownloadJob;

  /**
   * Writes all eight columns of the row whose id equals the job's id; the id is bound twice, once
   * as the new value and once as the where key.
   */
  public final EntityDeletionOrUpdateAdapter<DownloadJob> __updateAdapterOfDownloadJob;

  /**
   * Deletes by downloadId, not by id, so every row sharing that downloadId is removed.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Empties the whole table and takes no arguments.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DownloadJobDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadJob = new EntityInsertionAdapter<DownloadJob>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `DownloadJob` (`id`,`title`,`fileName`,`downloadId`,`size`,`url`,`savePath`,`type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadJob value) {
        // Each nullable string is bound as SQL NULL when absent, because bindString rejects null;
        // downloadId and size are bound as longs.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileName());
        }
        stmt.bindLong(4, value.getDownloadId());
        stmt.bindLong(5, value.getSize());
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        if (value.getSavePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSavePath());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
      }
    };
    this.__updateAdapterOfDownloadJob = new EntityDeletionOrUpdateAdapter<DownloadJob>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a constraint conflict skips the row instead of failing the transaction.
        return "UPDATE OR IGNORE `DownloadJob` SET `id` = ?,`title` = ?,`fileName` = ?,`downloadId` = ?,`size` = ?,`url` = ?,`savePath` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadJob value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileName());
        }
        stmt.bindLong(4, value.getDownloadId());
        stmt.bindLong(5, value.getSize());
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        if (value.getSavePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSavePath());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        // Placeholder 9 is the where key; a null id binds NULL, and id = NULL matches no row, so
        // such a job is never updated.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from DownloadJob where downloadId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from DownloadJob";
        return _query;
      }
    };
  }

  @Override
  public long insert(final DownloadJob job) {
    // Returns the adapter's row id for the insert; the insert and its commit share one
    // transaction, so an exception from the adapter leads to a rollback.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfDownloadJob.insertAndReturnId(job);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DownloadJob job) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is dropped here, so callers cannot tell
      // whether any row matched.
      __updateAdapterOfDownloadJob.handle(job);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long downloadId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The download id is bound before the transaction begins; the statement is released in finally
    // whatever the delete does.
    _stmt.bindLong(_argIndex, downloadId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Nothing is bound because the statement has no placeholders; without
      // setTransactionSuccessful, the delete would be rolled back.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<DownloadJob> getAll() {
    // There is no order by clause, so the list comes back in whatever order SQLite returns.
    final String _sql = "select * from DownloadJob";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved once before the loop, and a missing column throws
      // IllegalArgumentException before any job is built; an empty table yields an empty list.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "savePath");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<DownloadJob> _result = new ArrayList<DownloadJob>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadJob _item;
        _item = new DownloadJob();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _item.setDownloadId(_cursor.getInt(_cursorIndexOfDownloadId));
        _item.setSize(_cursor.getInt(_cursorIndexOfSize));
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _item.setSavePath(_cursor.getString(_cursorIndexOfSavePath));
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DownloadJob findByName(final String url) {
    // Matches the argument against the id column, not url, and returns the first matching row, or
    // null when none matches.
    final String _sql = "select * from DownloadJob where id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, url);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "savePath");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final DownloadJob _result;
      if(_cursor.moveToFirst()) {
        _result = new DownloadJob();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _result.setDownloadId(_cursor.getInt(_cursorIndexOfDownloadId));
        _result.setSize(_cursor.getInt(_cursorIndexOfSize));
        _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _result.setSavePath(_cursor.getString(_cursorIndexOfSavePath));
        _result.setType(_cursor.getString(_cursorIndexOfType));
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
  public int countByUrl(final String url) {
    // Only downloadId is selected, so the result is the downloadId of the first row whose id
    // equals the argument, not a row count; with no match it is 0. For example, a stored job with
    // id "x" and downloadId 42 makes countByUrl("x") return 42.
    final String _sql = "select downloadId from DownloadJob where id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, url);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is downloadId, the only selected column.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
