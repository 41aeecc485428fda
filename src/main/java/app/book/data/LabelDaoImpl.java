/*
 * Stores, reads and clears Label rows through adapters and shared statements that the constructor
 * builds once. Reads bind their arguments by position into a pooled query: getLabel and
 * getActiveLabels map the cursor themselves, while the other list reads go through the private
 * query helper, which wraps the query in a LabelQueryCallable and passes it to DaoSupport.list.
 * Each write runs in its own transaction and is committed only if its statement finishes. Status 2
 * hides a label from the listing queries and marks it for removal in clearSynced, which then
 * resets the remaining labels to 0.
 */
package app.book.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.util.CursorUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.book.data.dao.DaoSupport;
import app.common.LocaleUtil;

import org.ElvaNor.arch.api.model.Flag;
import org.ElvaNor.arch.api.model.Label;

/**
 * dao for label
 */
public final class LabelDaoImpl implements LabelDao {
	public final RoomDatabase database;

	public final EntityInsertionAdapter<Label> insertAdapter;

	public final EntityDeletionOrUpdateAdapter<Label> deleteAdapter;

	public final EntityDeletionOrUpdateAdapter<Flag> deleteByFlagAdapter;

	/**
	 * Changes the status of the label matched by its flag; see the adapter built in the
	 * constructor.
	 */
	public final EntityDeletionOrUpdateAdapter<UpdateStatus> updateStatusAdapter;

	public final SharedSQLiteStatement deleteCompletedQuery;

	public final SharedSQLiteStatement resetStatusQuery;

	public final SharedSQLiteStatement deleteAllQuery;

	public LabelDaoImpl(final RoomDatabase database) {
		this.database = database;
		// Placeholders 1 to 4 follow the column list flag, name, lang, status; OR REPLACE
		// overwrites a clashing row instead of failing.
		this.insertAdapter =
				new EntityInsertionAdapter<Label>(database) {
					@Override
					public String createQuery() {
						return "INSERT OR REPLACE INTO `Label` (`flag`,`name`,`lang`,`status`) VALUES (?,?,?,?)";
					}

					@Override
					public void bind(SupportSQLiteStatement stmt, Label value) {
						if (value.getFlag() == null) {
							stmt.bindNull(1);
						} else {
							stmt.bindString(1, value.getFlag());
						}
						if (value.getName() == null) {
							stmt.bindNull(2);
						} else {
							stmt.bindString(2, value.getName());
						}
						if (value.getLang() == null) {
							stmt.bindNull(3);
						} else {
							stmt.bindString(3, value.getLang());
						}
						stmt.bindLong(4, value.getStatus());
					}
				};
		// deleteAdapter and deleteByFlagAdapter run the same DELETE; one takes a whole Label and
		// the other a bare Flag, and each binds only the flag.
		this.deleteAdapter =
				new EntityDeletionOrUpdateAdapter<Label>(database) {
					@Override
					public String createQuery() {
						return "DELETE FROM `Label` WHERE `flag` = ?";
					}

					@Override
					public void bind(SupportSQLiteStatement stmt, Label value) {
						if (value.getFlag() == null) {
							stmt.bindNull(1);
						} else {
							stmt.bindString(1, value.getFlag());
						}
					}
				};
		this.deleteByFlagAdapter =
				new EntityDeletionOrUpdateAdapter<Flag>(database) {
					@Override
					public String createQuery() {
						return "DELETE FROM `Label` WHERE `flag` = ?";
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
		this.updateStatusAdapter =
				new EntityDeletionOrUpdateAdapter<UpdateStatus>(database) {
					@Override
					public String createQuery() {
						// value.flag is bound both as the new flag and as the match, so the flag
						// is rewritten to itself and in effect only status changes. For example,
						// flag "x" with status 2 gives SET flag='x', status=2 WHERE flag='x'. OR
						// ABORT makes a constraint conflict fail the statement.
						return "UPDATE OR ABORT `Label` SET `flag` = ?,`status` = ? WHERE `flag` = ?";
					}

					@Override
					public void bind(SupportSQLiteStatement stmt, UpdateStatus value) {
						if (value.flag == null) {
							stmt.bindNull(1);
						} else {
							stmt.bindString(1, value.flag);
						}
						stmt.bindLong(2, value.status);
						// Slot 3 repeats the value of slot 1 so that the WHERE clause targets the
						// same row whose columns slots 1 and 2 set.
						if (value.flag == null) {
							stmt.bindNull(3);
						} else {
							stmt.bindString(3, value.flag);
						}
					}
				};
		this.deleteCompletedQuery =
				new SharedSQLiteStatement(database) {
					@Override
					public String createQuery() {
						String query = "delete from label where status = 2";
						return query;
					}
				};
		// clearSynced runs this after the delete of status 2 rows, so only the surviving labels
		// are reset.
		this.resetStatusQuery =
				new SharedSQLiteStatement(database) {
					@Override
					public String createQuery() {
						String query = "update label set status=0";
						return query;
					}
				};
		this.deleteAllQuery =
				new SharedSQLiteStatement(database) {
					@Override
					public String createQuery() {
						String query = "DELETE FROM label";
						return query;
					}
				};
	}

	@Override
	public Label getLabel(String flag) {
		// At most one row comes back; with no match the method returns null.
		String sql = "select * from label where flag=? order by flag desc limit 1";
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
		// flag is bound with no null check, so callers must pass a non-null flag.
		query.bindString(1, flag);

		this.database.assertNotSuspendingTransaction();
		Label entity = null;
		Cursor _cursor = DBUtil.query(this.database, query, false, null);
		try {
			int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor,
					"flag");
			int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor,
					"name");
			int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor,
					"lang");
			int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor,
					"status");
			if (_cursor.moveToFirst()) {
				String _tmpFlag;
				_tmpFlag = _cursor.getString(_cursorIndexOfFlag);
				String _tmpName;
				_tmpName = _cursor.getString(_cursorIndexOfName);
				String _tmpLang;
				_tmpLang = _cursor.getString(_cursorIndexOfLang);
				int _tmpStatus;
				_tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
				entity = new Label(_tmpFlag, _tmpName,_tmpLang,_tmpStatus);
			}
		} finally {
			_cursor.close();
			query.release();
		}
		return entity;
	}

	@Override
	public List<Label> getActiveLabels() {
		// Returns any label with a non-zero status, 2 included, in no set order.
		final String _sql = "select * from label where status != 0";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		this.database.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(database, _statement, false, null);
		try {
			final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
			final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
			final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
			final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
			final List<Label> _result = new ArrayList<Label>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final Label _item;
				final String _flag;
				_flag = _cursor.getString(_cursorIndexOfFlag);
				final String _name;
				_name = _cursor.getString(_cursorIndexOfName);
				final String _lang;
				_lang = _cursor.getString(_cursorIndexOfLang);
				final int _status;
				_status = _cursor.getInt(_cursorIndexOfStatus);
				_item = new Label(_flag,_name, _lang, _status);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public void saveLabel(Label book) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			this.insertAdapter.insert(book);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}

	}


	@Override
	public List<Label> getAllLabels() {
		// The language comes from LocaleUtil.getApiLang() at call time; labels with status 2 are
		// left out, and the rest are sorted by flag ascending.
		return query("select * from label where status != 2 and lang=? order by flag", LocaleUtil.getApiLang());
	}

	@Override
	public List<Label> getAllRefLabels() {
		// Keeps only labels whose flag appears in at least one NoteLabel row whose own status is
		// not 2.
		return query("select * from label where status != 2 and lang=? and flag in (select labelFlag from NoteLabel where status != 2) order by flag", LocaleUtil.getApiLang());
	}

	@Override
	public LiveData<List<Label>> getAllLabelsLD() {
		// Unlike getAllLabels there is no language filter, so labels in every lang with a status
		// other than 2 are emitted, and emitted again whenever Room reports a change to the Label
		// table.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from label where status != 2", 0);
		return database.getInvalidationTracker().createLiveData(new String[]{"Label"}, false, new LabelQueryCallable(this, _statement));
	}

	@Override
	public List<Label> queryLabelsOfNote(String noteFlag, String lang) {
		// Arguments are bound in placeholder order, so lang comes before noteFlag even though the
		// parameters are declared the other way round.
		return query("select * from label where status != 2 and lang=? and flag in (select labelFlag from NoteLabel where noteFlag=? and status != 2) order by flag", lang, noteFlag);
	}

	@Override
	public List<Label> queryRelatedLabels(String name, String lang) {
		// A prefix match: the pattern is name followed by %, so name "ab" matches "ab" and "abc"
		// but not "cab". SQLite's LIKE ignores ASCII case by default, and a % or _ inside name
		// acts as a wildcard. Arguments are bound as name, then lang.
		return query("select * from label where name like ? || '%' and status != 2 and lang=?", name, lang);
	}

	@Override
	public void update(UpdateStatus status) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			// If no label has the given flag, the UPDATE changes nothing and no error is raised.
			this.updateStatusAdapter.handle(status);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}

	@Override
	public void delete(Label label) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			this.deleteAdapter.handle(label);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}

	@Override
	public List<Label> getAll() {
		// Takes no arguments and returns every label, whatever its status or language.
		return query("select * from label");
	}

	@Override
	public void deleteAll() {
		this.database.assertNotSuspendingTransaction();
		final SupportSQLiteStatement _stmt = this.deleteAllQuery.acquire();
		this.database.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
			this.deleteAllQuery.release(_stmt);
		}
	}

	private List<Label> query(String sql, String... args) {
		// The number of argument slots is args.length, so each SQL string passed here must hold
		// exactly that many ? placeholders.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
		for (int i = 0; i < args.length; i++) {
			// Argument i fills slot i + 1 because SQL parameters start at 1; a null argument binds
			// SQL NULL, which neither = nor LIKE ever matches.
			if (args[i] == null) {
				_statement.bindNull(i + 1);
			} else {
				_statement.bindString(i + 1, args[i]);
			}
		}
		this.database.assertNotSuspendingTransaction();
		// From here on the callable holds the pooled query; the list comes from DaoSupport.list.
		return DaoSupport.list(new LabelQueryCallable(this, _statement));
	}

	@Override
	public void clearSynced() {
		this.database.assertNotSuspendingTransaction();
		final SupportSQLiteStatement deleted = this.deleteCompletedQuery.acquire();
		final SupportSQLiteStatement reset = this.resetStatusQuery.acquire();
		this.database.beginTransaction();
		try {
			// Delete first, then reset: the other way round, the reset would clear every status 2
			// and the delete would remove nothing.
			deleted.executeUpdateDelete();
			reset.executeUpdateDelete();
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
			this.deleteCompletedQuery.release(deleted);
			this.resetStatusQuery.release(reset);
		}
	}

	@Override
	public void deleteByFlag(String flag) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			// Every label with this flag is removed; the Flag wrapper exists only for the
			// Flag-typed adapter.
			this.deleteByFlagAdapter.handle(new Flag(flag));
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}
}
