/*
 * Runs a Room query on the DAO's database and maps the first result row, if there is one, onto a
 * new Track, or returns null when no row matches. call() opens a cursor, looks up every column
 * index by name, reads at most one row and always closes the cursor. finalize() releases the query
 * once the callable is garbage-collected.
 */
package app.audio.db;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

import org.ElvaNor.arch.api.entity.Track;

/**
 * This is a raw Callable, so call() returns Object and callers must cast the result to Track.
 */
public class FirstTrackCallable implements Callable {
    /**
     * The bound query decides through its SQL which row comes first, and it stays held until
     * finalize() releases it.
     */
    public final RoomSQLiteQuery query;
    /**
     * Only its database field is read, as the target the query runs against.
     */
    public final TrackDaoImpl dao;

    public FirstTrackCallable(TrackDaoImpl trackDao, RoomSQLiteQuery querySQLiteStatement) {
        this.dao = trackDao;
        this.query = querySQLiteStatement;
    }

    /**
     * RoomSQLiteQuery.release returns the query to Room's shared pool, so call() must not run once
     * this has happened.
     */
    @Override
    public void finalize() {
        this.query.release();
    }

    @Override
    public Object call() throws Exception {
        // Passing false tells DBUtil not to copy the cursor into memory, and null passes no
        // cancellation signal.
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            Track track;
            // Every index is resolved before any row is read, so a result without one of these
            // names throws IllegalArgumentException here and no half-filled Track is built.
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
            // For an empty result, moveToFirst returns false and the method returns null. With
            // three matching rows, only the first is mapped and the other two are ignored.
            if (cursor.moveToFirst()) {
                track = new Track();
                track.setRowId(cursor.getString(rowIdIndex));
                track.setId(cursor.getString(idIndex));
                track.setAlbumId(cursor.getString(albumIdIndex));
                // On Android's SQLite cursors, getInt and getLong return 0 for a NULL column while
                // getString returns null, so numeric fields cannot tell NULL apart from zero.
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
                track.setDownloaded(cursor.getInt(downloadedIndex));
                track.setRenewMark(cursor.getInt(renewMarkIndex));
                track.setLrcRenew(cursor.getInt(lrcRenewIndex));
                track.setDeleteMark(cursor.getInt(deleteMarkIndex));
                track.setLan(cursor.getString(lanIndex));
            } else {
                track = null;
            }
            return track;
        } finally {
            // The finally block closes the cursor on a normal return and also when the mapping
            // throws.
            cursor.close();
        }
    }
}
