/*
 * Turns the rows of a prepared Room query into a list of Track objects, deferring the read until
 * call() runs. The TrackDaoImpl passed in supplies the database through its database field, and
 * the RoomSQLiteQuery arrives already built and bound. call() resolves 23 column indexes once,
 * builds one Track per row and closes the cursor in finally. It leaves the query bound, so the
 * same query is still usable on a later call. The query returns to its pool only in finalize.
 */
package app.audio.db;

import android.annotation.SuppressLint;
import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.ElvaNor.arch.api.entity.Track;

public class TrackListCallable implements Callable<List<Track>> {

    /**
     * Keeps both references; the query must stay bound and unreleased for as long as this object
     * can be called.
     */
    @SuppressWarnings("unchecked")
    public TrackListCallable(TrackDaoImpl database, RoomSQLiteQuery roomSQLiteQuery) {
      this.database = database;
      query = roomSQLiteQuery;
    }

    public final TrackDaoImpl database;
    public final RoomSQLiteQuery query;

    @SuppressLint("Recycle")
    @Override
    public List<Track> call() throws Exception {
      // DBUtil.query runs the query directly, with no transaction, no transaction assertion and no
      // cancellation signal, and returns the cursor.
      @SuppressLint("Recycle") final Cursor _cursor = DBUtil.query(database.database, query, false, null);
      try {
        // All 23 indexes are looked up before the loop; the query must select every one of these
        // columns, or getColumnIndexOrThrow throws before any Track is built.
        final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "row_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
        final int _cursorIndexOfOrderNumberInt = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNumberInt");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfAlbumTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "album_title");
        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
        final int _cursorIndexOfSizeLow = CursorUtil.getColumnIndexOrThrow(_cursor, "size_low");
        final int _cursorIndexOfSizeHigh = CursorUtil.getColumnIndexOrThrow(_cursor, "size_high");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
        final int _cursorIndexOfShare = CursorUtil.getColumnIndexOrThrow(_cursor, "share");
        final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
        final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
        final int _cursorIndexOfHymnAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "hymn_album");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfOfflineTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineTitle");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfOfflineName = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_name");
        final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
        final int _cursorIndexOfRenewMark = CursorUtil.getColumnIndexOrThrow(_cursor, "renew_mark");
        final int _cursorIndexOfLrcRenew = CursorUtil.getColumnIndexOrThrow(_cursor, "lrc_renew");
        final int _cursorIndexOfDeleteMark = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_mark");
        final int _cursorIndexOfLan = CursorUtil.getColumnIndexOrThrow(_cursor, "lan");
        // The list is sized from getCount, and an empty result gives an empty list, not null.
        final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Track _item;
          _item = new Track();
          _item.setRowId(_cursor.getString(_cursorIndexOfRowId));
          _item.setId(_cursor.getString(_cursorIndexOfId));
          _item.setAlbumId(_cursor.getString(_cursorIndexOfAlbumId));
          _item.setOrderNumberInt(_cursor.getInt(_cursorIndexOfOrderNumberInt));
          _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
          _item.setAlbumTitle(_cursor.getString(_cursorIndexOfAlbumTitle));
          // duration, both sizes and lastModified are read as longs; orderNumberInt and the four
          // flag columns are read as ints; the rest are read as strings, and getString yields null
          // for SQL NULL.
          _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
          _item.setSizeLow(_cursor.getLong(_cursorIndexOfSizeLow));
          _item.setSizeHigh(_cursor.getLong(_cursorIndexOfSizeHigh));
          _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
          _item.setShare(_cursor.getString(_cursorIndexOfShare));
          _item.setVideoId(_cursor.getString(_cursorIndexOfVideoId));
          _item.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
          _item.setHymnAlbum(_cursor.getString(_cursorIndexOfHymnAlbum));
          _item.setType(_cursor.getString(_cursorIndexOfType));
          _item.setOfflineTitle(_cursor.getString(_cursorIndexOfOfflineTitle));
          _item.setName(_cursor.getString(_cursorIndexOfName));
          _item.setOfflineName(_cursor.getString(_cursorIndexOfOfflineName));
          _item.setDownloaded(_cursor.getInt(_cursorIndexOfDownloaded));
          _item.setRenewMark(_cursor.getInt(_cursorIndexOfRenewMark));
          _item.setLrcRenew(_cursor.getInt(_cursorIndexOfLrcRenew));
          _item.setDeleteMark(_cursor.getInt(_cursorIndexOfDeleteMark));
          _item.setLan(_cursor.getString(_cursorIndexOfLan));
          _result.add(_item);
        }
        return _result;
      } finally {
        // Only the cursor is closed here; the query is left for finalize.
        _cursor.close();
      }
    }

    // The pooled query is returned only when this callable is collected.
    @Override
    public void finalize() {
      // Releasing earlier would let the pool hand out and rebind the query while this callable can
      // still run it.
      query.release();
    }
}
