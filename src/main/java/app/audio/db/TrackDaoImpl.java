package app.audio.db;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatDelegateImpl;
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
 * Track table access: synchronous reads, observable reads, and writes through prepared SQL held in
 * the fields below. The downloaded, renew_mark, lrc_renew and delete_mark columns act as state
 * markers used by the filters.
 */
public final class TrackDaoImpl implements DownloadCompleteListener {

    public final RoomDatabase database;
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
    public final SharedSQLiteStatement deleteByLan;
    public final SharedSQLiteStatement markRenewedByLan;

    /**
     * Each field wraps exactly one SQL string. The number of placeholders in that string fixes
     * which positions the matching method must fill.
     */
    public TrackDaoImpl(final RoomDatabase trackReader) {
        this.database = trackReader;
        this.trackInserter = new EntityInsertionAdapter<Track>(trackReader) {
            @Override
            public void d(final SupportSQLiteStatement rowResult, final Track value) {
                // Each nullable text field takes one of two calls on the same position depending
                // on null, so every position from 1 to 23 is filled on every row.
                if (value.getRowId() == null) {
                    rowResult.L(1);
                } else {
                    rowResult.i(1, value.getRowId());
                }
                if (value.getId() == null) {
                    rowResult.L(2);
                } else {
                    rowResult.i(2, value.getId());
                }
                if (value.getAlbumId() == null) {
                    rowResult.L(3);
                } else {
                    rowResult.i(3, value.getAlbumId());
                }
                // Positions 4, 7, 8, 9, 13 and 19 to 22 are bound without a null branch. Their
                // values are always written as numbers.
                rowResult.y(4, value.getOrderNumberInt());
                if (value.getTitle() == null) {
                    rowResult.L(5);
                } else {
                    rowResult.i(5, value.getTitle());
                }
                if (value.getAlbumTitle() == null) {
                    rowResult.L(6);
                } else {
                    rowResult.i(6, value.getAlbumTitle());
                }
                rowResult.y(7, value.getDuration());
                rowResult.y(8, value.getSizeLow());
                rowResult.y(9, value.getSizeHigh());
                if (value.getUrl() == null) {
                    rowResult.L(10);
                } else {
                    rowResult.i(10, value.getUrl());
                }
                if (value.getShare() == null) {
                    rowResult.L(11);
                } else {
                    rowResult.i(11, value.getShare());
                }
                if (value.getVideoId() == null) {
                    rowResult.L(12);
                } else {
                    rowResult.i(12, value.getVideoId());
                }
                rowResult.y(13, value.getLastModified());
                if (value.getHymnAlbum() == null) {
                    rowResult.L(14);
                } else {
                    rowResult.i(14, value.getHymnAlbum());
                }
                if (value.getType() == null) {
                    rowResult.L(15);
                } else {
                    rowResult.i(15, value.getType());
                }
                if (value.getOfflineTitle() == null) {
                    rowResult.L(16);
                } else {
                    rowResult.i(16, value.getOfflineTitle());
                }
                if (value.getName() == null) {
                    rowResult.L(17);
                } else {
                    rowResult.i(17, value.getName());
                }
                if (value.getOfflineName() == null) {
                    rowResult.L(18);
                } else {
                    rowResult.i(18, value.getOfflineName());
                }
                rowResult.y(19, value.getDownloaded());
                rowResult.y(20, value.getRenewMark());
                rowResult.y(21, value.getLrcRenew());
                rowResult.y(22, value.getDeleteMark());
                if (value.getLan() == null) {
                    rowResult.L(23);
                } else {
                    rowResult.i(23, value.getLan());
                }
            }

            @Override
            public String b() {
                // INSERT OR REPLACE means a row whose key is already present is replaced, not
                // rejected. The 23 column names must stay in the same order as the bound positions
                // 1 to 23 above. For example, row_id is 1, downloaded is 19 and lan is 23.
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
                // The row is deleted only while downloaded is 0 or 4. For any other value this
                // statement leaves it in place.
                return "delete from Track where row_id=? and (downloaded = 0 or downloaded = 4)";
            }
        };
        this.deleteUndownloadedMarked = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                // SQLite table names are case-insensitive, so "track" names the same table as
                // "Track". This removes marked rows with downloaded 0 across every language.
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
                return "UPDATE Track SET lrc_renew=?,renew_mark=?,delete_mark=? WHERE row_id=?";
            }
        };
        this.updateMarksAndResetStatement = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                // Unlike updateMarksStatement, this always sets downloaded to 0 on the row,
                // whatever value is bound.
                return "UPDATE Track SET lrc_renew=?,renew_mark=?,delete_mark=?,downloaded =0 WHERE row_id=?";
            }
        };
        this.updateTrackStatement = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                // Fifteen placeholders, with row_id last at position 15 and downloaded at 14.
                // delete_mark is always reset to 0. id, size_high, lan, the offline columns,
                // renew_mark and lrc_renew are left untouched.
                return "UPDATE Track SET albumId=?,title=?,album_title=?,name=?,type=?,duration=?,url=?,size_low=?,hymn_album=?,share=?,videoId=?,lastModified=?,orderNumberInt=?,delete_mark=0,downloaded=? Where row_id =?";
            }
        };
        this.updateAlbumTitleStatement = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                // Keyed by albumId and lan, not by row_id, so it renames the album title on every
                // track of that album in that language.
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
                // downloaded and both offline columns change in one statement, so they cannot end
                // up half updated for a row.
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
                // A row with delete_mark 2 is removed for the given language whatever its
                // downloaded value. Rows with delete_mark 1 depend on the remaining condition.
                // Rows with delete_mark 0 are never removed here.
                return "delete from Track where lan=? and (delete_mark == 2 or (delete_mark == 1 and (downloaded == 0 || downloaded == 4)))";
            }
        };
        this.markRenewedByLan = new SharedSQLiteStatement(trackReader) {
            @Override
            public String createQuery() {
                // Only rows with downloaded 2 and renew_mark 1 in the given language move to
                // downloaded 3. Other download states are left as they are.
                return "update Track set downloaded = 3 where downloaded ==2 and renew_mark == 1 and lan=?";
            }
        };
    }

    @Override
    public LiveData<List<Track>> observeDownloadedTracks(final String identifier, final String key, final String language) {
        // identifier fills albumId, key fills type and language fills lan. Since type is fixed by
        // the filter, the order is effectively orderNumberInt, then lastModified ascending.
        // downloaded > 0 admits every non-zero download state. delete_mark != 2 still admits rows
        // marked 1.
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.d("SELECT * FROM Track WHERE  albumId=? and type=? and lan=? and downloaded > 0 and delete_mark != 2 ORDER BY type,orderNumberInt,lastModified asc", 3);
        // A null argument still fills the slot, but in SQL "albumId = NULL" is never true. Passing
        // null for any of the three arguments gives an empty result rather than matching rows
        // whose column is null.
        if (identifier == null) {
            nativeQuery.L(1);
        } else {
            nativeQuery.i(1, identifier);
        }
        if (key == null) {
            nativeQuery.L(2);
        } else {
            nativeQuery.i(2, key);
        }
        if (language == null) {
            nativeQuery.L(3);
        } else {
            nativeQuery.i(3, language);
        }
        return this.database.e_3.b(new String[]{"Track"}, false, new Callable() {
            @Override
            public Object call() throws Exception {
                Cursor cursor = androidx.room.util.DBUtil.query(TrackDaoImpl.this.database, nativeQuery, false, null);
                ArrayList list;
                try {
                    // Column indices are looked up by name once per cursor, so the mapping does
                    // not depend on the column order that SELECT * returns. Every name here must
                    // match a column in the Track table.
                    int rowInt = AppCompatDelegateImpl.j.L(cursor, "row_id");
                    int idInt = AppCompatDelegateImpl.j.L(cursor, "id");
                    int albumIdInt = AppCompatDelegateImpl.j.L(cursor, "albumId");
                    int orderNumberIntInt = AppCompatDelegateImpl.j.L(cursor, "orderNumberInt");
                    int titleInt = AppCompatDelegateImpl.j.L(cursor, "title");
                    int albumTitleInt = AppCompatDelegateImpl.j.L(cursor, "album_title");
                    int durationInt = AppCompatDelegateImpl.j.L(cursor, "duration");
                    int sizeLowInt = AppCompatDelegateImpl.j.L(cursor, "size_low");
                    int sizeHighInt = AppCompatDelegateImpl.j.L(cursor, "size_high");
                    int urlInt = AppCompatDelegateImpl.j.L(cursor, "url");
                    int shareInt = AppCompatDelegateImpl.j.L(cursor, "share");
                    int videoIdInt = AppCompatDelegateImpl.j.L(cursor, "videoId");
                    int lastModifiedInt = AppCompatDelegateImpl.j.L(cursor, "lastModified");
                    int hymnAlbumInt = AppCompatDelegateImpl.j.L(cursor, "hymn_album");
                    int typeInt = AppCompatDelegateImpl.j.L(cursor, "type");
                    int offlineTitleInt = AppCompatDelegateImpl.j.L(cursor, "offlineTitle");
                    int nameInt = AppCompatDelegateImpl.j.L(cursor, "name");
                    int offlineNameInt = AppCompatDelegateImpl.j.L(cursor, "offline_name");
                    int downloadedInt = AppCompatDelegateImpl.j.L(cursor, "downloaded");
                    int renewMarkInt = AppCompatDelegateImpl.j.L(cursor, "renew_mark");
                    int lrcRenewInt = AppCompatDelegateImpl.j.L(cursor, "lrc_renew");
                    int deleteMarkInt = AppCompatDelegateImpl.j.L(cursor, "delete_mark");
                    int lanInt = AppCompatDelegateImpl.j.L(cursor, "lan");
                    // The list is sized from the row count up front. When nothing matches it stays
                    // empty rather than null.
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
                    // Only the cursor is closed after each run. The query must stay open for later
                    // runs and is released in finalize().
                    cursor.close();
                }
                return list;
            }

            // The query is released here, not at the end of call(), because call() may run more
            // than once against the same bound query. Releasing it after the first run would leave
            // later runs with nothing to execute.
            @Override
            public void finalize() {
                nativeQuery.release();
            }
        });
    }

    @Override
    public List<Track> getDownloadedTracks(final String identifier, final String key, final String language) {
        // Same filter and order as observeDownloadedTracks, but run once on the calling thread. It
        // returns a snapshot instead of a list that follows later changes.
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.d("SELECT * FROM Track WHERE albumId=? and type=? and lan=? and downloaded > 0 and delete_mark != 2 ORDER BY type,orderNumberInt,lastModified asc", 3);
        if (identifier == null) {
            nativeQuery.L(1);
        } else {
            nativeQuery.i(1, identifier);
        }
        if (key == null) {
            nativeQuery.L(2);
        } else {
            nativeQuery.i(2, key);
        }
        if (language == null) {
            nativeQuery.L(3);
        } else {
            nativeQuery.i(3, language);
        }
        this.database.b();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, nativeQuery, false, null);
        try {
            final int rowInt = AppCompatDelegateImpl.j.L(cursor, "row_id");
            final int idInt = AppCompatDelegateImpl.j.L(cursor, "id");
            final int albumIdInt = AppCompatDelegateImpl.j.L(cursor, "albumId");
            final int orderNumberIntInt = AppCompatDelegateImpl.j.L(cursor, "orderNumberInt");
            final int titleInt = AppCompatDelegateImpl.j.L(cursor, "title");
            final int albumTitleInt = AppCompatDelegateImpl.j.L(cursor, "album_title");
            final int durationInt = AppCompatDelegateImpl.j.L(cursor, "duration");
            final int sizeLowInt = AppCompatDelegateImpl.j.L(cursor, "size_low");
            final int sizeHighInt = AppCompatDelegateImpl.j.L(cursor, "size_high");
            final int urlInt = AppCompatDelegateImpl.j.L(cursor, "url");
            final int shareInt = AppCompatDelegateImpl.j.L(cursor, "share");
            final int videoIdInt = AppCompatDelegateImpl.j.L(cursor, "videoId");
            final int lastModifiedInt = AppCompatDelegateImpl.j.L(cursor, "lastModified");
            final int hymnAlbumInt = AppCompatDelegateImpl.j.L(cursor, "hymn_album");
            final int typeInt = AppCompatDelegateImpl.j.L(cursor, "type");
            final int offlineTitleInt = AppCompatDelegateImpl.j.L(cursor, "offlineTitle");
            final int nameInt = AppCompatDelegateImpl.j.L(cursor, "name");
            final int offlineNameInt = AppCompatDelegateImpl.j.L(cursor, "offline_name");
            final int downloadedInt = AppCompatDelegateImpl.j.L(cursor, "downloaded");
            final int renewMarkInt = AppCompatDelegateImpl.j.L(cursor, "renew_mark");
            final int lrcRenewInt = AppCompatDelegateImpl.j.L(cursor, "lrc_renew");
            final int deleteMarkInt = AppCompatDelegateImpl.j.L(cursor, "delete_mark");
            final int lanInt = AppCompatDelegateImpl.j.L(cursor, "lan");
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
            // The cursor is closed before the query is released. Both happen even if reading a row
            // throws.
            cursor.close();
            nativeQuery.release();
        }
    }

    @Override
    public int countTracks(final String identifier, final String key, final String language) {
        // count(*) without GROUP BY always yields exactly one row, so the ORDER BY has no effect
        // on the result. Null arguments give 0 for the same reason as in observeDownloadedTracks.
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.d("SELECT count(*) FROM Track WHERE albumId=? and type=? and lan=? ORDER BY orderNumberInt", 3);
        if (identifier == null) {
            nativeQuery.L(1);
        } else {
            nativeQuery.i(1, identifier);
        }
        if (key == null) {
            nativeQuery.L(2);
        } else {
            nativeQuery.i(2, key);
        }
        if (language == null) {
            nativeQuery.L(3);
        } else {
            nativeQuery.i(3, language);
        }
        this.database.b();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, nativeQuery, false, null);
        try {
            int i;
            // The 0 fallback only covers a cursor with no rows. It is not a count that was found
            // to be zero.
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

    @Override
    public LiveData<List<Track>> observeUndeletedTracks(final String albumId, final String type, final String lan) {
        // Unlike the downloaded queries, this one keeps only rows with delete_mark 0. It ignores
        // downloaded entirely, so rows in any download state are included.
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.d("SELECT * FROM Track WHERE albumId=? and type=? and lan=? and delete_mark = 0 ORDER BY orderNumberInt,lastModified asc", 3);
        if (albumId == null) {
            nativeQuery.L(1);
        } else {
            nativeQuery.i(1, albumId);
        }
        if (type == null) {
            nativeQuery.L(2);
        } else {
            nativeQuery.i(2, type);
        }
        if (lan == null) {
            nativeQuery.L(3);
        } else {
            nativeQuery.i(3, lan);
        }
        return this.database.e_3.b(new String[]{"Track"}, false, new Callable() {
            @Override
            public Object call() throws Exception {
                Cursor cursor = androidx.room.util.DBUtil.query(TrackDaoImpl.this.database, nativeQuery, false, null);
                ArrayList list;
                try {
                    int rowInt = AppCompatDelegateImpl.j.L(cursor, "row_id");
                    int idInt = AppCompatDelegateImpl.j.L(cursor, "id");
                    int albumIdInt = AppCompatDelegateImpl.j.L(cursor, "albumId");
                    int orderNumberIntInt = AppCompatDelegateImpl.j.L(cursor, "orderNumberInt");
                    int titleInt = AppCompatDelegateImpl.j.L(cursor, "title");
                    int albumTitleInt = AppCompatDelegateImpl.j.L(cursor, "album_title");
                    int durationInt = AppCompatDelegateImpl.j.L(cursor, "duration");
                    int sizeLowInt = AppCompatDelegateImpl.j.L(cursor, "size_low");
                    int sizeHighInt = AppCompatDelegateImpl.j.L(cursor, "size_high");
                    int urlInt = AppCompatDelegateImpl.j.L(cursor, "url");
                    int shareInt = AppCompatDelegateImpl.j.L(cursor, "share");
                    int videoIdInt = AppCompatDelegateImpl.j.L(cursor, "videoId");
                    int lastModifiedInt = AppCompatDelegateImpl.j.L(cursor, "lastModified");
                    int hymnAlbumInt = AppCompatDelegateImpl.j.L(cursor, "hymn_album");
                    int typeInt = AppCompatDelegateImpl.j.L(cursor, "type");
                    int offlineTitleInt = AppCompatDelegateImpl.j.L(cursor, "offlineTitle");
                    int nameInt = AppCompatDelegateImpl.j.L(cursor, "name");
                    int offlineNameInt = AppCompatDelegateImpl.j.L(cursor, "offline_name");
                    int downloadedInt = AppCompatDelegateImpl.j.L(cursor, "downloaded");
                    int renewMarkInt = AppCompatDelegateImpl.j.L(cursor, "renew_mark");
                    int lrcRenewInt = AppCompatDelegateImpl.j.L(cursor, "lrc_renew");
                    int deleteMarkInt = AppCompatDelegateImpl.j.L(cursor, "delete_mark");
                    int lanInt = AppCompatDelegateImpl.j.L(cursor, "lan");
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

    @Override
    public List<Track> getUndeletedTracks(final String albumId, final String type, final String lan) {
        // Same filter and order as observeUndeletedTracks, read once on the calling thread.
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.d("SELECT * FROM Track WHERE albumId=? and type=? and lan=? and delete_mark = 0 ORDER BY orderNumberInt,lastModified asc", 3);
        if (albumId == null) {
            nativeQuery.L(1);
        } else {
            nativeQuery.i(1, albumId);
        }
        if (type == null) {
            nativeQuery.L(2);
        } else {
            nativeQuery.i(2, type);
        }
        if (lan == null) {
            nativeQuery.L(3);
        } else {
            nativeQuery.i(3, lan);
        }
        this.database.b();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, nativeQuery, false, null);
        try {
            final int rowInt = AppCompatDelegateImpl.j.L(cursor, "row_id");
            final int idInt = AppCompatDelegateImpl.j.L(cursor, "id");
            final int albumIdInt = AppCompatDelegateImpl.j.L(cursor, "albumId");
            final int orderNumberIntInt = AppCompatDelegateImpl.j.L(cursor, "orderNumberInt");
            final int titleInt = AppCompatDelegateImpl.j.L(cursor, "title");
            final int albumTitleInt = AppCompatDelegateImpl.j.L(cursor, "album_title");
            final int durationInt = AppCompatDelegateImpl.j.L(cursor, "duration");
            final int sizeLowInt = AppCompatDelegateImpl.j.L(cursor, "size_low");
            final int sizeHighInt = AppCompatDelegateImpl.j.L(cursor, "size_high");
            final int urlInt = AppCompatDelegateImpl.j.L(cursor, "url");
            final int shareInt = AppCompatDelegateImpl.j.L(cursor, "share");
            final int videoIdInt = AppCompatDelegateImpl.j.L(cursor, "videoId");
            final int lastModifiedInt = AppCompatDelegateImpl.j.L(cursor, "lastModified");
            final int hymnAlbumInt = AppCompatDelegateImpl.j.L(cursor, "hymn_album");
            final int typeInt = AppCompatDelegateImpl.j.L(cursor, "type");
            final int offlineTitleInt = AppCompatDelegateImpl.j.L(cursor, "offlineTitle");
            final int nameInt = AppCompatDelegateImpl.j.L(cursor, "name");
            final int offlineNameInt = AppCompatDelegateImpl.j.L(cursor, "offline_name");
            final int downloadedInt = AppCompatDelegateImpl.j.L(cursor, "downloaded");
            final int renewMarkInt = AppCompatDelegateImpl.j.L(cursor, "renew_mark");
            final int lrcRenewInt = AppCompatDelegateImpl.j.L(cursor, "lrc_renew");
            final int deleteMarkInt = AppCompatDelegateImpl.j.L(cursor, "delete_mark");
            final int lanInt = AppCompatDelegateImpl.j.L(cursor, "lan");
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

    @Override
    public String getPendingTitle(final String identifier) {
        // Returns a title only for a row with downloaded 2 and renew_mark 0. It returns null when
        // no row matches and also when the stored title is null, and the caller cannot tell the
        // two apart.
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.d("select title from Track where row_id=? and downloaded = 2 and renew_mark = 0", 1);
        if (identifier == null) {
            nativeQuery.L(1);
        } else {
            nativeQuery.i(1, identifier);
        }
        this.database.b();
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

    @Override
    public int getDeleteMark(final String identifier) {
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.d("select delete_mark from Track where row_id =?", 1);
        if (identifier == null) {
            nativeQuery.L(1);
        } else {
            nativeQuery.i(1, identifier);
        }
        this.database.b();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, nativeQuery, false, null);
        try {
            int i;
            // A missing row also yields 0, so 0 cannot tell "no such row" from a stored
            // delete_mark of 0.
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

    @Override
    public List<String> getRecentRowIds(final String language) {
        // Restricted to the two fixed album ids and at most 30 rows, newest lastModified first.
        // getRecentTracks uses the same filter, order and limit, so both return the same rows in
        // the same order.
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.d("SELECT row_id FROM Track where lan=? and delete_mark = 0 and (albumId = 'shxg' or albumId = 'jlsg') ORDER BY lastModified desc limit 30", 1);
        if (language == null) {
            nativeQuery.L(1);
        } else {
            nativeQuery.i(1, language);
        }
        this.database.b();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, nativeQuery, false, null);
        try {
            // If no row matches, the result is an empty list, never null.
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

    @Override
    public List<Track> getRecentTracks(final String language) {
        // Keep this filter, order and limit identical to getRecentRowIds, otherwise the id list
        // and the track list drift apart.
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.d("SELECT * FROM Track where lan=? and delete_mark = 0 and (albumId = 'shxg' or albumId = 'jlsg') ORDER BY lastModified desc limit 30", 1);
        if (language == null) {
            nativeQuery.L(1);
        } else {
            nativeQuery.i(1, language);
        }
        this.database.b();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, nativeQuery, false, null);
        try {
            final int rowInt = AppCompatDelegateImpl.j.L(cursor, "row_id");
            final int idInt = AppCompatDelegateImpl.j.L(cursor, "id");
            final int albumIdInt = AppCompatDelegateImpl.j.L(cursor, "albumId");
            final int orderNumberIntInt = AppCompatDelegateImpl.j.L(cursor, "orderNumberInt");
            final int titleInt = AppCompatDelegateImpl.j.L(cursor, "title");
            final int albumTitleInt = AppCompatDelegateImpl.j.L(cursor, "album_title");
            final int durationInt = AppCompatDelegateImpl.j.L(cursor, "duration");
            final int sizeLowInt = AppCompatDelegateImpl.j.L(cursor, "size_low");
            final int sizeHighInt = AppCompatDelegateImpl.j.L(cursor, "size_high");
            final int urlInt = AppCompatDelegateImpl.j.L(cursor, "url");
            final int shareInt = AppCompatDelegateImpl.j.L(cursor, "share");
            final int videoIdInt = AppCompatDelegateImpl.j.L(cursor, "videoId");
            final int lastModifiedInt = AppCompatDelegateImpl.j.L(cursor, "lastModified");
            final int hymnAlbumInt = AppCompatDelegateImpl.j.L(cursor, "hymn_album");
            final int typeInt = AppCompatDelegateImpl.j.L(cursor, "type");
            final int offlineTitleInt = AppCompatDelegateImpl.j.L(cursor, "offlineTitle");
            final int nameInt = AppCompatDelegateImpl.j.L(cursor, "name");
            final int offlineNameInt = AppCompatDelegateImpl.j.L(cursor, "offline_name");
            final int downloadedInt = AppCompatDelegateImpl.j.L(cursor, "downloaded");
            final int renewMarkInt = AppCompatDelegateImpl.j.L(cursor, "renew_mark");
            final int lrcRenewInt = AppCompatDelegateImpl.j.L(cursor, "lrc_renew");
            final int deleteMarkInt = AppCompatDelegateImpl.j.L(cursor, "delete_mark");
            final int lanInt = AppCompatDelegateImpl.j.L(cursor, "lan");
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

    @Override
    public Track getTrackByRowId(final String rowId) {
        // If row_id is not unique, only the first row the cursor returns is read. If no row
        // matches, the result is null.
        final RoomSQLiteQuery nativeQuery = RoomSQLiteQuery.d("select * from Track where row_id=?", 1);
        if (rowId == null) {
            nativeQuery.L(1);
        } else {
            nativeQuery.i(1, rowId);
        }
        this.database.b();
        final Cursor cursor = androidx.room.util.DBUtil.query(this.database, nativeQuery, false, null);
        try {
            final int rowInt = AppCompatDelegateImpl.j.L(cursor, "row_id");
            final int idInt = AppCompatDelegateImpl.j.L(cursor, "id");
            final int albumIdInt = AppCompatDelegateImpl.j.L(cursor, "albumId");
            final int orderNumberIntInt = AppCompatDelegateImpl.j.L(cursor, "orderNumberInt");
            final int titleInt = AppCompatDelegateImpl.j.L(cursor, "title");
            final int albumTitleInt = AppCompatDelegateImpl.j.L(cursor, "album_title");
            final int durationInt = AppCompatDelegateImpl.j.L(cursor, "duration");
            final int sizeLowInt = AppCompatDelegateImpl.j.L(cursor, "size_low");
            final int sizeHighInt = AppCompatDelegateImpl.j.L(cursor, "size_high");
            final int urlInt = AppCompatDelegateImpl.j.L(cursor, "url");
            final int shareInt = AppCompatDelegateImpl.j.L(cursor, "share");
            final int videoIdInt = AppCompatDelegateImpl.j.L(cursor, "videoId");
            final int lastModifiedInt = AppCompatDelegateImpl.j.L(cursor, "lastModified");
            final int hymnAlbumInt = AppCompatDelegateImpl.j.L(cursor, "hymn_album");
            final int typeInt = AppCompatDelegateImpl.j.L(cursor, "type");
            final int offlineTitleInt = AppCompatDelegateImpl.j.L(cursor, "offlineTitle");
            final int nameInt = AppCompatDelegateImpl.j.L(cursor, "name");
            final int offlineNameInt = AppCompatDelegateImpl.j.L(cursor, "offline_name");
            final int downloadedInt = AppCompatDelegateImpl.j.L(cursor, "downloaded");
            final int renewMarkInt = AppCompatDelegateImpl.j.L(cursor, "renew_mark");
            final int lrcRenewInt = AppCompatDelegateImpl.j.L(cursor, "lrc_renew");
            final int deleteMarkInt = AppCompatDelegateImpl.j.L(cursor, "delete_mark");
            final int lanInt = AppCompatDelegateImpl.j.L(cursor, "lan");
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
     * Every track in the list goes through the single write below, and the finally block runs the
     * closing call even if one row fails. An empty list writes nothing.
     */
    @Override
    public void insertTracks(final List<Track> list) {
        this.database.b();
        this.database.c();
        try {
            this.trackInserter.e(list);
            this.database.n();
        } finally {
            this.database.h();
        }
    }

    @Override
    public void updateRenewMark(final String identifier, final int value) {
        this.database.b();
        final SupportSQLiteStatement trackInserter = this.updateRenewMarkStatement.acquire();
        trackInserter.y(1, (long) value);
        if (identifier == null) {
            trackInserter.L(2);
        } else {
            trackInserter.i(2, identifier);
        }
        this.database.c();
        try {
            trackInserter.k();
            this.database.n();
        } finally {
            this.database.h();
            // hand the shared statement back for reuse
            final SharedSQLiteStatement updateRenewMarkStatement = this.updateRenewMarkStatement;
            // The flag is reset only when the statement used here is the same object as the one
            // stored on the holder. A statement obtained some other way is not handed back.
            if (trackInserter == updateRenewMarkStatement.c) {
                updateRenewMarkStatement.a.set(false);
            }
        }
    }

    /**
     * The row id is position 4 and the three integers fill positions 1 to 3. A null identifier
     * updates no row, since "row_id = NULL" is never true.
     */
    @Override
    public void updateMarks(final String identifier, final int renewMark, final int deleteMark, final int downloaded) {
        this.database.b();
        final SupportSQLiteStatement trackInserter = this.updateMarksStatement.acquire();
        trackInserter.y(1, (long) renewMark);
        trackInserter.y(2, (long) deleteMark);
        trackInserter.y(3, (long) downloaded);
        if (identifier == null) {
            trackInserter.L(4);
        } else {
            trackInserter.i(4, identifier);
        }
        this.database.c();
        try {
            trackInserter.k();
            this.database.n();
        } finally {
            this.database.h();
            final SharedSQLiteStatement updateMarksStatement = this.updateMarksStatement;
            // Same identity check as in updateRenewMark. Only the holder's own statement gets its
            // flag reset.
            if (trackInserter == updateMarksStatement.c) {
                updateMarksStatement.a.set(false);
            }
        }
    }

    @Override
    public void updateMarksAndReset(final String identifier, final int renewMark, final int deleteMark, final int downloaded) {
        this.database.b();
        // Same binding as updateMarks. The SQL also forces downloaded to 0, whatever the third
        // integer is.
        final SupportSQLiteStatement trackInserter = this.updateMarksAndResetStatement.acquire();
        trackInserter.y(1, (long) renewMark);
        trackInserter.y(2, (long) deleteMark);
        trackInserter.y(3, (long) downloaded);
        if (identifier == null) {
            trackInserter.L(4);
        } else {
            trackInserter.i(4, identifier);
        }
        this.database.c();
        try {
            trackInserter.k();
            this.database.n();
        } finally {
            this.database.h();
            final SharedSQLiteStatement updateMarksAndResetStatement = this.updateMarksAndResetStatement;
            if (trackInserter == updateMarksAndResetStatement.c) {
                updateMarksAndResetStatement.a.set(false);
            }
        }
    }

    @Override
    public void updateOfflineTitle(final String string, final String identifier) {
        this.database.b();
        final SupportSQLiteStatement trackInserter = this.updateOfflineTitleStatement.acquire();
        if (string == null) {
            trackInserter.L(1);
        } else {
            trackInserter.i(1, string);
        }
        if (identifier == null) {
            trackInserter.L(2);
        } else {
            trackInserter.i(2, identifier);
        }
        this.database.c();
        try {
            trackInserter.k();
            this.database.n();
        } catch (Throwable error) {
            this.database.h();
            this.updateOfflineTitleStatement.release(trackInserter);
            throw error;
        }
        this.database.h();
        final SharedSQLiteStatement updateOfflineTitleStatement = this.updateOfflineTitleStatement;
        if (trackInserter == updateOfflineTitleStatement.c) {
            updateOfflineTitleStatement.a.set(false);
        }
    }

    /**
     * downloaded is position 1 and the row id is position 4. Null titles or names are stored as
     * null. A null identifier matches no row.
     */
    @Override
    public void updateOfflineTitleAndName(final String identifier, final int downloaded, final String offlineTitle, final String offlineName) {
        this.database.b();
        final SupportSQLiteStatement trackInserter = this.updateOfflineNameStatement.acquire();
        trackInserter.y(1, (long) downloaded);
        if (offlineTitle == null) {
            trackInserter.L(2);
        } else {
            trackInserter.i(2, offlineTitle);
        }
        if (offlineName == null) {
            trackInserter.L(3);
        } else {
            trackInserter.i(3, offlineName);
        }
        if (identifier == null) {
            trackInserter.L(4);
        } else {
            trackInserter.i(4, identifier);
        }
        this.database.c();
        try {
            trackInserter.k();
            this.database.n();
        } finally {
            this.database.h();
            final SharedSQLiteStatement updateOfflineNameStatement = this.updateOfflineNameStatement;
            if (trackInserter == updateOfflineNameStatement.c) {
                updateOfflineNameStatement.a.set(false);
            }
        }
    }

    @Override
    public void updateDownloaded(final String identifier, final int downloaded) {
        this.database.b();
        final SupportSQLiteStatement trackInserter = this.updateDownloadedStatement.acquire();
        trackInserter.y(1, (long) downloaded);
        if (identifier == null) {
            trackInserter.L(2);
        } else {
            trackInserter.i(2, identifier);
        }
        this.database.c();
        try {
            trackInserter.k();
            this.database.n();
        } finally {
            this.database.h();
            final SharedSQLiteStatement updateDownloadedStatement = this.updateDownloadedStatement;
            if (trackInserter == updateDownloadedStatement.c) {
                updateDownloadedStatement.a.set(false);
            }
        }
    }
}
