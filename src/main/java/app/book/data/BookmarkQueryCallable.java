/*
 * Runs a pooled Bookmark query against the database of the BookmarkDaoImpl it was built with and
 * turns each cursor row into a Bookmark, in the Callable form that LiveData and DaoSupport.list
 * accept. call can run many times on the same bound query, and the query goes back to Room's pool
 * only when this object is finalized.
 */
package app.book.data;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.ElvaNor.arch.api.model.Bookmark;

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
		// The cursor is closed after each run, but this.query stays bound so the next run can
		// reuse it.
		Cursor query= DBUtil.query(dao.database, this.query, false, null);

		try {
			int bookId = CursorUtil.getColumnIndexOrThrow(query, "bookId");
			int pieceId = CursorUtil.getColumnIndexOrThrow(query, "pieceId");
			int position = CursorUtil.getColumnIndexOrThrow(query, "position");
			int bookName = CursorUtil.getColumnIndexOrThrow(query, "bookName");
			int title = CursorUtil.getColumnIndexOrThrow(query, "title");
			int content = CursorUtil.getColumnIndexOrThrow(query, "content");
			int date = CursorUtil.getColumnIndexOrThrow(query, "date");
			int flag = CursorUtil.getColumnIndexOrThrow(query, "flag");
			int state = CursorUtil.getColumnIndexOrThrow(query, "status");

			// A query with no rows gives an empty list, not null.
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
			query.close();
		}

		return list;
	}

	@Override
	public void finalize() {
		// Returns the query to Room's pool; nothing else in this class releases it.
		this.query.release();
	}
}
