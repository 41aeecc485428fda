/*
 * Stores and reads colour themes in the Room table AudioTheme. Row id 0 holds a default theme, and
 * rows with a positive id form a list ordered by orderNumber. Each write runs in its own
 * transaction on the shared RoomDatabase, using a pooled SharedSQLiteStatement that is acquired,
 * bound, executed and released, mostly through the private execute helper. selectTheme clears the
 * selected flag on every row and then sets it on one. Deletion takes two steps: unGroup(int) sets
 * deleteMark, then deleteMarked removes the marked rows that are not selected.
 */
package app.audio.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import org.ElvaNor.arch.api.entity.AudioTheme;

@SuppressWarnings("unchecked")
public final class AudioThemeDaoImpl implements DownloadErrorHandler {
  /**
   * Database that every statement and query here runs against; each method asserts it is not
   * inside a suspending transaction before using it.
   */
  public final RoomDatabase __db;

  /**
   * INSERT OR REPLACE adapter, which overwrites the stored row when the id already exists; it
   * binds the same seven columns in the same order as the OR IGNORE adapter below.
   */
  public final EntityInsertionAdapter<AudioTheme> __insertionAdapterOfAudioTheme;

  /**
   * Adapter used by insertTheme; OR IGNORE leaves the stored row as it is when the id is already
   * taken.
   */
  public final EntityInsertionAdapter<AudioTheme> __insertionAdapterOfAudioTheme_1;

  /**
   * Rewrites every column except selected for one id; updateTheme passes its arguments in
   * placeholder order, with id last for the where clause.
   */
  public final SharedSQLiteStatement __updateAdapterOfAudioTheme;

  /**
   * Sets the selected flag of one row; selectTheme binds 1 and then the id.
   */
  public final SharedSQLiteStatement __updateAdapterOfAudioTheme_1;

  /**
   * Sets deleteMark of one row; unGroup(int) binds 1 and then the id.
   */
  public final SharedSQLiteStatement __updateAdapterOfAudioTheme_2;

  /**
   * Deletes rows that are marked and not selected, so a marked theme that is still selected
   * survives until it is deselected.
   */
  public final SharedSQLiteStatement __updateAdapterOfAudioTheme_3;

  /**
   * Deletes every unselected row with a positive id, so the id 0 default row and the selected row
   * are both kept.
   */
  public final SharedSQLiteStatement __updateAdapterOfAudioTheme_4;

  /**
   * Clears the selected flag on all rows and has no placeholders.
   */
  public final SharedSQLiteStatement __updateAdapterOfAudioTheme_5;

  public AudioThemeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioTheme = new EntityInsertionAdapter<AudioTheme>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AudioTheme` (`id`,`type`,`colorStart`,`colorEnd`,`deleteMark`,`selected`,`orderNumber`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioTheme value) {
        // A null colour string is bound as SQL NULL because bindString rejects null; the five int
        // fields are bound as longs.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        if (value.getColorStart() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getColorStart());
        }
        if (value.getColorEnd() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getColorEnd());
        }
        stmt.bindLong(5, value.getDeleteMark());
        stmt.bindLong(6, value.getSelected());
        stmt.bindLong(7, value.getOrderNumber());
      }
    };
    this.__insertionAdapterOfAudioTheme_1 = new EntityInsertionAdapter<AudioTheme>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `AudioTheme` (`id`,`type`,`colorStart`,`colorEnd`,`deleteMark`,`selected`,`orderNumber`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioTheme value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        if (value.getColorStart() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getColorStart());
        }
        if (value.getColorEnd() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getColorEnd());
        }
        stmt.bindLong(5, value.getDeleteMark());
        stmt.bindLong(6, value.getSelected());
        stmt.bindLong(7, value.getOrderNumber());
      }
    };
    this.__updateAdapterOfAudioTheme = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update AudioTheme set type=?,colorStart=?,colorEnd=?,deleteMark=?,orderNumber=? where id=?";
        return _query;
      }
    };
    this.__updateAdapterOfAudioTheme_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update AudioTheme set selected=? where id=?";
        return _query;
      }
    };
    this.__updateAdapterOfAudioTheme_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update AudioTheme set deleteMark=? where id=?";
        return _query;
      }
    };
    this.__updateAdapterOfAudioTheme_3 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from AudioTheme where deleteMark = 1 and selected = 0";
        return _query;
      }
    };
    this.__updateAdapterOfAudioTheme_4 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from AudioTheme where id > 0 and selected = 0";
        return _query;
      }
    };
    this.__updateAdapterOfAudioTheme_5 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update AudioTheme set selected= 0";
        return _query;
      }
    };
  }

  @Override
  public void deleteMarked() {
    // The statement is acquired before the transaction begins and released in finally after it
    // ends, so the pooled statement goes back even when the delete throws.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAdapterOfAudioTheme_3.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this call, endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateAdapterOfAudioTheme_3.release(_stmt);
    }
  }

  @Override
  public AudioTheme getDefaultTheme() {
    // Reads the single row with id 0; the result is null when no such row exists, for example
    // before a default theme has been inserted.
    final String _sql = "select * from AudioTheme where id = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved once before reading, and a missing column makes getColumnIndexOrThrow
      // throw IllegalArgumentException instead of returning a partly filled theme.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfColorStart = CursorUtil.getColumnIndexOrThrow(_cursor, "colorStart");
      final int _cursorIndexOfColorEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "colorEnd");
      final int _cursorIndexOfDeleteMark = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteMark");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNumber");
      final AudioTheme _result;
      if(_cursor.moveToFirst()) {
        _result = new AudioTheme();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        _result.setColorStart(_cursor.getString(_cursorIndexOfColorStart));
        _result.setColorEnd(_cursor.getString(_cursorIndexOfColorEnd));
        _result.setDeleteMark(_cursor.getInt(_cursorIndexOfDeleteMark));
        _result.setSelected(_cursor.getInt(_cursorIndexOfSelected));
        _result.setOrderNumber(_cursor.getInt(_cursorIndexOfOrderNumber));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including the null
      // result.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs one pooled write statement with positional arguments, committing in its own transaction
   * and releasing the statement in finally. For example, updateTheme(5, 2, "a", null, 0, 3) binds
   * 2, "a", NULL, 0 and 3 to the set clause and then 5 to the where clause.
   */
  private void execute(final SharedSQLiteStatement statement, final Object... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    // args[0] goes to placeholder 1 and so on, with bindNull, bindLong or bindString chosen from
    // each value's type; count and order must match the statement, and statements with no
    // placeholders get nothing bound.
    SimpleSQLiteQuery.bind(_stmt, args);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }

  @Override
  public int getThemeCount() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(*) from AudioTheme", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // count(*) without grouping yields exactly one row, so the 0 fallback only covers a cursor
      // that cannot move to its first row.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** Returns -1 when a theme with that id is already stored (OR IGNORE). */
  @Override
  public long insertTheme(final AudioTheme theme) {
    // The insert and its commit share one transaction; an exception from the adapter skips
    // setTransactionSuccessful, so endTransaction rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAudioTheme_1.insertAndReturnId(theme);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTheme(int id, int type, String colorStart, String colorEnd, int deleteMark, int orderNumber) {
    // The selected column is not written, so an update keeps the current selection.
    execute(__updateAdapterOfAudioTheme, type, colorStart, colorEnd, deleteMark, orderNumber, id);
  }

  /** Drops the unselected server themes before a new list is stored. */
  @Override
  public void unGroup() {
    // Rows with id 0 or below survive, and so does the selected row.
    execute(__updateAdapterOfAudioTheme_4);
  }

  /** Marks one theme for deleteMarked. */
  @Override
  public void unGroup(final int id) {
    // The row stays in the table and in getAllThemes until deleteMarked runs, and it stays even
    // then while it is selected.
    execute(__updateAdapterOfAudioTheme_2, 1, id);
  }

  @Override
  public void selectTheme(final int id) {
    // The clear must come first or it would undo the new selection; each step commits separately,
    // and if no row has that id, no theme ends up selected.
    execute(__updateAdapterOfAudioTheme_5);
    execute(__updateAdapterOfAudioTheme_1, 1, id);
  }

  /** The server's themes, after the default one that getDefaultTheme reads. */
  @Override
  public List<AudioTheme> getAllThemes() {
    // Rows with id 0 or below are excluded, so the default theme never appears here; an empty
    // table yields an empty list, not null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from AudioTheme where id > 0 order by orderNumber", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AudioTheme> _result = new ArrayList<AudioTheme>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioTheme _item = new AudioTheme();
        // Each column index is resolved again for every row, and a missing column throws on the
        // first row.
        _item.setId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
        _item.setType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "type")));
        _item.setColorStart(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "colorStart")));
        _item.setColorEnd(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "colorEnd")));
        _item.setDeleteMark(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "deleteMark")));
        _item.setSelected(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "selected")));
        _item.setOrderNumber(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "orderNumber")));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
