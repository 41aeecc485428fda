package app.book.data;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.ElvaNor.arch.api.model.Bookmark;

/**
 * Runs the held query and maps every row to a Bookmark; an empty result gives an empty list.
 */
public class BookmarkQueryCallable implements Callable {

	public final BookmarkDaoImpl dao;
	public final RoomSQLiteQuery query;

	public BookmarkQueryCallable(
			BookmarkDaoImpl dao,
			RoomSQLiteQuery query
	) {
		this.dao = dao;
		this.query = query;
	}

	@Override
	public Object call() throws Exception {
		List<Bookmark> list = null;
		Cursor query= DBUtil.query(dao.database, this.query, false, null);

		try {
			int bookId = AppCompatDelegateImpl.j.L(query, "bookId");
			int pieceId = AppCompatDelegateImpl.j.L(query, "pieceId");
			int position = AppCompatDelegateImpl.j.L(query, "position");
			int bookName = AppCompatDelegateImpl.j.L(query, "bookName");
			int title = AppCompatDelegateImpl.j.L(query, "title");
			int content = AppCompatDelegateImpl.j.L(query, "content");
			int date = AppCompatDelegateImpl.j.L(query, "date");
			int flag = AppCompatDelegateImpl.j.L(query, "flag");
			// The status column index is kept as state and passed as the last constructor
			// argument, matching the Bookmark column order.
			int state = AppCompatDelegateImpl.j.L(query, "status");

			// Sized from the row count so adding rows does not reallocate.
			list = new ArrayList(query.getCount());
			while (query.moveToNext())
				list.add(new Bookmark(
						query.getString(bookId),
						query.getString(pieceId),
						query.getInt(position),
						query.getString(bookName),
						query.getString(title),
						query.getString(content),
						query.getString(date),
						query.getString(flag),
						query.getInt(state)));
		} finally {
			// Only the cursor is closed; the query stays bound so the callable can run again, and
			// finalize releases it.
			query.close();
		}

		return list;
	}

	@Override
	public void finalize() {
		// Returns the query to Room's shared pool once this callable is collected.
		this.query.release();
	}
}
