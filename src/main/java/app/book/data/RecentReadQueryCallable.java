/*
 * Runs a pooled RecentRead query against the database of the given RecentReadDaoImpl and maps each
 * row into a RecentRead, in the Callable form that LiveData can run again on each change. The
 * query stays bound between runs and returns to Room's pool only in finalize.
 */
package app.book.data;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.ElvaNor.book.entity.RecentRead;

public class RecentReadQueryCallable implements Callable {

	public final RecentReadDaoImpl dao;
	public final RoomSQLiteQuery query;

	public RecentReadQueryCallable(
			RecentReadDaoImpl dao,
			RoomSQLiteQuery query
	) {
		this.dao = dao;
		this.query = query;
	}

	@Override
	public Object call() throws Exception {
		List<RecentRead> list = null;
		Cursor query = DBUtil.query(dao.database, this.query, false, null);

		try {
			int bookId = CursorUtil.getColumnIndexOrThrow(query, "bookId");
			int pieceId = CursorUtil.getColumnIndexOrThrow(query, "pieceId");
			int bookName = CursorUtil.getColumnIndexOrThrow(query, "bookName");
			int idName = CursorUtil.getColumnIndexOrThrow(query, "idName");
			int position = CursorUtil.getColumnIndexOrThrow(query, "position");
			int date = CursorUtil.getColumnIndexOrThrow(query, "date");
			int lang = CursorUtil.getColumnIndexOrThrow(query, "lang");
			int id = CursorUtil.getColumnIndexOrThrow(query, "id");

			list = new ArrayList<>(query.getCount());

			while (query.moveToNext()) {
				// Values go in the constructor's order, not the table's: bookName and idName come
				// before position, and id comes last.
				list.add(new RecentRead(query.getString(bookId), query.getString(pieceId), query.getString(bookName), query.getString(idName), query.getInt(position), query.getString(date), query.getString(lang), query.getInt(id)));
			}
		} finally {
			// Only the cursor is closed here, so the same query can run again.
			query.close();
		}

		return list;
	}

	@Override
	public void finalize() {
		this.query.release();
	}
}
