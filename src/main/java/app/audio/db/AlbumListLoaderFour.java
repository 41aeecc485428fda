/*
 * Turns the rows of a bound Album query into Album objects and serves as the Callable behind a
 * Room LiveData or as a one-off read. Each call opens a fresh cursor, so the LiveData can rerun it
 * after every table change. This object owns the query and returns it to Room's pool only in
 * finalize, which lets repeated calls reuse the same bound query.
 */
package app.audio.db;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.ElvaNor.arch.api.entity.Album;

public class AlbumListLoaderFour implements Callable<List<Album>> {

  public final AlbumDaoImpl owner;
  public final RoomSQLiteQuery sqLiteQuery;

    public AlbumListLoaderFour(AlbumDaoImpl dao, RoomSQLiteQuery sqLiteQuery) {
    this.owner = dao;
    this.sqLiteQuery = sqLiteQuery;
  }

    @Override
    public List<Album> call() throws Exception {
    Cursor cursor = androidx.room.util.DBUtil.query(this.owner.database, this.sqLiteQuery, false, null);
    try {
      // Column indexes are resolved once by name, so any column order from SELECT * works. A
      // missing column throws before any row is read.
      int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
      int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
      int originateFromIndex = CursorUtil.getColumnIndexOrThrow(cursor, "originate_from");
      int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
      int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
      int renewMarkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "renewMark");
      int deleteMarkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deleteMark");
      int orderNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orderNumber");
      int lanIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lan");
      int versionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "version");
      // Sized from the row count, so adding rows never regrows the list. An empty result returns
      // an empty list, never null.
      ArrayList<Album> list = new ArrayList<Album>(cursor.getCount());
      while (true) {
        if (!cursor.moveToNext()) {
          return list;
        }
        Album album = new Album();
        album.setRowId(cursor.getString(rowIdIndex));
        album.setId(cursor.getString(idIndex));
        album.setTitle(cursor.getString(titleIndex));
        album.setOriginateFrom(cursor.getString(originateFromIndex));
        album.setImageUrl(cursor.getString(imageUrlIndex));
        album.setCategory(cursor.getString(categoryIndex));
        album.setRenewMark(cursor.getInt(renewMarkIndex));
        album.setDeleteMark(cursor.getInt(deleteMarkIndex));
        // isNull is checked first because getInt would read NULL as 0, which would make an unset
        // order look like order 0.
        album.setOrderNumber(cursor.isNull(orderNumberIndex) ? null : Integer.valueOf(cursor.getInt(orderNumberIndex)));
        album.setLan(cursor.getString(lanIndex));
        album.setVersion(cursor.getString(versionIndex));
        list.add(album);
      }
    } finally {
      // Closing in finally frees the cursor even when building an Album throws; the query stays
      // bound for the next call.
      cursor.close();
    }
  }

  @Override
  public void finalize() {
    this.sqLiteQuery.release();
  }
}
