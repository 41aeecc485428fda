/*
 * Reads and writes the Track table through Room. The constructor builds one insertion adapter and
 * a set of reusable update and delete statements, and the methods bind caller arguments into them
 * or into pooled one-off queries. Single-shot reads map each cursor row into a Track column by
 * column, and observed reads wrap the same mapping in a callable that Room reruns whenever the
 * Track table changes. Every write runs inside its own transaction. The integer columns
 * downloaded, renew_mark, lrc_renew and delete_mark carry the state that most filters test.
 */
package app.audio.db;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.ElvaNor.arch.api.entity.Track;

import androidx.room.SharedSQLiteStatement;

/**
 * Implements DownloadCompleteListener over one RoomDatabase. All fields are built in the
 * constructor and never reassigned, so one instance can serve many calls. When a shared
 * statement's cached compiled copy is already in use, Room's acquire hands out a second copy.
 */
public final class TrackDaoImpl implements DownloadCompleteListener {

    /**
     * Every query, statement and transaction in this class goes through this database.
     */
    public final RoomDatabase database;
    /**
     * Writes whole Track rows; its bind order must stay in step with the column list in its
     * createQuery.
     */
    public final EntityInsertionAdapter<Track> trackInserter;
    public final SharedSQLiteStatement deleteByRowId;
    public final SharedSQLiteStatement deleteDownloadedByRowId;
    public final SharedSQLiteStatement deleteUndownloadedMarked;
    public final SharedSQLiteStatement updateLrcRenew;
    public final SharedSQLiteStatement updateRenewMarkStatement;
    public final SharedSQLiteStatement updateMarksStatement;
    public final SharedSQLiteStatement updateMarksAndResetStatement;
    public final SharedSQLiteStatement updateTrackStatement;
    public final SharedSQLiteStatement updateAlbumTitleStatement;
    public final SharedSQLiteStatement updateOfflineTitleStatement;
    public final SharedSQLiteStatement updateOfflineNameStatement;
    public final SharedSQLiteStatement updateDownloadedStatement;
    /**
     * Run by resetUpdateState; see the SQL below for which rows of a language it removes.
     */
    public final SharedSQLiteStatement deleteByLan;
    /**
     * Run by applyUpdates.
     */
    public final SharedSQLiteStatement markRenewedByLan;

    /**
     * Only builds the statement wrappers. Room compiles each statement's SQL when it is first
     * acquired, so construction itself touches no tables.
     */
    public TrackDaoImpl(final RoomDatabase trackReader) {
        this.database = trackReader;
        this.trackInserter = new EntityInsertionAdapter<Track>(trackReader) {
            @Override
            public void bind(final SupportSQLiteStatement rowResult, final Track value) {
                // Placeholders 1 to 23 follow the column order in createQuery below. Each nullable
                // text field binds NULL instead of throwing.
                if (value.getRowId() == null) {
                    rowResult.bindNull(1);
                } else {
                    rowResult.bindString(1, value.getRowId());
                }
                if (value.getId() == null) {
                    rowResult.bindNull(2);
                } else {
                    rowResult.bindString(2, value.getId());
                }
                if (value.getAlbumId() == null) {
                    rowResult.bindNull(3);
                } else {
                    rowResult.bindString(3, value.getAlbumId());
                }
                // Order number, duration, both sizes and the timestamp are bound directly with no
                // null check.
                rowResult.bindLong(4, value.getOrderNumberInt());
                if (value.getTitle() == null) {
                    rowResult.bindNull(5);
                } else {
                    rowResult.bindString(5, value.getTitle());
                }
                if (value.getAlbumTitle() == null) {
                    rowResult.bindNull(6);
                } else {
                    rowResult.bindString(6, value.getAlbumTitle());
                }
                rowResult.bindLong(7, value.getDuration());
                rowResult.bindLong(8, value.getSizeLow());
                rowResult.bindLong(9, value.getSizeHigh());
                if (value.getUrl() == null) {
                    rowResult.bindNull(10);
                } else {
                    rowResult.bindString(10, value.getUrl());
                }
                if (value.getShare() == null) {
                    rowResult.bindNull(11);
                } else {
                    rowResult.bindString(11, value.getShare());
                }
                if (value.getVideoId() == null) {
                    rowResult.bindNull(12);
                } else {
                    rowResult.bindString(12, value.getVideoId());
                }
                rowResult.bindLong(13, value.getLastModified());
                if (value.getHymnAlbum() == null) {
                    rowResult.bindNull(14);
                } else {
                    rowResult.bindString(14, value.getHymnAlbum());
                }
                if (value.getType() == null) {
                    rowResult.bindNull(15);
                } else {
                    rowResult.bindString(15, value.getType());
                }
                if (value.getOfflineTitle() == null) {
                    rowResult.bindNull(16);
                } else {
                    rowResult.bindString(16, value.getOfflineTitle());
                }
                if (value.getName() == null) {
                    rowResult.bindNull(17);
                } else {
                    rowResult.bindString(17, value.getName());
                }
                if (value.getOfflineName() == null) {
                    rowResult.bindNull(18);
                } else {
                    rowResult.bindString(18, value.getOfflineName());
                }
                // The four state columns, downloaded, renew_mark, lrc_renew and delete_mark, are
                // stored exactly as given. The filters in this class compare them against specific
                // numbers, so the stored values decide which queries see the row.
                rowResult.bindLong(19, value.getDownloaded());
                rowResult.bindLong(20, value.getRenewMark());
                rowResult.bindLong(21, value.getLrcRenew());
                rowResult.bindLong(22, value.getDeleteMark());
                if (value.getLan() == null) {
                    rowResult.bindNull(23);
                } else {
                    rowResult.bindString(23, value.getLan());
                }
            }

            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, re-inserting a track that conflicts with a stored key
                // deletes the old row and writes this one in full. Every column, including the
                // state flags, then takes the incoming object's value.
                return "INSERT OR REPLACE INTO `Track` (`row_id`,`id`,`albumId`,`orderNumberInt`,`title`,`album_title`,`duration`,`size_low`,`size_high`,`url`,`share`,`videoId`,`lastModified`,`hymn_album`,`type`,`offlineTitle`,`name`,`offline_name`,`downloaded`,`renew_mark`,`lrc_renew`,`delete_mark`,`lan`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteByRowId = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                return "delete from Track where row_id=?";
            }
        };
        this.deleteDownloadedByRowId = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                // Only a row whose downloaded value is 0 or 4 is removed. A row in any other state
                // survives, so a call by row id can leave the row in place without any error.
                return "delete from Track where row_id=? and (downloaded = 0 or downloaded = 4)";
            }
        };
        this.deleteUndownloadedMarked = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                // Acts on every language at once, removing each row never downloaded (state 0)
                // that carries any positive delete mark.
                return "delete from track where downloaded = 0 and delete_mark > 0";
            }
        };
        this.updateLrcRenew = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                return "UPDATE Track SET lrc_renew=? WHERE row_id=?";
            }
        };
        this.updateRenewMarkStatement = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                return "UPDATE Track SET renew_mark=? WHERE row_id=?";
            }
        };
        this.updateMarksStatement = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                // Four placeholders: three integer marks in the order written, then the row id.
                return "UPDATE Track SET lrc_renew=?,renew_mark=?,delete_mark=? WHERE row_id=?";
            }
        };
        this.updateMarksAndResetStatement = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                // Same as the statement above, but the SQL also forces downloaded back to 0
                // whatever the bound values are.
                return "UPDATE Track SET lrc_renew=?,renew_mark=?,delete_mark=?,downloaded =0 WHERE row_id=?";
            }
        };
        this.updateTrackStatement = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                // Refreshes a track's metadata in place through fifteen placeholders, the last one
                // being row_id. The SQL itself resets delete_mark to 0, which clears any pending
                // deletion on every refresh.
                return "UPDATE Track SET albumId=?,title=?,album_title=?,name=?,type=?,duration=?,url=?,size_low=?,hymn_album=?,share=?,videoId=?,lastModified=?,orderNumberInt=?,delete_mark=0,downloaded=? Where row_id =?";
            }
        };
        this.updateAlbumTitleStatement = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                // Renames the album title on every track of one album in one language, not on a
                // single row.
                return "UPDATE Track set album_title =? where albumId =? and lan =?";
            }
        };
        this.updateOfflineTitleStatement = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                return "UPDATE Track set offlineTitle=? where row_id=?";
            }
        };
        this.updateOfflineNameStatement = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                // Sets the download state and both offline fields in one statement, so the three
                // change together or not at all.
                return "UPDATE Track set downloaded = ?,offlineTitle=?,offline_name=? where row_id=?";
            }
        };
        this.updateDownloadedStatement = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                return "UPDATE Track set downloaded = ? where row_id=?";
            }
        };
        this.deleteByLan = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                // delete_mark 2 deletes a row whatever its download state, while delete_mark 1
                // deletes only when downloaded is 0 or 4. For example, a row with delete_mark 1
                // and downloaded 2 is kept.
                return "delete from Track where lan=? and (delete_mark == 2 or (delete_mark == 1 and (downloaded == 0 or downloaded == 4)))";
            }
        };
        this.markRenewedByLan = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                // Moves one language's rows with downloaded 2 and renew_mark 1 to downloaded 3.
                // renew_mark itself is left as it was.
                return "update Track set downloaded = 3 where downloaded ==2 and renew_mark == 1 and lan=?";
            }
        };
    }

    /**
     * Observed list of one album, type and language, keeping rows with downloaded above 0 and
     * delete_mark other than 2. Rows are sorted by type, then order number, then modification
     * time.
     */
    @Override
    public LiveData<List<Track>> observeDownloadedTracks(final String identifier, final String key, final String language) {
        // The query is acquired once and stays bound for the LiveData's whole life, because Room
        // reruns the same callable each time Track is invalidated.
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.acquire("SELECT * FROM Track WHERE  albumId=? and type=? and lan=? and downloaded > 0 and delete_mark != 2 ORDER BY type,orderNumberInt,lastModified asc", 3);
        // A null argument binds SQL NULL. A comparison with NULL is never true, so a null id, type
        // or language yields an empty list rather than matching rows whose columns are NULL.
        if (identifier == null) {
            nativeQuery.bindNull(1);
        } else {
            nativeQuery.bindString(1, identifier);
        }
        if (key == null) {
            nativeQuery.bindNull(2);
        } else {
            nativeQuery.bindString(2, key);
        }
        if (language == null) {
            nativeQuery.bindNull(3);
        } else {
            nativeQuery.bindString(3, language);
        }
        // Room reruns this callable on its query executor whenever a write touches the Track
        // table. Passing false means the read is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"Track"}, false, new Callable() {
            @Override
            public Object call() throws Exception {
                // Each run reads the cursor in full and closes it in finally; only the pooled
                // query outlives the run.
                Cursor cursor = androidx.room.util.DBUtil.query(TrackDaoImpl.this.database, nativeQuery, false, null);
                ArrayList list;
                try {
                    // Indexes are looked up by name, so the column order of SELECT * does not
                    // matter. A missing column throws instead of reading the wrong field.
                    int rowInt = CursorUtil.getColumnIndexOrThrow(cursor, "row_id");
                    int idInt = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int albumIdInt = CursorUtil.getColumnIndexOrThrow(cursor, "albumId");
                    int orderNumberIntInt = CursorUtil.getColumnIndexOrThrow(cursor, "orderNumberInt");
                    int titleInt = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int albumTitleInt = CursorUtil.getColumnIndexOrThrow(cursor, "album_title");
                    int durationInt = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
                    int sizeLowInt = CursorUtil.getColumnIndexOrThrow(cursor, "size_low");
                    int sizeHighInt = CursorUtil.getColumnIndexOrThrow(cursor, "size_high");
                    int urlInt = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int shareInt = CursorUtil.getColumnIndexOrThrow(cursor, "share");
                    int videoIdInt = CursorUtil.getColumnIndexOrThrow(cursor, "videoId");
                    int lastModifiedInt = CursorUtil.getColumnIndexOrThrow(cursor, "lastModified");
                    int hymnAlbumInt = CursorUtil.getColumnIndexOrThrow(cursor, "hymn_album");
                    int typeInt = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int offlineTitleInt = CursorUtil.getColumnIndexOrThrow(cursor, "offlineTitle");
                    int nameInt = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int offlineNameInt = CursorUtil.getColumnIndexOrThrow(cursor, "offline_name");
                    int downloadedInt = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                    int renewMarkInt = CursorUtil.getColumnIndexOrThrow(cursor, "renew_mark");
                    int lrcRenewInt = CursorUtil.getColumnIndexOrThrow(cursor, "lrc_renew");
                    int deleteMarkInt = CursorUtil.getColumnIndexOrThrow(cursor, "delete_mark");
                    int lanInt = CursorUtil.getColumnIndexOrThrow(cursor, "lan");
                    // getCount sizes the list up front to the number of matching rows.
                    list = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Track trackItem = new Track();
                        trackItem.setRowId(cursor.getString(rowInt));
                        trackItem.setId(cursor.getString(idInt));
                        trackItem.setAlbumId(cursor.getString(albumIdInt));
                        // An integer column holding NULL reads back as 0 through the Android
                        // cursor, so a NULL order number or flag reaches the Track as 0.
                        trackItem.setOrderNumberInt(cursor.getInt(orderNumberIntInt));
                        trackItem.setTitle(cursor.getString(titleInt));
                        trackItem.setAlbumTitle(cursor.getString(albumTitleInt));
                        trackItem.setDuration(cursor.getLong(durationInt));
                        trackItem.setSizeLow(cursor.getLong(sizeLowInt));
                        trackItem.setSizeHigh(cursor.getLong(sizeHighInt));
                        trackItem.setUrl(cursor.getString(urlInt));
                        trackItem.setShare(cursor.getString(shareInt));
                        trackItem.setVideoId(cursor.getString(videoIdInt));
                        trackItem.setLastModified(cursor.getLong(lastModifiedInt));
                        trackItem.setHymnAlbum(cursor.getString(hymnAlbumInt));
                        trackItem.setType(cursor.getString(typeInt));
                        trackItem.setOfflineTitle(cursor.getString(offlineTitleInt));
                        trackItem.setName(cursor.getString(nameInt));
                        trackItem.setOfflineName(cursor.getString(offlineNameInt));
                        trackItem.setDownloaded(cursor.getInt(downloadedInt));
                        trackItem.setRenewMark(cursor.getInt(renewMarkInt));
                        trackItem.setLrcRenew(cursor.getInt(lrcRenewInt));
                        trackItem.setDeleteMark(cursor.getInt(deleteMarkInt));
                        trackItem.setLan(cursor.getString(lanInt));
                        list.add(trackItem);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }

            // Returns the query to Room's pool only when the callable is garbage-collected,
            // because the query must stay bound for every rerun until then.
            @Override
            public void finalize() {
                nativeQuery.release();
            }
        });
    }

    /**
     * Blocking twin of observeDownloadedTracks, with the same SQL and filters. It returns an empty
     * list when no row matches.
     */
    @Override
    public List<Track> getDownloadedTracks(final String identifier, final String key, final String language) {
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.acquire("SELECT * FROM Track WHERE albumId=? and type=? and lan=? and downloaded > 0 and delete_mark != 2 ORDER BY type,orderNumberInt,lastModified asc", 3);
        if (identifier == null) {
            nativeQuery.bindNull(1);
        } else {
            nativeQuery.bindString(1, identifier);
        }
        if (key == null) {
            nativeQuery.bindNull(2);
        } else {
            nativeQuery.bindString(2, key);
        }
        if (language == null) {
            nativeQuery.bindNull(3);
        } else {
            nativeQuery.bindString(3, language);
        }
        // Room's guard that fails fast when a blocking call is made inside a suspending
        // transaction. It runs after binding but before any cursor is opened.
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, nativeQuery, false, null);
        try {
            final int rowInt = CursorUtil.getColumnIndexOrThrow(cursor, "row_id");
            final int idInt = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int albumIdInt = CursorUtil.getColumnIndexOrThrow(cursor, "albumId");
            final int orderNumberIntInt = CursorUtil.getColumnIndexOrThrow(cursor, "orderNumberInt");
            final int titleInt = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int albumTitleInt = CursorUtil.getColumnIndexOrThrow(cursor, "album_title");
            final int durationInt = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int sizeLowInt = CursorUtil.getColumnIndexOrThrow(cursor, "size_low");
            final int sizeHighInt = CursorUtil.getColumnIndexOrThrow(cursor, "size_high");
            final int urlInt = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            final int shareInt = CursorUtil.getColumnIndexOrThrow(cursor, "share");
            final int videoIdInt = CursorUtil.getColumnIndexOrThrow(cursor, "videoId");
            final int lastModifiedInt = CursorUtil.getColumnIndexOrThrow(cursor, "lastModified");
            final int hymnAlbumInt = CursorUtil.getColumnIndexOrThrow(cursor, "hymn_album");
            final int typeInt = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int offlineTitleInt = CursorUtil.getColumnIndexOrThrow(cursor, "offlineTitle");
            final int nameInt = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int offlineNameInt = CursorUtil.getColumnIndexOrThrow(cursor, "offline_name");
            final int downloadedInt = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            final int renewMarkInt = CursorUtil.getColumnIndexOrThrow(cursor, "renew_mark");
            final int lrcRenewInt = CursorUtil.getColumnIndexOrThrow(cursor, "lrc_renew");
            final int deleteMarkInt = CursorUtil.getColumnIndexOrThrow(cursor, "delete_mark");
            final int lanInt = CursorUtil.getColumnIndexOrThrow(cursor, "lan");
            final List list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                final Track trackItem = new Track();
                trackItem.setRowId(cursor.getString(rowInt));
                trackItem.setId(cursor.getString(idInt));
                trackItem.setAlbumId(cursor.getString(albumIdInt));
                trackItem.setOrderNumberInt(cursor.getInt(orderNumberIntInt));
                trackItem.setTitle(cursor.getString(titleInt));
                trackItem.setAlbumTitle(cursor.getString(albumTitleInt));
                trackItem.setDuration(cursor.getLong(durationInt));
                trackItem.setSizeLow(cursor.getLong(sizeLowInt));
                trackItem.setSizeHigh(cursor.getLong(sizeHighInt));
                trackItem.setUrl(cursor.getString(urlInt));
                trackItem.setShare(cursor.getString(shareInt));
                trackItem.setVideoId(cursor.getString(videoIdInt));
                trackItem.setLastModified(cursor.getLong(lastModifiedInt));
                trackItem.setHymnAlbum(cursor.getString(hymnAlbumInt));
                trackItem.setType(cursor.getString(typeInt));
                trackItem.setOfflineTitle(cursor.getString(offlineTitleInt));
                trackItem.setName(cursor.getString(nameInt));
                trackItem.setOfflineName(cursor.getString(offlineNameInt));
                trackItem.setDownloaded(cursor.getInt(downloadedInt));
                trackItem.setRenewMark(cursor.getInt(renewMarkInt));
                trackItem.setLrcRenew(cursor.getInt(lrcRenewInt));
                trackItem.setDeleteMark(cursor.getInt(deleteMarkInt));
                trackItem.setLan(cursor.getString(lanInt));
                list.add(trackItem);
            }
            return list;
        } finally {
            // Closing the cursor and then releasing the query in finally returns both even when
            // mapping throws. The query must not be touched after release.
            cursor.close();
            nativeQuery.release();
        }
    }

    /**
     * Counts the tracks of one album, type and language with no delete or download filter.
     */
    @Override
    public int countTracks(final String identifier, final String key, final String language) {
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.acquire("SELECT count(*) FROM Track WHERE albumId=? and type=? and lan=? ORDER BY orderNumberInt", 3);
        if (identifier == null) {
            nativeQuery.bindNull(1);
        } else {
            nativeQuery.bindString(1, identifier);
        }
        if (key == null) {
            nativeQuery.bindNull(2);
        } else {
            nativeQuery.bindString(2, key);
        }
        if (language == null) {
            nativeQuery.bindNull(3);
        } else {
            nativeQuery.bindString(3, language);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, nativeQuery, false, null);
        try {
            int i;
            // count(*) always yields exactly one row, so the result is the number of matches, 0
            // when none match. The else branch only covers an empty cursor.
            if (cursor.moveToFirst()) {
                i = cursor.getInt(0);
            } else {
                i = 0;
            }
            return i;
        } finally {
            cursor.close();
            nativeQuery.release();
        }
    }

    /**
     * Observed list of one album, type and language restricted to delete_mark 0 whatever the
     * download state, ordered by order number and then modification time.
     */
    @Override
    public LiveData<List<Track>> observeUndeletedTracks(final String albumId, final String type, final String lan) {
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.acquire("SELECT * FROM Track WHERE albumId=? and type=? and lan=? and delete_mark = 0 ORDER BY orderNumberInt,lastModified asc", 3);
        if (albumId == null) {
            nativeQuery.bindNull(1);
        } else {
            nativeQuery.bindString(1, albumId);
        }
        if (type == null) {
            nativeQuery.bindNull(2);
        } else {
            nativeQuery.bindString(2, type);
        }
        if (lan == null) {
            nativeQuery.bindNull(3);
        } else {
            nativeQuery.bindString(3, lan);
        }
        return this.database.getInvalidationTracker().createLiveData(new String[]{"Track"}, false, new Callable() {
            @Override
            public Object call() throws Exception {
                Cursor cursor = androidx.room.util.DBUtil.query(TrackDaoImpl.this.database, nativeQuery, false, null);
                ArrayList list;
                try {
                    int rowInt = CursorUtil.getColumnIndexOrThrow(cursor, "row_id");
                    int idInt = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int albumIdInt = CursorUtil.getColumnIndexOrThrow(cursor, "albumId");
                    int orderNumberIntInt = CursorUtil.getColumnIndexOrThrow(cursor, "orderNumberInt");
                    int titleInt = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int albumTitleInt = CursorUtil.getColumnIndexOrThrow(cursor, "album_title");
                    int durationInt = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
                    int sizeLowInt = CursorUtil.getColumnIndexOrThrow(cursor, "size_low");
                    int sizeHighInt = CursorUtil.getColumnIndexOrThrow(cursor, "size_high");
                    int urlInt = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int shareInt = CursorUtil.getColumnIndexOrThrow(cursor, "share");
                    int videoIdInt = CursorUtil.getColumnIndexOrThrow(cursor, "videoId");
                    int lastModifiedInt = CursorUtil.getColumnIndexOrThrow(cursor, "lastModified");
                    int hymnAlbumInt = CursorUtil.getColumnIndexOrThrow(cursor, "hymn_album");
                    int typeInt = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int offlineTitleInt = CursorUtil.getColumnIndexOrThrow(cursor, "offlineTitle");
                    int nameInt = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int offlineNameInt = CursorUtil.getColumnIndexOrThrow(cursor, "offline_name");
                    int downloadedInt = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                    int renewMarkInt = CursorUtil.getColumnIndexOrThrow(cursor, "renew_mark");
                    int lrcRenewInt = CursorUtil.getColumnIndexOrThrow(cursor, "lrc_renew");
                    int deleteMarkInt = CursorUtil.getColumnIndexOrThrow(cursor, "delete_mark");
                    int lanInt = CursorUtil.getColumnIndexOrThrow(cursor, "lan");
                    list = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Track trackItem = new Track();
                        trackItem.setRowId(cursor.getString(rowInt));
                        trackItem.setId(cursor.getString(idInt));
                        trackItem.setAlbumId(cursor.getString(albumIdInt));
                        trackItem.setOrderNumberInt(cursor.getInt(orderNumberIntInt));
                        trackItem.setTitle(cursor.getString(titleInt));
                        trackItem.setAlbumTitle(cursor.getString(albumTitleInt));
                        trackItem.setDuration(cursor.getLong(durationInt));
                        trackItem.setSizeLow(cursor.getLong(sizeLowInt));
                        trackItem.setSizeHigh(cursor.getLong(sizeHighInt));
                        trackItem.setUrl(cursor.getString(urlInt));
                        trackItem.setShare(cursor.getString(shareInt));
                        trackItem.setVideoId(cursor.getString(videoIdInt));
                        trackItem.setLastModified(cursor.getLong(lastModifiedInt));
                        trackItem.setHymnAlbum(cursor.getString(hymnAlbumInt));
                        trackItem.setType(cursor.getString(typeInt));
                        trackItem.setOfflineTitle(cursor.getString(offlineTitleInt));
                        trackItem.setName(cursor.getString(nameInt));
                        trackItem.setOfflineName(cursor.getString(offlineNameInt));
                        trackItem.setDownloaded(cursor.getInt(downloadedInt));
                        trackItem.setRenewMark(cursor.getInt(renewMarkInt));
                        trackItem.setLrcRenew(cursor.getInt(lrcRenewInt));
                        trackItem.setDeleteMark(cursor.getInt(deleteMarkInt));
                        trackItem.setLan(cursor.getString(lanInt));
                        list.add(trackItem);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }

            @Override
            public void finalize() {
                nativeQuery.release();
            }
        });
    }

    /**
     * Blocking twin of observeUndeletedTracks, with the same SQL; an empty result gives an empty
     * list.
     */
    @Override
    public List<Track> getUndeletedTracks(final String albumId, final String type, final String lan) {
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.acquire("SELECT * FROM Track WHERE albumId=? and type=? and lan=? and delete_mark = 0 ORDER BY orderNumberInt,lastModified asc", 3);
        if (albumId == null) {
            nativeQuery.bindNull(1);
        } else {
            nativeQuery.bindString(1, albumId);
        }
        if (type == null) {
            nativeQuery.bindNull(2);
        } else {
            nativeQuery.bindString(2, type);
        }
        if (lan == null) {
            nativeQuery.bindNull(3);
        } else {
            nativeQuery.bindString(3, lan);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, nativeQuery, false, null);
        try {
            final int rowInt = CursorUtil.getColumnIndexOrThrow(cursor, "row_id");
            final int idInt = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int albumIdInt = CursorUtil.getColumnIndexOrThrow(cursor, "albumId");
            final int orderNumberIntInt = CursorUtil.getColumnIndexOrThrow(cursor, "orderNumberInt");
            final int titleInt = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int albumTitleInt = CursorUtil.getColumnIndexOrThrow(cursor, "album_title");
            final int durationInt = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int sizeLowInt = CursorUtil.getColumnIndexOrThrow(cursor, "size_low");
            final int sizeHighInt = CursorUtil.getColumnIndexOrThrow(cursor, "size_high");
            final int urlInt = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            final int shareInt = CursorUtil.getColumnIndexOrThrow(cursor, "share");
            final int videoIdInt = CursorUtil.getColumnIndexOrThrow(cursor, "videoId");
            final int lastModifiedInt = CursorUtil.getColumnIndexOrThrow(cursor, "lastModified");
            final int hymnAlbumInt = CursorUtil.getColumnIndexOrThrow(cursor, "hymn_album");
            final int typeInt = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int offlineTitleInt = CursorUtil.getColumnIndexOrThrow(cursor, "offlineTitle");
            final int nameInt = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int offlineNameInt = CursorUtil.getColumnIndexOrThrow(cursor, "offline_name");
            final int downloadedInt = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            final int renewMarkInt = CursorUtil.getColumnIndexOrThrow(cursor, "renew_mark");
            final int lrcRenewInt = CursorUtil.getColumnIndexOrThrow(cursor, "lrc_renew");
            final int deleteMarkInt = CursorUtil.getColumnIndexOrThrow(cursor, "delete_mark");
            final int lanInt = CursorUtil.getColumnIndexOrThrow(cursor, "lan");
            final List list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                final Track trackItem = new Track();
                trackItem.setRowId(cursor.getString(rowInt));
                trackItem.setId(cursor.getString(idInt));
                trackItem.setAlbumId(cursor.getString(albumIdInt));
                trackItem.setOrderNumberInt(cursor.getInt(orderNumberIntInt));
                trackItem.setTitle(cursor.getString(titleInt));
                trackItem.setAlbumTitle(cursor.getString(albumTitleInt));
                trackItem.setDuration(cursor.getLong(durationInt));
                trackItem.setSizeLow(cursor.getLong(sizeLowInt));
                trackItem.setSizeHigh(cursor.getLong(sizeHighInt));
                trackItem.setUrl(cursor.getString(urlInt));
                trackItem.setShare(cursor.getString(shareInt));
                trackItem.setVideoId(cursor.getString(videoIdInt));
                trackItem.setLastModified(cursor.getLong(lastModifiedInt));
                trackItem.setHymnAlbum(cursor.getString(hymnAlbumInt));
                trackItem.setType(cursor.getString(typeInt));
                trackItem.setOfflineTitle(cursor.getString(offlineTitleInt));
                trackItem.setName(cursor.getString(nameInt));
                trackItem.setOfflineName(cursor.getString(offlineNameInt));
                trackItem.setDownloaded(cursor.getInt(downloadedInt));
                trackItem.setRenewMark(cursor.getInt(renewMarkInt));
                trackItem.setLrcRenew(cursor.getInt(lrcRenewInt));
                trackItem.setDeleteMark(cursor.getInt(deleteMarkInt));
                trackItem.setLan(cursor.getString(lanInt));
                list.add(trackItem);
            }
            return list;
        } finally {
            cursor.close();
            nativeQuery.release();
        }
    }

    /**
     * Returns the title only while the row is in download state 2 with renew_mark 0. It returns
     * null both when no row qualifies and when the title column is NULL, so callers cannot tell
     * those apart.
     */
    @Override
    public String getPendingTitle(final String identifier) {
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.acquire("select title from Track where row_id=? and downloaded = 2 and renew_mark = 0", 1);
        if (identifier == null) {
            nativeQuery.bindNull(1);
        } else {
            nativeQuery.bindString(1, identifier);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, nativeQuery, false, null);
        try {
            String title = null;
            if (cursor.moveToFirst()) {
                title = cursor.getString(0);
            }
            return title;
        } finally {
            cursor.close();
            nativeQuery.release();
        }
    }

    /**
     * Returns 0 both for a row with no delete mark and for a row id that does not exist.
     */
    @Override
    public int getDeleteMark(final String identifier) {
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.acquire("select delete_mark from Track where row_id =?", 1);
        if (identifier == null) {
            nativeQuery.bindNull(1);
        } else {
            nativeQuery.bindString(1, identifier);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, nativeQuery, false, null);
        try {
            int i;
            if (cursor.moveToFirst()) {
                i = cursor.getInt(0);
            } else {
                i = 0;
            }
            return i;
        } finally {
            cursor.close();
            nativeQuery.release();
        }
    }

    /**
     * Returns row ids of at most 30 undeleted tracks from albums shxg and jlsg in one language,
     * newest lastModified first. getRecentTracks and getTrackLiveData use the same filter, so a
     * change to one should be made to all three.
     */
    @Override
    public List<String> getRecentRowIds(final String language) {
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.acquire("SELECT row_id FROM Track where lan=? and delete_mark = 0 and (albumId = 'shxg' or albumId = 'jlsg') ORDER BY lastModified desc limit 30", 1);
        if (language == null) {
            nativeQuery.bindNull(1);
        } else {
            nativeQuery.bindString(1, language);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, nativeQuery, false, null);
        try {
            final List list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            return list;
        } finally {
            cursor.close();
            nativeQuery.release();
        }
    }

    /**
     * Full rows under the same filter, order and 30-row limit as getRecentRowIds.
     */
    @Override
    public List<Track> getRecentTracks(final String language) {
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.acquire("SELECT * FROM Track where lan=? and delete_mark = 0 and (albumId = 'shxg' or albumId = 'jlsg') ORDER BY lastModified desc limit 30", 1);
        if (language == null) {
            nativeQuery.bindNull(1);
        } else {
            nativeQuery.bindString(1, language);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, nativeQuery, false, null);
        try {
            final int rowInt = CursorUtil.getColumnIndexOrThrow(cursor, "row_id");
            final int idInt = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int albumIdInt = CursorUtil.getColumnIndexOrThrow(cursor, "albumId");
            final int orderNumberIntInt = CursorUtil.getColumnIndexOrThrow(cursor, "orderNumberInt");
            final int titleInt = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int albumTitleInt = CursorUtil.getColumnIndexOrThrow(cursor, "album_title");
            final int durationInt = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int sizeLowInt = CursorUtil.getColumnIndexOrThrow(cursor, "size_low");
            final int sizeHighInt = CursorUtil.getColumnIndexOrThrow(cursor, "size_high");
            final int urlInt = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            final int shareInt = CursorUtil.getColumnIndexOrThrow(cursor, "share");
            final int videoIdInt = CursorUtil.getColumnIndexOrThrow(cursor, "videoId");
            final int lastModifiedInt = CursorUtil.getColumnIndexOrThrow(cursor, "lastModified");
            final int hymnAlbumInt = CursorUtil.getColumnIndexOrThrow(cursor, "hymn_album");
            final int typeInt = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int offlineTitleInt = CursorUtil.getColumnIndexOrThrow(cursor, "offlineTitle");
            final int nameInt = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int offlineNameInt = CursorUtil.getColumnIndexOrThrow(cursor, "offline_name");
            final int downloadedInt = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            final int renewMarkInt = CursorUtil.getColumnIndexOrThrow(cursor, "renew_mark");
            final int lrcRenewInt = CursorUtil.getColumnIndexOrThrow(cursor, "lrc_renew");
            final int deleteMarkInt = CursorUtil.getColumnIndexOrThrow(cursor, "delete_mark");
            final int lanInt = CursorUtil.getColumnIndexOrThrow(cursor, "lan");
            final List list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                final Track trackItem = new Track();
                trackItem.setRowId(cursor.getString(rowInt));
                trackItem.setId(cursor.getString(idInt));
                trackItem.setAlbumId(cursor.getString(albumIdInt));
                trackItem.setOrderNumberInt(cursor.getInt(orderNumberIntInt));
                trackItem.setTitle(cursor.getString(titleInt));
                trackItem.setAlbumTitle(cursor.getString(albumTitleInt));
                trackItem.setDuration(cursor.getLong(durationInt));
                trackItem.setSizeLow(cursor.getLong(sizeLowInt));
                trackItem.setSizeHigh(cursor.getLong(sizeHighInt));
                trackItem.setUrl(cursor.getString(urlInt));
                trackItem.setShare(cursor.getString(shareInt));
                trackItem.setVideoId(cursor.getString(videoIdInt));
                trackItem.setLastModified(cursor.getLong(lastModifiedInt));
                trackItem.setHymnAlbum(cursor.getString(hymnAlbumInt));
                trackItem.setType(cursor.getString(typeInt));
                trackItem.setOfflineTitle(cursor.getString(offlineTitleInt));
                trackItem.setName(cursor.getString(nameInt));
                trackItem.setOfflineName(cursor.getString(offlineNameInt));
                trackItem.setDownloaded(cursor.getInt(downloadedInt));
                trackItem.setRenewMark(cursor.getInt(renewMarkInt));
                trackItem.setLrcRenew(cursor.getInt(lrcRenewInt));
                trackItem.setDeleteMark(cursor.getInt(deleteMarkInt));
                trackItem.setLan(cursor.getString(lanInt));
                list.add(trackItem);
            }
            return list;
        } finally {
            cursor.close();
            nativeQuery.release();
        }
    }

    /**
     * Only the first row is mapped. The method returns null when no track has this row id.
     */
    @Override
    public Track getTrackByRowId(final String rowId) {
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.acquire("select * from Track where row_id=?", 1);
        if (rowId == null) {
            nativeQuery.bindNull(1);
        } else {
            nativeQuery.bindString(1, rowId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, nativeQuery, false, null);
        try {
            final int rowInt = CursorUtil.getColumnIndexOrThrow(cursor, "row_id");
            final int idInt = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int albumIdInt = CursorUtil.getColumnIndexOrThrow(cursor, "albumId");
            final int orderNumberIntInt = CursorUtil.getColumnIndexOrThrow(cursor, "orderNumberInt");
            final int titleInt = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int albumTitleInt = CursorUtil.getColumnIndexOrThrow(cursor, "album_title");
            final int durationInt = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int sizeLowInt = CursorUtil.getColumnIndexOrThrow(cursor, "size_low");
            final int sizeHighInt = CursorUtil.getColumnIndexOrThrow(cursor, "size_high");
            final int urlInt = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            final int shareInt = CursorUtil.getColumnIndexOrThrow(cursor, "share");
            final int videoIdInt = CursorUtil.getColumnIndexOrThrow(cursor, "videoId");
            final int lastModifiedInt = CursorUtil.getColumnIndexOrThrow(cursor, "lastModified");
            final int hymnAlbumInt = CursorUtil.getColumnIndexOrThrow(cursor, "hymn_album");
            final int typeInt = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int offlineTitleInt = CursorUtil.getColumnIndexOrThrow(cursor, "offlineTitle");
            final int nameInt = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int offlineNameInt = CursorUtil.getColumnIndexOrThrow(cursor, "offline_name");
            final int downloadedInt = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            final int renewMarkInt = CursorUtil.getColumnIndexOrThrow(cursor, "renew_mark");
            final int lrcRenewInt = CursorUtil.getColumnIndexOrThrow(cursor, "lrc_renew");
            final int deleteMarkInt = CursorUtil.getColumnIndexOrThrow(cursor, "delete_mark");
            final int lanInt = CursorUtil.getColumnIndexOrThrow(cursor, "lan");
            Track trackItem = null;
            if (cursor.moveToFirst()) {
                trackItem = new Track();
                trackItem.setRowId(cursor.getString(rowInt));
                trackItem.setId(cursor.getString(idInt));
                trackItem.setAlbumId(cursor.getString(albumIdInt));
                trackItem.setOrderNumberInt(cursor.getInt(orderNumberIntInt));
                trackItem.setTitle(cursor.getString(titleInt));
                trackItem.setAlbumTitle(cursor.getString(albumTitleInt));
                trackItem.setDuration(cursor.getLong(durationInt));
                trackItem.setSizeLow(cursor.getLong(sizeLowInt));
                trackItem.setSizeHigh(cursor.getLong(sizeHighInt));
                trackItem.setUrl(cursor.getString(urlInt));
                trackItem.setShare(cursor.getString(shareInt));
                trackItem.setVideoId(cursor.getString(videoIdInt));
                trackItem.setLastModified(cursor.getLong(lastModifiedInt));
                trackItem.setHymnAlbum(cursor.getString(hymnAlbumInt));
                trackItem.setType(cursor.getString(typeInt));
                trackItem.setOfflineTitle(cursor.getString(offlineTitleInt));
                trackItem.setName(cursor.getString(nameInt));
                trackItem.setOfflineName(cursor.getString(offlineNameInt));
                trackItem.setDownloaded(cursor.getInt(downloadedInt));
                trackItem.setRenewMark(cursor.getInt(renewMarkInt));
                trackItem.setLrcRenew(cursor.getInt(lrcRenewInt));
                trackItem.setDeleteMark(cursor.getInt(deleteMarkInt));
                trackItem.setLan(cursor.getString(lanInt));
            }
            return trackItem;
        } finally {
            cursor.close();
            nativeQuery.release();
        }
    }

    /**
     * All rows go in under one transaction, so a failure part-way rolls back the whole list. Each
     * row uses the INSERT OR REPLACE statement, so existing conflicting rows are overwritten.
     */
    @Override
    public void insertTracks(final List<Track> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.trackInserter.insert(list);
            // Without this mark, endTransaction rolls back every insert made so far.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Sets renew_mark on one row. An unknown row id updates nothing and raises no error.
     */
    @Override
    public void updateRenewMark(final String identifier, final int value) {
        this.database.assertNotSuspendingTransaction();
        // This local shadows the field of the same name but holds the acquired update statement,
        // not the insertion adapter.
        final SupportSQLiteStatement trackInserter = this.updateRenewMarkStatement.acquire();
        trackInserter.bindLong(1, (long) value);
        if (identifier == null) {
            trackInserter.bindNull(2);
        } else {
            trackInserter.bindString(2, identifier);
        }
        // Binding happens before the transaction opens; only the execute runs inside it.
        this.database.beginTransaction();
        try {
            trackInserter.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // hand the shared statement back for reuse
            final SharedSQLiteStatement updateRenewMarkStatement = this.updateRenewMarkStatement;
            updateRenewMarkStatement.release(trackInserter);
        }
    }

    /**
     * The three integers fill placeholders 1 to 3 in the order passed, and the row id fills
     * placeholder 4.
     */
    @Override
    public void updateMarks(final String identifier, final int renewMark, final int deleteMark, final int downloaded) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement trackInserter = this.updateMarksStatement.acquire();
        trackInserter.bindLong(1, (long) renewMark);
        trackInserter.bindLong(2, (long) deleteMark);
        trackInserter.bindLong(3, (long) downloaded);
        if (identifier == null) {
            trackInserter.bindNull(4);
        } else {
            trackInserter.bindString(4, identifier);
        }
        this.database.beginTransaction();
        try {
            trackInserter.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            final SharedSQLiteStatement updateMarksStatement = this.updateMarksStatement;
            updateMarksStatement.release(trackInserter);
        }
    }

    /**
     * Binds the same way as updateMarks. The SQL also sets downloaded to 0 regardless of the bound
     * values.
     */
    @Override
    public void updateMarksAndReset(final String identifier, final int renewMark, final int deleteMark, final int downloaded) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement trackInserter = this.updateMarksAndResetStatement.acquire();
        trackInserter.bindLong(1, (long) renewMark);
        trackInserter.bindLong(2, (long) deleteMark);
        trackInserter.bindLong(3, (long) downloaded);
        if (identifier == null) {
            trackInserter.bindNull(4);
        } else {
            trackInserter.bindString(4, identifier);
        }
        this.database.beginTransaction();
        try {
            trackInserter.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            final SharedSQLiteStatement updateMarksAndResetStatement = this.updateMarksAndResetStatement;
            updateMarksAndResetStatement.release(trackInserter);
        }
    }

    /**
     * Writes only the offline title of one row and leaves its download state alone.
     */
    @Override
    public void updateOfflineTitle(final String string, final String identifier) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement trackInserter = this.updateOfflineTitleStatement.acquire();
        if (string == null) {
            trackInserter.bindNull(1);
        } else {
            trackInserter.bindString(1, string);
        }
        if (identifier == null) {
            trackInserter.bindNull(2);
        } else {
            trackInserter.bindString(2, identifier);
        }
        this.database.beginTransaction();
        try {
            trackInserter.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } catch (Throwable error) {
            this.database.endTransaction();
            this.updateOfflineTitleStatement.release(trackInserter);
            throw error;
        }
        // Success path: the transaction was marked successful, so ending it commits the update.
        this.database.endTransaction();
        final SharedSQLiteStatement updateOfflineTitleStatement = this.updateOfflineTitleStatement;
        updateOfflineTitleStatement.release(trackInserter);
    }

    /**
     * Argument order differs from placeholder order: downloaded binds first, then the two offline
     * strings, then the row id last.
     */
    @Override
    public void updateOfflineTitleAndName(final String identifier, final int downloaded, final String offlineTitle, final String offlineName) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement trackInserter = this.updateOfflineNameStatement.acquire();
        trackInserter.bindLong(1, (long) downloaded);
        if (offlineTitle == null) {
            trackInserter.bindNull(2);
        } else {
            trackInserter.bindString(2, offlineTitle);
        }
        if (offlineName == null) {
            trackInserter.bindNull(3);
        } else {
            trackInserter.bindString(3, offlineName);
        }
        if (identifier == null) {
            trackInserter.bindNull(4);
        } else {
            trackInserter.bindString(4, identifier);
        }
        this.database.beginTransaction();
        try {
            trackInserter.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            final SharedSQLiteStatement updateOfflineNameStatement = this.updateOfflineNameStatement;
            updateOfflineNameStatement.release(trackInserter);
        }
    }

    /**
     * Sets only the download state. The SQL in this class tests downloaded against 0, 2 and 4 and
     * sets 3, so other values are stored but are matched only by the downloaded > 0 filters.
     */
    @Override
    public void updateDownloaded(final String identifier, final int downloaded) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement trackInserter = this.updateDownloadedStatement.acquire();
        trackInserter.bindLong(1, (long) downloaded);
        if (identifier == null) {
            trackInserter.bindNull(2);
        } else {
            trackInserter.bindString(2, identifier);
        }
        this.database.beginTransaction();
        try {
            trackInserter.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            final SharedSQLiteStatement updateDownloadedStatement = this.updateDownloadedStatement;
            updateDownloadedStatement.release(trackInserter);
        }
    }

    // ---- queries and writes the callers need beyond the ones above ----

    /** Runs a query that selects whole Track rows; the callable releases it when finalized (once). */
    private List<Track> queryTracks(final RoomSQLiteQuery query) {
        // The query arrives already bound, and the callable runs once, synchronously, on the
        // calling thread.
        this.database.assertNotSuspendingTransaction();
        try {
            return new TrackListCallable(this, query).call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Binds the arguments in order: numbers as longs, everything else as text. */
    private static RoomSQLiteQuery acquire(final String sql, final Object... args) {
        // Placeholders are numbered from 1, so argument i binds at i + 1. The pool is asked for
        // exactly as many slots as there are arguments, so an empty array suits SQL with no
        // placeholders.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                query.bindNull(i + 1);
            } else if (args[i] instanceof Number) {
                query.bindLong(i + 1, ((Number) args[i]).longValue());
            } else {
                query.bindString(i + 1, args[i].toString());
            }
        }
        return query;
    }

    /** "?,?,?" for a list of the given size. */
    private static String placeholders(final int count) {
        // Produces count question marks joined by commas, so 3 gives ?,?,?. The result is spliced
        // into an IN list, and count must equal the number of ids bound there.
        final StringBuilder builder = androidx.room.util.StringUtil.newStringBuilder();
        androidx.room.util.StringUtil.appendPlaceholders(builder, count);
        return builder.toString();
    }

    /**
     * Puts the list items first and the trailing arguments after them, matching SQL where the IN
     * list comes before the other placeholders. For example, ids [a, b] with tail (en, %x%) give
     * [a, b, en, %x%].
     */
    private static Object[] join(final List<String> list, final Object... tail) {
        final Object[] args = new Object[list.size() + tail.length];
        for (int i = 0; i < list.size(); i++) {
            args[i] = list.get(i);
        }
        System.arraycopy(tail, 0, args, list.size(), tail.length);
        return args;
    }

    /**
     * Reads the first column of the first row as an int. It returns 0 when there is no row, and a
     * NULL value also reads as 0.
     */
    private int queryInt(final String sql, final Object... args) {
        final RoomSQLiteQuery query = acquire(sql, args);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /** Runs one write statement in a transaction. */
    private void execute(final String sql, final Object... args) {
        this.database.assertNotSuspendingTransaction();
        // Compiles a fresh statement per call because the SQL text may differ each time, such as
        // IN lists of varying length. The statement is closed afterwards instead of being pooled.
        final SupportSQLiteStatement stmt = this.database.compileStatement(sql);
        // SimpleSQLiteQuery.bind maps by runtime type: null to NULL, whole numbers and booleans to
        // long, floats to double, byte arrays to blobs and strings to text. Any other type throws
        // IllegalArgumentException before the transaction opens.
        androidx.sqlite.db.SimpleSQLiteQuery.bind(stmt, args);
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            try {
                // close is declared through Closeable to throw IOException. That failure is
                // swallowed so it cannot replace the outcome of the write.
                stmt.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    /** Runs one of the shared statements above with its arguments. */
    private void execute(final SharedSQLiteStatement statement, final Object... args) {
        // Same flow as the helper above, but with a pooled statement that is released after the
        // transaction ends. Arguments must follow the placeholder order of that statement's SQL.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = statement.acquire();
        androidx.sqlite.db.SimpleSQLiteQuery.bind(stmt, args);
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            statement.release(stmt);
        }
    }

    @Override
    public LiveData<List<Track>> getTrackLiveData(final String language) {
        // Same filter, order and 30-row limit as getRecentTracks, re-evaluated whenever Track
        // changes.
        final RoomSQLiteQuery query = acquire("SELECT * FROM Track where lan=? and delete_mark = 0 and (albumId = 'shxg' or albumId = 'jlsg') ORDER BY lastModified desc limit 30", language);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"Track"}, false, new TrackListCallable(this, query));
    }

    @Override
    public LiveData<Track> observeTrack(final String rowId) {
        // Any write to Track, not only one to this row, makes Room rerun the lookup.
        final RoomSQLiteQuery query = acquire("select * from Track where row_id=?", rowId);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"Track"}, false, new FirstTrackCallable(this, query));
    }

    @Override
    public void updateTracks(final List<Track> list) {
        // Each track is written in its own transaction, so if one fails the earlier ones stay
        // committed. A track whose row id is not stored updates nothing.
        for (final Track track : list) {
            // Arguments follow the SET order of updateTrackStatement, with downloaded fourteenth
            // and the row id last. size_high, the offline fields, the renew marks, id and lan are
            // left untouched.
            execute(this.updateTrackStatement, track.getAlbumId(), track.getTitle(), track.getAlbumTitle(), track.getName(),
                    track.getType(), track.getDuration(), track.getUrl(), track.getSizeLow(), track.getHymnAlbum(),
                    track.getShare(), track.getVideoId(), track.getLastModified(), track.getOrderNumberInt(),
                    track.getDownloaded(), track.getRowId());
        }
    }

    @Override
    public void updateTrack(final String albumId, final String title, final String albumTitle, final String name, final String type,
                            final long duration, final String url, final long sizeLow, final String hymnAlbum, final String share,
                            final String videoId, final long lastModified, final int orderNumberInt, final int downloaded, final String rowId) {
        // Uses the same statement as updateTracks, with the fields passed one by one in
        // placeholder order.
        execute(this.updateTrackStatement, albumId, title, albumTitle, name, type, duration, url, sizeLow, hymnAlbum, share,
                videoId, lastModified, orderNumberInt, downloaded, rowId);
    }

    @Override
    public void updateLrcRenew(final String identifier, final int value) {
        // The value binds first because the SQL sets lrc_renew before matching on row_id.
        execute(this.updateLrcRenew, value, identifier);
    }

    @Override
    public void updateAlbumTitle(final String albumTitle, final String albumId, final String lan) {
        // Updates every track of that album in that language, so one call can change many rows.
        execute(this.updateAlbumTitleStatement, albumTitle, albumId, lan);
    }

    @Override
    public int getDownloaded(final String identifier) {
        // Returns 0 for an unknown row id as well as for a row whose state is 0.
        return queryInt("select downloaded from Track where row_id=?", identifier);
    }

    @Override
    public void deleteByRowId(final String identifier) {
        // Deletes the row whatever its download or delete state.
        execute(this.deleteByRowId, identifier);
    }

    @Override
    public void deleteListByRowId(final List<String> rowIds) {
        // Each id is deleted in a separate transaction, and only rows whose downloaded value is 0
        // or 4 are removed; others are left in place.
        for (final String rowId : rowIds) {
            execute(this.deleteDownloadedByRowId, rowId);
        }
    }

    @Override
    public void delete() {
        // Takes no arguments because the shared statement has no placeholders; it applies to every
        // language.
        execute(this.deleteUndownloadedMarked);
    }

    @Override
    public void applyUpdates(final String lan) {
        // Promotes one language's rows from state 2 to state 3 where renew_mark is 1.
        execute(this.markRenewedByLan, lan);
    }

    @Override
    public void resetUpdateState(final String lan) {
        // Deletes the language's rows that carry delete_mark 2, plus those with delete_mark 1 that
        // sit in download state 0 or 4.
        execute(this.deleteByLan, lan);
    }

    @Override
    public List<Track> getTracksNeedRenewMark() {
        // Spans every language and album, returning each row with a renew flag of 1 or a positive
        // delete mark; no ORDER BY is given.
        return queryTracks(acquire("select * from Track where renew_mark = 1 or lrc_renew = 1 or delete_mark > 0"));
    }

    @Override
    public List<String> getTrackRowIdList(final String albumRowId) {
        // Matches on albumId and lan joined end to end, so the argument must be the two
        // concatenated: albumId shxg with lan en matches shxgen. A NULL in either column makes the
        // joined value NULL, so such rows never match.
        final RoomSQLiteQuery query = acquire("select row_id from Track where albumId || lan = ?", albumRowId);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, query, false, null);
        try {
            final List<String> list = new ArrayList<String>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void updateDownloadStatus(final List<String> rowIds) {
        // An empty list would leave the IN list with no placeholders, so the method returns before
        // building any SQL.
        if (rowIds.isEmpty()) return;
        // Resets download state to 0 and sets both offline fields to empty text, not NULL, for all
        // listed rows in one statement and one transaction.
        execute("UPDATE Track set downloaded = 0, offlineTitle = '', offline_name = '' where row_id in (" + placeholders(rowIds.size()) + ")", rowIds.toArray());
    }

    @Override
    public List<Track> getDownloadedNewSongs(final List<String> rowIds, final String lan) {
        // Row ids fill the IN list first and lan follows, matching join's order. Results are
        // sorted newest lastModified first.
        return queryTracks(acquire("SELECT * FROM Track where row_id in (" + placeholders(rowIds.size()) + ") and lan=? and downloaded > 0 and delete_mark != 2 ORDER BY lastModified desc", join(rowIds, lan)));
    }

    @Override
    public List<Track> getHymnAlbumTracks(final String hymnAlbum, final String lan) {
        // Sorted by albumId descending first, so tracks are grouped by album, then by order number
        // and modification time.
        return queryTracks(acquire("SELECT * FROM Track WHERE hymn_album=? and lan=? and delete_mark = 0 ORDER BY albumId desc,orderNumberInt,lastModified asc", hymnAlbum, lan));
    }

    @Override
    public List<Track> getDownloadedHymnAlbumTracks(final String hymnAlbum, final String lan) {
        // Same ordering as getHymnAlbumTracks, but uses the download filter found elsewhere: state
        // above 0 and delete_mark other than 2.
        return queryTracks(acquire("SELECT * FROM Track WHERE hymn_album=? and lan=? and downloaded > 0 and delete_mark != 2 ORDER BY albumId desc,orderNumberInt,lastModified asc", hymnAlbum, lan));
    }

    @Override
    public int getHymnTrackCount(final String lan) {
        // Counts the two albums' tracks in one language whatever their delete or download state.
        return queryInt("SELECT count(*) FROM Track WHERE (albumId = 'shxg' or albumId = 'jlsg') and lan=?", lan);
    }

    @Override
    public List<Track> getPlaylistTracks(final String lan) {
        // The inner join keeps only tracks that have an AudioPlaylist row with the same row_id in
        // the requested language, and a track listed twice comes back twice. Order comes from the
        // playlist, and Track rows are not filtered on their own lan or delete mark.
        return queryTracks(acquire("SELECT Track.* FROM Track inner join AudioPlaylist on Track.row_id = AudioPlaylist.row_id WHERE AudioPlaylist.lan=? ORDER BY AudioPlaylist.orderNumber", lan));
    }

    @Override
    public List<Track> searchTracks(final String lan, final List<String> rowIds, final String key) {
        // key goes straight into LIKE, so the caller supplies any wildcards, such as %word% for a
        // substring. SQLite's LIKE ignores case only for ASCII letters.
        return queryTracks(acquire("SELECT * FROM Track WHERE row_id in (" + placeholders(rowIds.size()) + ") and lan=? and delete_mark = 0 and title like ? ORDER BY orderNumberInt,lastModified asc", join(rowIds, lan, key)));
    }

    @Override
    public List<Track> searchDownloadedTracks(final String lan, final List<String> rowIds, final String key) {
        // Matches offlineTitle instead of title, and uses the download filter instead of
        // delete_mark = 0.
        return queryTracks(acquire("SELECT * FROM Track WHERE row_id in (" + placeholders(rowIds.size()) + ") and lan=? and downloaded > 0 and delete_mark != 2 and offlineTitle like ? ORDER BY orderNumberInt,lastModified asc", join(rowIds, lan, key)));
    }

    @Override
    public List<Track> searchHymnTracks(final String lan, final String key) {
        // Uses the same two albums as the recent-track queries, sorted by albumId descending and
        // then order number.
        return queryTracks(acquire("SELECT * FROM Track WHERE (albumId = 'shxg' or albumId = 'jlsg') and lan=? and delete_mark = 0 and title like ? ORDER BY albumId desc,orderNumberInt", lan, key));
    }

    @Override
    public List<Track> searchDailyGodWordTracks(final String lan, final String key) {
        // Filters on the literal type dailyGodWord across all albums, sorted by album and then
        // order number.
        return queryTracks(acquire("SELECT * FROM Track WHERE type = 'dailyGodWord' and lan=? and delete_mark = 0 and title like ? ORDER BY albumId,orderNumberInt", lan, key));
    }

    @Override
    public List<Track> searchReadingTracks(final String key, final String lan) {
        // The parameters arrive as key then lan but bind as lan then key, matching the placeholder
        // order in the SQL.
        return queryTracks(acquire("SELECT * FROM Track WHERE type = 'reading' and lan=? and delete_mark = 0 and title like ? ORDER BY albumId,orderNumberInt", lan, key));
    }
}
