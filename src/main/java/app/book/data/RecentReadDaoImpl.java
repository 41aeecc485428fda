/*
 * Keeps a history of reading positions in the RecentRead table: it inserts entries and deletes
 * them by id, by language, by book and piece, or by book and language. Each write runs in its own
 * transaction and is committed only if its statement completes. Reads by language come back as
 * LiveData through RecentReadQueryCallable, which queries this object's database field.
 */
package app.book.data;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.List;

import app.book.data.dao.RecentReadDao;

import org.ElvaNor.book.entity.RecentRead;

public final class RecentReadDaoImpl implements RecentReadDao {

	public final RoomDatabase database;
	public final EntityInsertionAdapter<RecentRead> insertAdapter;
	public final EntityDeletionOrUpdateAdapter<RecentRead>
			deleteByIdAdapter;
	public final EntityDeletionOrUpdateAdapter<Language>
			deleteByLangAdapter;
	public final EntityDeletionOrUpdateAdapter<BookPiece>
			deleteByKeyAdapter;

	public RecentReadDaoImpl(RoomDatabase database) {
		this.database = database;
		this.insertAdapter = new EntityInsertionAdapter<RecentRead>(database) {
			public String createQuery() {
				// nullif(?, 0) stores an id of 0 as NULL and any other id unchanged, so 0 leaves
				// the value to the table's definition while 7 is written as 7. OR ABORT makes a
				// conflicting insert throw instead of replacing the existing row.
				return "INSERT OR ABORT INTO `RecentRead` (`bookId`,`pieceId`,`bookName`,`idName`,`position`,`date`,`lang`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, RecentRead value) {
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

				if (value.getBookName() == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, value.getBookName());
				}

				if (value.getIdName() == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, value.getIdName());
				}

				statement.bindLong(5, value.getPosition());
				if (value.getDate() == null) {
					statement.bindNull(6);
				} else {
					statement.bindString(6, value.getDate());
				}

				if (value.getLang() == null) {
					statement.bindNull(7);
				} else {
					statement.bindString(7, value.getLang());
				}

				statement.bindLong(8, value.getId());
			}
		};
		this.deleteByIdAdapter = new EntityDeletionOrUpdateAdapter<RecentRead>(database) {
			@Override
			public void bind(SupportSQLiteStatement statement, RecentRead value) {
				// Only the id is bound; the other fields of the RecentRead play no part in the
				// delete.
				statement.bindLong(1, value.getId());
			}

			@Override
			public String createQuery() {
				return "DELETE FROM `RecentRead` WHERE `id` = ?";
			}
		};

		// A null lang is bound as NULL, which `= ?` never matches, so nothing is deleted.
		this.deleteByLangAdapter = new EntityDeletionOrUpdateAdapter<Language>(database) {
			@Override
			public void bind(SupportSQLiteStatement statement, Language value) {
				if (value.lang == null) {
					statement.bindNull(1);
				} else {
					statement.bindString(1, value.lang);
				}
			}

			@Override
			public String createQuery() {
				return "DELETE FROM `RecentRead` WHERE `lang` = ?";
			}
		};

		// Removes the entries for a book and piece in every language.
		this.deleteByKeyAdapter = new EntityDeletionOrUpdateAdapter<BookPiece>(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM `RecentRead` WHERE `bookId` = ? AND `pieceId` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, BookPiece value) {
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
			}
		};
	}

	@Override
	public void deleteByKey(BookPiece bookPiece) {
		database.assertNotSuspendingTransaction();
		database.beginTransaction();
		try {
			deleteByKeyAdapter.handle(bookPiece);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public void insert(RecentRead recentRead) {
		database.assertNotSuspendingTransaction();
		database.beginTransaction();
		try {
			// If the insert throws, the transaction ends without being marked successful and the
			// row is not kept.
			insertAdapter.insert(recentRead);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public LiveData<List<RecentRead>> getFlowByLang(String lang) {
		// Newest first by descending id; the LiveData reruns the query whenever the RecentRead
		// table changes, and the callable's finalize releases the pooled query.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from RecentRead where lang=? order by id desc", 1);
		// lang is bound with no null check, so callers must pass a value.
		_statement.bindString(1, lang);
		return database.getInvalidationTracker().createLiveData(new String[]{"RecentRead"}, false, new RecentReadQueryCallable(this, _statement));
	}

	@Override
	public void deleteByLang(Language language) {
		database.assertNotSuspendingTransaction();
		database.beginTransaction();
		try {
			deleteByLangAdapter.handle(language);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public void deleteByBook(String bookId, String lang) {
		database.assertNotSuspendingTransaction();
		// Compiled anew on each call instead of being held as a shared statement, and closed in
		// the finally block below; both bookId and lang go through bindString, so neither may be
		// null.
		final SupportSQLiteStatement statement = database.compileStatement("DELETE FROM `RecentRead` WHERE `bookId` = ? AND `lang` = ?");
		database.beginTransaction();
		try {
			statement.bindString(1, bookId);
			statement.bindString(2, lang);
			statement.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			// An IOException from close is ignored; by then the delete has already been committed
			// or rolled back.
			try {
				statement.close();
			} catch (IOException ignored) {
			}
		}
	}
}
