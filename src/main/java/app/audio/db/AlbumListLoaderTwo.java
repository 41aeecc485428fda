/*
 * Turns each row of a bound Album query into an Album and serves as the Callable behind one of
 * AlbumDaoImpl's LiveData reads. Each call queries again with a new cursor, so the LiveData can
 * refresh after every change to the Album table. This object keeps the query and hands it back to
 * Room's pool only in finalize.
 */
package app.audio.db;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.ElvaNor.arch.api.entity.Album;

public class AlbumListLoaderTwo implements Callable<List<Album>> {

  public final AlbumDaoImpl owner;
  public final RoomSQLiteQuery sqLiteQuery;

  public AlbumListLoaderTwo(AlbumDaoImpl dao, RoomSQLiteQuery sqLiteQuery) {
    this.owner = dao;
    this.sqLiteQuery = sqLiteQuery;
  }

  @Override
  public List<Album> call() throws Exception {
    Cursor cursor = androidx.room.util.DBUtil.query(this.owner.database, this.sqLiteQuery, false, null);
    try {
      // Resolves column indexes once by name before reading rows, so the column order is
      // irrelevant and a missing column fails fast.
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
      // Sized to the row count up front; with no rows the method returns an empty list.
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
        // isNull guards orderNumber, because getInt would turn a NULL into 0.
        album.setOrderNumber(cursor.isNull(orderNumberIndex) ? null : Integer.valueOf(cursor.getInt(orderNumberIndex)));
        album.setLan(cursor.getString(lanIndex));
        album.setVersion(cursor.getString(versionIndex));
        list.add(album);
      }
    } finally {
      // The cursor is closed in finally even when building a row throws, while the query stays
      // bound for reuse.
      cursor.close();
    }
  }

  @Override
  public void finalize() {
    this.sqLiteQuery.release();
  }
}
