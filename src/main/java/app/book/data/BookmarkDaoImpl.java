/*
 * Stores, reads and clears Bookmark rows in a Room database through adapters and shared statements
 * that the constructor builds once and every later call reuses. Single-row and plain list reads
 * bind their arguments into a pooled RoomSQLiteQuery, map each cursor row into a Bookmark column
 * by column, then close the cursor and release the query. getAll and getBookmarks instead hand the
 * query to BookmarkQueryCallable, which runs it against this object's database field. Each write
 * runs in its own transaction that is marked successful only after the statement returns, so an
 * exception rolls it back. The status column drives several queries: status 2 hides rows from the
 * visible lists and marks them for removal in clearSynced, and status 0 rows are left out of
 * getModifiedBookmarks.
 */
package app.book.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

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

import org.ElvaNor.arch.api.model.Bookmark;
import org.ElvaNor.arch.api.model.Flag;

public final class BookmarkDaoImpl implements BookmarkDao {
	/**
	 * Shared with BookmarkQueryCallable, which runs its queries against this same database.
	 */
	public final RoomDatabase database;
	public final EntityInsertionAdapter<Bookmark> insertAdapter;
	public final EntityDeletionOrUpdateAdapter<BookPiecePosition>
			deleteAdapter;

	public final EntityDeletionOrUpdateAdapter<Flag>
			deleteByFlagAdapter;
	public final SharedSQLiteStatement updateStatusQuery;
	public final SharedSQLiteStatement updateFlagStatusQuery;
	public final SharedSQLiteStatement deleteCompletedQuery;
	public final SharedSQLiteStatement resetStatusQuery;
	public final SharedSQLiteStatement deleteAllQuery;

	public BookmarkDaoImpl(RoomDatabase database) {
		this.database = database;
		// Binds all nine Bookmark columns in the order the column list names them, so placeholder
		// n always gets the nth column; a null string getter is bound as SQL NULL rather than
		// skipped, which keeps the later positions aligned.
		this.insertAdapter = new EntityInsertionAdapter<Bookmark>(database) {

			public String createQuery() {
				// With OR REPLACE, a row that collides with an existing one on a key or unique
				// constraint makes SQLite delete the old row first, so saving the same bookmark
				// again overwrites it instead of failing.
				return "INSERT OR REPLACE INTO `Bookmark` (`bookId`,`pieceId`,`position`,`bookName`,`title`,`content`,`date`,`flag`,`status`) VALUES (?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, Bookmark value) {
				if (value.getBookId() == null) {
					statement.bindNull(1);
				} else {
					statement.bindString(1, value.getBookId());
				}

				if (value.getPieceId() == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, value.getPieceId());
				}

				statement.bindLong(3, value.getPosition());
				if (value.getBookName() == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, value.getBookName());
				}

				if (value.getTitle() == null) {
					statement.bindNull(5);
				} else {
					statement.bindString(5, value.getTitle());
				}

				if (value.getContent() == null) {
					statement.bindNull(6);
				} else {
					statement.bindString(6, value.getContent());
				}

				if (value.getDate() == null) {
					statement.bindNull(7);
				} else {
					statement.bindString(7, value.getDate());
				}

				if (value.getFlag() == null) {
					statement.bindNull(8);
				} else {
					statement.bindString(8, value.getFlag());
				}
				statement.bindLong(9, value.getStatus());
			}
		};
		// Deletes by the three-part key bookId, pieceId, position. A null bookId or pieceId is
		// bound as NULL, and because `= NULL` is never true in SQL, such a call deletes nothing.
		this.deleteAdapter =new EntityDeletionOrUpdateAdapter<BookPiecePosition>(database) {


			@Override
			public void bind(SupportSQLiteStatement statement, BookPiecePosition value) {
				if (value.bookId == null) {
					statement.bindNull(1);
				} else {
					statement.bindString(1, value.bookId);
				}

				if (value.pieceId == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, value.pieceId);
				}

				statement.bindLong(3, value.position);
			}

			@Override
			public String createQuery() {
				return "DELETE FROM `Bookmark` WHERE `bookId` = ? AND `pieceId` = ? AND `position` = ?";
			}
		};
		// Removes every bookmark that carries the given flag, however many rows match.
		this.deleteByFlagAdapter =new EntityDeletionOrUpdateAdapter<Flag>(database) {


			@Override
			public void bind(SupportSQLiteStatement statement, Flag value) {
				if (value.getFlag() == null) {
					statement.bindNull(1);
				} else {
					statement.bindString(1, value. getFlag());
				}
			}

			@Override
			public String createQuery() {
				return "DELETE FROM `Bookmark` WHERE `flag` = ?";
			}
		};

		// Parameter 1 is the new status and parameters 2 to 4 are the key; updateBookmarkStatus
		// binds them in that order.
		this.updateStatusQuery = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "update bookmark set status=? where bookId=? and pieceId=? and position=?";
			}
		};

		this.updateFlagStatusQuery = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "update bookmark set status=2 where flag=?";
			}
		};

		this.deleteCompletedQuery = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "delete from bookmark where status = 2";
			}
		};

		// clearSynced runs this after deleteCompletedQuery, so only the rows that survived the
		// delete are reset.
		this.resetStatusQuery = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "update bookmark set status=0";
			}
		};

		this.deleteAllQuery = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM bookmark";
			}
		};
	}

	@Override
	public Bookmark getBookmark(String bookId, String pieceId, int position) {
		// If several rows share the key, ordering by flag descending with limit 1 keeps only the
		// row with the greatest flag.
		String sql = "select * from bookmark where bookId=? and pieceId=? and position=? order by flag desc limit 1";
		// Takes a pooled query with three argument slots; the finally block below must release it
		// to return it to the pool.
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 3);
		// A null key part is bound as NULL, which no row can equal, so such a lookup returns null.
		if (bookId == null) {
			query.bindNull(1);
		} else {
			query.bindString(1, bookId);
		}

		if (pieceId == null) {
			query.bindNull(2);
		} else {
			query.bindString(2, pieceId);
		}

		query.bindLong(3, (long) position);
		// Room check that throws if this blocking read is called while a suspending transaction is
		// open.
		this.database.assertNotSuspendingTransaction();
		Bookmark entity = null;
		Cursor _cursor = DBUtil.query(this.database, query, false, null);
		try {
			// Column positions are looked up by name once, before any row is read;
			// getColumnIndexOrThrow fails at once if the table lacks a column this mapping
			// expects.
			int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
			int _cursorIndexOfPieceId = CursorUtil.getColumnIndexOrThrow(_cursor, "pieceId");
			int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
			int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
			int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
			int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
			int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
			int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
			int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
			// Only the first row is read; with no match, entity stays null and null is returned
			// instead of an exception.
			if (_cursor.moveToFirst()) {
				String _tmpBookId;
				_tmpBookId = _cursor.getString(_cursorIndexOfBookId);
				String _tmpPieceId;
				_tmpPieceId = _cursor.getString(_cursorIndexOfPieceId);
				int _tmpPosition;
				_tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
				String _tmpBookName;
				_tmpBookName = _cursor.getString(_cursorIndexOfBookName);
				String _tmpTitle;
				_tmpTitle = _cursor.getString(_cursorIndexOfTitle);
				String _tmpContent;
				_tmpContent = _cursor.getString(_cursorIndexOfContent);
				String _tmpDate;
				_tmpDate = _cursor.getString(_cursorIndexOfDate);
				String _tmpFlag;
				_tmpFlag = _cursor.getString(_cursorIndexOfFlag);
				int _tmpStatus;
				_tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
				entity = new Bookmark(_tmpBookId,_tmpPieceId,_tmpPosition,_tmpBookName,_tmpTitle,_tmpContent,_tmpDate,_tmpFlag,_tmpStatus);
			}
		} finally {
			// Closing the cursor and releasing the query both run even if the mapping throws, so
			// neither is left open.
			_cursor.close();
			query.release();
		}
		return entity;
	}

	@Override
	public List<Bookmark> getUnarchivedBookmarks() {
		// Leaves out rows with status 2 and lists the rest with the greatest flag first;
		// getBookmarks watches this same SQL.
		final String _sql = "select * from bookmark where status != 2 order by flag desc";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		this.database.assertNotSuspendingTransaction();

		final Cursor _cursor = DBUtil.query(database, _statement, false, null);
		try {
			final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
			final int _cursorIndexOfPieceId = CursorUtil.getColumnIndexOrThrow(_cursor, "pieceId");
			final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
			final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
			final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
			final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
			final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
			final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
			final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
			// Presized from the cursor's row count; an empty table yields an empty list, never
			// null.
			final List<Bookmark> _result = new ArrayList<>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final Bookmark _item;
				final String _tmpBookId;
				_tmpBookId = _cursor.getString(_cursorIndexOfBookId);
				final String _tmpPieceId;
				_tmpPieceId = _cursor.getString(_cursorIndexOfPieceId);
				final int _tmpPosition;
				_tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
				final String _tmpBookName;
				_tmpBookName = _cursor.getString(_cursorIndexOfBookName);
				final String _tmpTitle;
				_tmpTitle = _cursor.getString(_cursorIndexOfTitle);
				final String _tmpContent;
				_tmpContent = _cursor.getString(_cursorIndexOfContent);
				final String _tmpDate;
				_tmpDate = _cursor.getString(_cursorIndexOfDate);
				final String _tmpFlag;
				_tmpFlag = _cursor.getString(_cursorIndexOfFlag);
				final int _tmpStatus;
				_tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
				_item = new Bookmark(_tmpBookId,_tmpPieceId,_tmpPosition,_tmpBookName,_tmpTitle,_tmpContent,_tmpDate,_tmpFlag,_tmpStatus);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public List<Bookmark> getModifiedBookmarks() {
		// Returns every row with a non-zero status, 2 included; there is no ORDER BY, so the row
		// order is whatever SQLite produces.
		final String _sql = "select * from bookmark where status != 0";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		this.database.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(database, _statement, false, null);
		try {
			final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
			final int _cursorIndexOfPieceId = CursorUtil.getColumnIndexOrThrow(_cursor, "pieceId");
			final int _cursorIndexOfPosition= CursorUtil.getColumnIndexOrThrow(_cursor, "position");
			final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
			final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
			final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
			final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
			final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
			final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");

			final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final Bookmark _item;
				final String _bookId;
				_bookId = _cursor.getString(_cursorIndexOfBookId);
				final String _pieceId;
				_pieceId = _cursor.getString(_cursorIndexOfPieceId);
				final int _position;
				_position = _cursor.getInt(_cursorIndexOfPosition);
				final String _bookName;
				_bookName = _cursor.getString(_cursorIndexOfBookName);
				final String _title;
				_title = _cursor.getString(_cursorIndexOfTitle);
				final String _content;
				_content = _cursor.getString(_cursorIndexOfContent);
				final String _date;
				_date = _cursor.getString(_cursorIndexOfDate);
				final String _flag;
				_flag = _cursor.getString(_cursorIndexOfFlag);
				final int _status;
				_status = _cursor.getInt(_cursorIndexOfStatus);
				_item = new Bookmark(_bookId,_pieceId,_position,_bookName,_title,_content,_date,_flag,_status);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public void insert(Bookmark book) {
		this.database.assertNotSuspendingTransaction();
		// If insertAdapter.insert throws, setTransactionSuccessful is skipped and endTransaction
		// rolls the insert back.
		this.database.beginTransaction();
		try {
			this.insertAdapter.insert(book);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}

	}


	@Override
	public LiveData<List<Bookmark>> getBookmarks(String bookId) {
		// The SQL takes no bookId: the whole unarchived list is loaded, and bookId reaches only
		// the BookmarkFilterFunction applied afterwards.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from bookmark where status != 2 order by flag desc", 0);
		// The LiveData runs the callable again each time Room's invalidation tracker reports a
		// change to the Bookmark table; the callable keeps _statement and releases it only in its
		// finalize.
		final LiveData<List<Bookmark>> all = database.getInvalidationTracker().createLiveData(new String[]{"Bookmark"}, false, new BookmarkQueryCallable(this, _statement));
		// Each new list passes through a BookmarkFilterFunction built from bookId,
		// LocaleUtil.getApiLang() and DaoSupport.otherLanguages(); these arguments are evaluated
		// once, when the LiveData is created, not on each change.
		return Transformations.switchMap(all, (androidx.arch.core.util.Function) new BookmarkFilterFunction<>(bookId, LocaleUtil.getApiLang(), DaoSupport.otherLanguages()));
	}

	@Override
	public void updateBookmarkStatus(int status, String bookId, String pieceId, int position) {
		this.database.assertNotSuspendingTransaction();
		// The statement is acquired here and handed back by execute, which releases it even when
		// the update fails.
		final SupportSQLiteStatement _stmt = this.updateStatusQuery.acquire();
		_stmt.bindLong(1, status);
		// bookId and pieceId go through bindString with no null check, unlike in getBookmark, so
		// callers must pass non-null values.
		_stmt.bindString(2, bookId);
		_stmt.bindString(3, pieceId);
		_stmt.bindLong(4, position);
		execute(this.updateStatusQuery, _stmt);
	}

	@Override
	public void deleteByPosition(BookPiecePosition position) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			// handle binds the three key parts from position and runs the DELETE; the count of
			// removed rows it returns is dropped.
			this.deleteAdapter.handle(position);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}

	@Override
	public void deleteByFlag(String flag) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			// The string is wrapped in a Flag only so the Flag-typed adapter can bind it.
			this.deleteByFlagAdapter.handle(new Flag(flag));
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}

	@Override
	public List<Bookmark> getAll() {
		this.database.assertNotSuspendingTransaction();
		// This query takes no arguments; it is released by BookmarkQueryCallable's finalize rather
		// than here, and the list comes from DaoSupport.list.
		return DaoSupport.list(new BookmarkQueryCallable(this, RoomSQLiteQuery.acquire("select * from bookmark", 0)));
	}

	@Override
	public void deleteAll() {
		this.database.assertNotSuspendingTransaction();
		// Deletes every bookmark, whatever its status.
		execute(this.deleteAllQuery, this.deleteAllQuery.acquire());
	}

	/** Runs a shared statement in a transaction and hands it back. */
	private void execute(SharedSQLiteStatement query, SupportSQLiteStatement statement) {
		this.database.beginTransaction();
		try {
			// The affected-row count returned here is not used.
			statement.executeUpdateDelete();
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
			// Runs after endTransaction so the statement goes back to its SharedSQLiteStatement
			// whether or not execution succeeded; query must be the one the statement was acquired
			// from.
			query.release(statement);
		}
	}

	@Override
	public void clearSynced() {
		this.database.assertNotSuspendingTransaction();
		// Both statements are acquired before the transaction opens and released only after it
		// ends.
		final SupportSQLiteStatement deleted = this.deleteCompletedQuery.acquire();
		final SupportSQLiteStatement reset = this.resetStatusQuery.acquire();
		this.database.beginTransaction();
		try {
			// The order matters: deleting the status 2 rows first and then setting status 0 on the
			// rest leaves only the formerly visible rows, all at 0. Run the other way round, the
			// reset would turn every 2 into 0 and the delete would find nothing; for example, rows
			// with status 0, 1 and 2 end up as two rows with status 0.
			deleted.executeUpdateDelete();
			reset.executeUpdateDelete();
			// Both statements commit together; if either throws, neither change is kept.
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
			this.deleteCompletedQuery.release(deleted);
			this.resetStatusQuery.release(reset);
		}
	}
}
