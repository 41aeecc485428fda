/*
 * Runs a Room query on the DAO's database and turns every result row into a Track, returning all
 * of them in cursor order as an ArrayList that is empty when nothing matches. call() opens an
 * uncopied cursor, resolves the column indexes once, walks the rows and closes the cursor.
 * finalize() releases the query when the callable is collected.
 */
package app.audio.db;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.ElvaNor.arch.api.entity.Track;

/**
 * This is a raw Callable, so the untyped list comes back as Object and callers cast it.
 */
public class TrackListCallable2 implements Callable {
    /**
     * The query is held for as many call() invocations as happen before finalize() releases it.
     */
    public final RoomSQLiteQuery query;
    /**
     * Only the DAO's database field is used, as the target of the query.
     */
    public final TrackDaoImpl dao;

    public TrackListCallable2(TrackDaoImpl trackDao, RoomSQLiteQuery querySQLiteStatement) {
        this.dao = trackDao;
        this.query = querySQLiteStatement;
    }

    /**
     * After release the query belongs to Room's statement pool again and must not be executed
     * through this object.
     */
    @Override
    public void finalize() {
        this.query.release();
    }

    @Override
    public Object call() throws Exception {
        // Passing false keeps DBUtil from copying the cursor into memory, so rows are read
        // straight from the database until the close below.
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // All names are resolved before the loop, so a missing column fails with
            // IllegalArgumentException before any Track is created. Each row then needs only index
            // lookups.
            int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "row_id");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int albumIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "albumId");
            int orderNumberIntIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orderNumberInt");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int albumTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "album_title");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int sizeLowIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size_low");
            int sizeHighIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size_high");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int shareIndex = CursorUtil.getColumnIndexOrThrow(cursor, "share");
            int videoIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoId");
            int lastModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastModified");
            int hymnAlbumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hymn_album");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int offlineTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "offlineTitle");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int offlineNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "offline_name");
            int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            int renewMarkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "renew_mark");
            int lrcRenewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lrc_renew");
            int deleteMarkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "delete_mark");
            int lanIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lan");
            // getCount sizes the list in advance, so a 5-row result fills a list of capacity 5
            // without it having to grow.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            // A fresh cursor sits before the first row, so moveToNext reaches row one first and
            // stops after the last row. An empty result skips the loop and returns an empty list,
            // never null.
            while (cursor.moveToNext()) {
                Track track = new Track();
                track.setRowId(cursor.getString(rowIdIndex));
                track.setId(cursor.getString(idIndex));
                track.setAlbumId(cursor.getString(albumIdIndex));
                track.setOrderNumberInt(cursor.getInt(orderNumberIntIndex));
                track.setTitle(cursor.getString(titleIndex));
                track.setAlbumTitle(cursor.getString(albumTitleIndex));
                track.setDuration(cursor.getLong(durationIndex));
                track.setSizeLow(cursor.getLong(sizeLowIndex));
                track.setSizeHigh(cursor.getLong(sizeHighIndex));
                track.setUrl(cursor.getString(urlIndex));
                track.setShare(cursor.getString(shareIndex));
                track.setVideoId(cursor.getString(videoIdIndex));
                track.setLastModified(cursor.getLong(lastModifiedIndex));
                track.setHymnAlbum(cursor.getString(hymnAlbumIndex));
                track.setType(cursor.getString(typeIndex));
                track.setOfflineTitle(cursor.getString(offlineTitleIndex));
                track.setName(cursor.getString(nameIndex));
                track.setOfflineName(cursor.getString(offlineNameIndex));
                // On these cursors a NULL integer column reads as 0, while a NULL text column
                // reads as null.
                track.setDownloaded(cursor.getInt(downloadedIndex));
                track.setRenewMark(cursor.getInt(renewMarkIndex));
                track.setLrcRenew(cursor.getInt(lrcRenewIndex));
                track.setDeleteMark(cursor.getInt(deleteMarkIndex));
                track.setLan(cursor.getString(lanIndex));
                // Tracks are appended in cursor order, so the list follows the query's ORDER BY,
                // or SQLite's unspecified order when there is none.
                arrayList.add(track);
            }
            return arrayList;
        } finally {
            // The finally block frees the cursor whether the loop finishes or a read throws.
            cursor.close();
        }
    }
}
