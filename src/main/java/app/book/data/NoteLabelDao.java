package app.book.data;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.ElvaNor.arch.api.model.Flag;
import org.ElvaNor.arch.api.model.NoteLabel;

/**
 * Access to the NoteLabel table. Deletes by entity match on the flag column only, so every row
 * sharing a flag goes at once.
 */
public final class NoteLabelDao implements NoteTaskMarker {
  public NoteLabelDao(RoomDatabase database) {
    this.database = database;
    insertAdapter = new EntityInsertionAdapter<NoteLabel>(database) {
      @Override
      public String b() {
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
        stmt.bindLong(5, value.getStatus());
      }
    };
    deleteAdapter = new EntityDeletionOrUpdateAdapter<NoteLabel>(database) {
      @Override
      public String b() {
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
    deleteFlagAdapter = new EntityDeletionOrUpdateAdapter<Flag>(database) {
      @Override
      public String b() {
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
  public void insertLabel(NoteLabel label) {
    database.b();
    database.c();
    try {
      // n() runs only when the insert returns normally. h() runs in finally either way.
      insertAdapter.f(label);
      database.n();
    } finally {
      database.h();
    }
  }

  @Override
  public void deleteLabels(List<NoteLabel> noteLabels) {
    database.b();
    database.c();
    try {
      // The whole list is handled between c() and h(). An empty list executes no delete.
      deleteAdapter.handleMultiple(noteLabels);
      database.n();
    } finally {
      database.h();
    }
  }

  @Override
  public void deleteLabel(NoteLabel noteLabel) {
    database.b();
    database.c();
    try {
      deleteAdapter.handle(noteLabel);
      database.n();
    } finally {
      database.h();
    }
  }

  @Override
  public NoteLabel findLabel(String noteFlag, String labelFlag) {
    // Only the first match is returned. With duplicate noteFlag and labelFlag pairs, which row
    // comes back is not fixed, because there is no ORDER BY.
    final String _sql = "select * from NoteLabel where noteFlag=? and labelFlag=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, noteFlag);
    _argIndex = 2;
    _statement.bindString(_argIndex, labelFlag);
    database.b();
    Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfNoteFlag = AppCompatDelegateImpl.j.L(_cursor, "noteFlag");
      final int _cursorIndexOfLabelFlag = AppCompatDelegateImpl.j.L(_cursor, "labelFlag");
      final int _cursorIndexOfLang = AppCompatDelegateImpl.j.L(_cursor, "lang");
      final int _cursorIndexOfFlag = AppCompatDelegateImpl.j.L(_cursor, "flag");
      final int _cursorIndexOfStatus = AppCompatDelegateImpl.j.L(_cursor, "status");
      final NoteLabel _result;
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
    database.b();
    Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfNoteFlag = AppCompatDelegateImpl.j.L(_cursor, "noteFlag");
      final int _cursorIndexOfLabelFlag = AppCompatDelegateImpl.j.L(_cursor, "labelFlag");
      final int _cursorIndexOfLang = AppCompatDelegateImpl.j.L(_cursor, "lang");
      final int _cursorIndexOfFlag = AppCompatDelegateImpl.j.L(_cursor, "flag");
      final int _cursorIndexOfStatus = AppCompatDelegateImpl.j.L(_cursor, "status");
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
    database.b();
    Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfNoteFlag = AppCompatDelegateImpl.j.L(_cursor, "noteFlag");
      final int _cursorIndexOfLabelFlag = AppCompatDelegateImpl.j.L(_cursor, "labelFlag");
      final int _cursorIndexOfLang = AppCompatDelegateImpl.j.L(_cursor, "lang");
      final int _cursorIndexOfFlag = AppCompatDelegateImpl.j.L(_cursor, "flag");
      final int _cursorIndexOfStatus = AppCompatDelegateImpl.j.L(_cursor, "status");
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

  public final RoomDatabase database;

  public final EntityInsertionAdapter<NoteLabel> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<NoteLabel> deleteAdapter;

  public final EntityDeletionOrUpdateAdapter<Flag> deleteFlagAdapter;

  public final androidx.room.SharedSQLiteStatement deleteResolvedQuery;

  public final androidx.room.SharedSQLiteStatement resetStatusQuery;

  public final androidx.room.SharedSQLiteStatement deleteAllQuery;
}
