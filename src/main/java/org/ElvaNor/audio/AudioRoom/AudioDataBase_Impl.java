/*
 * Defines the Room database for the audio library: six tables (Album, AlbumImage, Track,
 * AudioTheme, DownloadJob, AudioPlaylist), plus how they are created, dropped, schema-checked and
 * wiped, and lazy access to one DAO object per store. Room calls createOpenHelper to build the
 * SQLite helper. Its delegate creates the tables on a fresh file, compares the live schema with
 * the expected one, and on open hands the connection to the invalidation tracker built by
 * createInvalidationTracker. The six volatile fields are shared state: each is filled on the first
 * call of its getter under the instance lock, then reused.
 */
package org.ElvaNor.audio.AudioRoom;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.audio.db.AlbumDaoImpl;
import app.audio.db.AlbumImageDaoImpl;
import app.audio.db.AudioPlaylistDaoImpl;
import app.audio.db.AudioThemeDaoImpl;
import app.audio.db.DownloadCallback;
import app.audio.db.DownloadCompleteListener;
import app.audio.db.DownloadErrorHandler;
import app.audio.db.DownloadFilter;
import app.audio.db.DownloadJobDaoImpl;
import app.audio.db.DownloadObserver;
import app.audio.db.DownloadStore;
import app.audio.db.TrackDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database whose table list appears in four places that must stay in step: the tracker's
 * table names, the CREATE statements, the DROP and DELETE lists, and the schema check.
 */
public final class AudioDataBase_Impl extends AudioDataBase {

    /**
     * Cached DAO instances, each null until its getter first runs; volatile so a thread that sees
     * a non-null value also sees the fully built object.
     */
    public volatile DownloadCallback albumDao;
    public volatile DownloadObserver albumImageDao;
    public volatile DownloadCompleteListener audioPlaylistDao;
    public volatile DownloadFilter trackDao;
    public volatile DownloadErrorHandler audioThemeDao;
    public volatile DownloadStore downloadJobDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because no FTS shadow tables and no database views are declared, so
        // the tracker maps nothing beyond the plain tables.
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Only tables named here produce change notifications for observers, so a new table must
        // be added to this array as well as to the schema code below.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, new String[]{"Album", "AlbumImage", "Track", "AudioTheme", "DownloadJob", "AudioPlaylist"});
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 is the schema version the helper compares with the file's stored version to decide
        // between create, migrate or open; the first string passed after the delegate equals the
        // value written into room_master_table at creation.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // rowId is the primary key; orderNumber is the only column in any table created
                // here that allows NULL, and the schema check at validation expects exactly that.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Album` (`rowId` TEXT NOT NULL, `id` TEXT NOT NULL, `title` TEXT NOT NULL, `originate_from` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `category` TEXT NOT NULL, `renewMark` INTEGER NOT NULL, `deleteMark` INTEGER NOT NULL, `orderNumber` INTEGER, `lan` TEXT NOT NULL, `version` TEXT NOT NULL, PRIMARY KEY(`rowId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AlbumImage` (`row_id` TEXT NOT NULL, `id` TEXT NOT NULL, `type` TEXT NOT NULL, `picName` TEXT NOT NULL, `lan` TEXT NOT NULL, PRIMARY KEY(`row_id`))");
                // Track has 23 columns, and validation builds a map sized and filled to match
                // every one of them by name, type and nullability.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Track` (`row_id` TEXT NOT NULL, `id` TEXT NOT NULL, `albumId` TEXT NOT NULL, `orderNumberInt` INTEGER NOT NULL, `title` TEXT NOT NULL, `album_title` TEXT NOT NULL, `duration` INTEGER NOT NULL, `size_low` INTEGER NOT NULL, `size_high` INTEGER NOT NULL, `url` TEXT NOT NULL, `share` TEXT NOT NULL, `videoId` TEXT NOT NULL, `lastModified` INTEGER NOT NULL, `hymn_album` TEXT NOT NULL, `type` TEXT NOT NULL, `offlineTitle` TEXT NOT NULL, `name` TEXT NOT NULL, `offline_name` TEXT NOT NULL, `downloaded` INTEGER NOT NULL, `renew_mark` INTEGER NOT NULL, `lrc_renew` INTEGER NOT NULL, `delete_mark` INTEGER NOT NULL, `lan` TEXT NOT NULL, PRIMARY KEY(`row_id`))");
                // Unlike the text-keyed tables, AudioTheme is keyed by an integer id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AudioTheme` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `colorStart` TEXT NOT NULL, `colorEnd` TEXT NOT NULL, `deleteMark` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `orderNumber` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadJob` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `fileName` TEXT NOT NULL, `downloadId` INTEGER NOT NULL, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `savePath` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AudioPlaylist` (`row_id` TEXT NOT NULL, `orderNumber` INTEGER NOT NULL, `lan` TEXT NOT NULL, PRIMARY KEY(`row_id`))");
                // IF NOT EXISTS lets this run against a file that already holds the master table
                // without failing.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row for this id, so rerunning creation
                // overwrites the stored hash instead of adding a second row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd86f67d14b38bda9e49743c248c2f25e')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // No foreign keys are declared between these tables, so the drop order does not
                // matter.
                _db.execSQL("DROP TABLE IF EXISTS `Album`");
                _db.execSQL("DROP TABLE IF EXISTS `AlbumImage`");
                _db.execSQL("DROP TABLE IF EXISTS `Track`");
                _db.execSQL("DROP TABLE IF EXISTS `AudioTheme`");
                _db.execSQL("DROP TABLE IF EXISTS `DownloadJob`");
                _db.execSQL("DROP TABLE IF EXISTS `AudioPlaylist`");
                // After the drops, each callback registered through the builder is told that data
                // was lost, in registration order; mCallbacks stays null when none were added.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Lets builder-registered callbacks seed data once, on a file that has just been
                // created.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored before the tracker is set up and before callbacks run,
                // so queries issued from an onOpen callback already have a database to use.
                mDatabase = _db;
                // Installs the tracker's bookkeeping on this connection; without it, writes would
                // not notify observers of the tables listed in createInvalidationTracker.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes leftover FTS content-sync triggers once migrations finish, so a
                // migration cannot leave stale triggers attached to the tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column gives name, declared type, NOT NULL flag, primary-key position (1
                // for the single key column, 0 otherwise) and a null default, meaning no default
                // value is expected.
                final HashMap<String, TableInfo.Column> _columnsAlbum = new HashMap<String, TableInfo.Column>(11);
                _columnsAlbum.put("rowId", new TableInfo.Column("rowId", "TEXT", true, 1, null, 1));
                _columnsAlbum.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                _columnsAlbum.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsAlbum.put("originate_from", new TableInfo.Column("originate_from", "TEXT", true, 0, null, 1));
                _columnsAlbum.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
                _columnsAlbum.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
                _columnsAlbum.put("renewMark", new TableInfo.Column("renewMark", "INTEGER", true, 0, null, 1));
                _columnsAlbum.put("deleteMark", new TableInfo.Column("deleteMark", "INTEGER", true, 0, null, 1));
                // false here matches the nullable orderNumber in the Album CREATE statement;
                // making the column NOT NULL in one place but not the other fails validation.
                _columnsAlbum.put("orderNumber", new TableInfo.Column("orderNumber", "INTEGER", false, 0, null, 1));
                _columnsAlbum.put("lan", new TableInfo.Column("lan", "TEXT", true, 0, null, 1));
                _columnsAlbum.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, 1));
                // No foreign keys or indices are expected, so an index added to the live table by
                // hand would also count as a mismatch.
                final HashSet<TableInfo.ForeignKey> _foreignKeysAlbum = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAlbum = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAlbum = new TableInfo("Album", _columnsAlbum, _foreignKeysAlbum, _indicesAlbum);
                // Reads the table's actual columns, keys and indices from the open database so
                // they can be compared field by field with the expected description.
                final TableInfo _existingAlbum = TableInfo.read(_db, "Album");
                // Validation stops at the first table that differs and returns a message with both
                // descriptions; tables after it are not checked.
                if (!_infoAlbum.equals(_existingAlbum)) {
                    return new RoomOpenHelper.ValidationResult(false, "Album(org.ElvaNor.arch.api.entity.Album).\n"
                            + " Expected:\n" + _infoAlbum + "\n"
                            + " Found:\n" + _existingAlbum);
                }
                final HashMap<String, TableInfo.Column> _columnsAlbumImage = new HashMap<String, TableInfo.Column>(5);
                _columnsAlbumImage.put("row_id", new TableInfo.Column("row_id", "TEXT", true, 1, null, 1));
                _columnsAlbumImage.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                _columnsAlbumImage.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsAlbumImage.put("picName", new TableInfo.Column("picName", "TEXT", true, 0, null, 1));
                _columnsAlbumImage.put("lan", new TableInfo.Column("lan", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAlbumImage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAlbumImage = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAlbumImage = new TableInfo("AlbumImage", _columnsAlbumImage, _foreignKeysAlbumImage, _indicesAlbumImage);
                final TableInfo _existingAlbumImage = TableInfo.read(_db, "AlbumImage");
                if (!_infoAlbumImage.equals(_existingAlbumImage)) {
                    return new RoomOpenHelper.ValidationResult(false, "AlbumImage(org.ElvaNor.arch.api.entity.AlbumImage).\n"
                            + " Expected:\n" + _infoAlbumImage + "\n"
                            + " Found:\n" + _existingAlbumImage);
                }
                // The capacity of 23 matches the number of columns put below and in the Track
                // CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsTrack = new HashMap<String, TableInfo.Column>(23);
                _columnsTrack.put("row_id", new TableInfo.Column("row_id", "TEXT", true, 1, null, 1));
                _columnsTrack.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                _columnsTrack.put("albumId", new TableInfo.Column("albumId", "TEXT", true, 0, null, 1));
                _columnsTrack.put("orderNumberInt", new TableInfo.Column("orderNumberInt", "INTEGER", true, 0, null, 1));
                _columnsTrack.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsTrack.put("album_title", new TableInfo.Column("album_title", "TEXT", true, 0, null, 1));
                _columnsTrack.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                _columnsTrack.put("size_low", new TableInfo.Column("size_low", "INTEGER", true, 0, null, 1));
                _columnsTrack.put("size_high", new TableInfo.Column("size_high", "INTEGER", true, 0, null, 1));
                _columnsTrack.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsTrack.put("share", new TableInfo.Column("share", "TEXT", true, 0, null, 1));
                _columnsTrack.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 0, null, 1));
                _columnsTrack.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, 1));
                _columnsTrack.put("hymn_album", new TableInfo.Column("hymn_album", "TEXT", true, 0, null, 1));
                _columnsTrack.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsTrack.put("offlineTitle", new TableInfo.Column("offlineTitle", "TEXT", true, 0, null, 1));
                _columnsTrack.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsTrack.put("offline_name", new TableInfo.Column("offline_name", "TEXT", true, 0, null, 1));
                _columnsTrack.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                _columnsTrack.put("renew_mark", new TableInfo.Column("renew_mark", "INTEGER", true, 0, null, 1));
                _columnsTrack.put("lrc_renew", new TableInfo.Column("lrc_renew", "INTEGER", true, 0, null, 1));
                _columnsTrack.put("delete_mark", new TableInfo.Column("delete_mark", "INTEGER", true, 0, null, 1));
                _columnsTrack.put("lan", new TableInfo.Column("lan", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTrack = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTrack = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTrack = new TableInfo("Track", _columnsTrack, _foreignKeysTrack, _indicesTrack);
                final TableInfo _existingTrack = TableInfo.read(_db, "Track");
                if (!_infoTrack.equals(_existingTrack)) {
                    return new RoomOpenHelper.ValidationResult(false, "Track(org.ElvaNor.arch.api.entity.Track).\n"
                            + " Expected:\n" + _infoTrack + "\n"
                            + " Found:\n" + _existingTrack);
                }
                // AudioTheme expects an INTEGER id as its key column, unlike the TEXT keys of the
                // other tables.
                final HashMap<String, TableInfo.Column> _columnsAudioTheme = new HashMap<String, TableInfo.Column>(7);
                _columnsAudioTheme.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsAudioTheme.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsAudioTheme.put("colorStart", new TableInfo.Column("colorStart", "TEXT", true, 0, null, 1));
                _columnsAudioTheme.put("colorEnd", new TableInfo.Column("colorEnd", "TEXT", true, 0, null, 1));
                _columnsAudioTheme.put("deleteMark", new TableInfo.Column("deleteMark", "INTEGER", true, 0, null, 1));
                _columnsAudioTheme.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, 1));
                _columnsAudioTheme.put("orderNumber", new TableInfo.Column("orderNumber", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAudioTheme = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAudioTheme = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAudioTheme = new TableInfo("AudioTheme", _columnsAudioTheme, _foreignKeysAudioTheme, _indicesAudioTheme);
                final TableInfo _existingAudioTheme = TableInfo.read(_db, "AudioTheme");
                if (!_infoAudioTheme.equals(_existingAudioTheme)) {
                    return new RoomOpenHelper.ValidationResult(false, "AudioTheme(org.ElvaNor.arch.api.entity.AudioTheme).\n"
                            + " Expected:\n" + _infoAudioTheme + "\n"
                            + " Found:\n" + _existingAudioTheme);
                }
                // DownloadJob keys on a text id, while downloadId is an ordinary NOT NULL integer
                // column.
                final HashMap<String, TableInfo.Column> _columnsDownloadJob = new HashMap<String, TableInfo.Column>(8);
                _columnsDownloadJob.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsDownloadJob.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsDownloadJob.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, 1));
                _columnsDownloadJob.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 0, null, 1));
                _columnsDownloadJob.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                _columnsDownloadJob.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsDownloadJob.put("savePath", new TableInfo.Column("savePath", "TEXT", true, 0, null, 1));
                _columnsDownloadJob.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadJob = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDownloadJob = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDownloadJob = new TableInfo("DownloadJob", _columnsDownloadJob, _foreignKeysDownloadJob, _indicesDownloadJob);
                final TableInfo _existingDownloadJob = TableInfo.read(_db, "DownloadJob");
                if (!_infoDownloadJob.equals(_existingDownloadJob)) {
                    return new RoomOpenHelper.ValidationResult(false, "DownloadJob(org.ElvaNor.audio.DownloadManager.DownloadJob).\n"
                            + " Expected:\n" + _infoDownloadJob + "\n"
                            + " Found:\n" + _existingDownloadJob);
                }
                // AudioPlaylist holds only a key, an order and lan, and each must be NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsAudioPlaylist = new HashMap<String, TableInfo.Column>(3);
                _columnsAudioPlaylist.put("row_id", new TableInfo.Column("row_id", "TEXT", true, 1, null, 1));
                _columnsAudioPlaylist.put("orderNumber", new TableInfo.Column("orderNumber", "INTEGER", true, 0, null, 1));
                _columnsAudioPlaylist.put("lan", new TableInfo.Column("lan", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAudioPlaylist = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAudioPlaylist = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAudioPlaylist = new TableInfo("AudioPlaylist", _columnsAudioPlaylist, _foreignKeysAudioPlaylist, _indicesAudioPlaylist);
                final TableInfo _existingAudioPlaylist = TableInfo.read(_db, "AudioPlaylist");
                if (!_infoAudioPlaylist.equals(_existingAudioPlaylist)) {
                    return new RoomOpenHelper.ValidationResult(false, "AudioPlaylist(org.ElvaNor.arch.api.entity.AudioPlaylist).\n"
                            + " Expected:\n" + _infoAudioPlaylist + "\n"
                            + " Found:\n" + _existingAudioPlaylist);
                }
                // Reached only when all six tables matched their expected descriptions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "d86f67d14b38bda9e49743c248c2f25e", "6bafba809317ba0569ef1dcf61382450");
        // The configured name and the open callback are wired into one configuration, so the
        // callback above runs whenever the factory's helper creates, upgrades or opens the file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from the Room configuration picks the SQLite implementation; this class only
        // supplies the callback and the name.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Rejects calls on the main thread unless the builder allowed main-thread queries, since
        // wiping and vacuuming can block for a long time.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All six deletes share one transaction: if any fails, setTransactionSuccessful is
            // skipped and endTransaction rolls back every delete.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Album`");
            _db.execSQL("DELETE FROM `AlbumImage`");
            _db.execSQL("DELETE FROM `Track`");
            _db.execSQL("DELETE FROM `AudioTheme`");
            _db.execSQL("DELETE FROM `DownloadJob`");
            _db.execSQL("DELETE FROM `AudioPlaylist`");
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not the deletes succeeded, so the transaction opened above is always
            // closed before the cleanup steps.
            super.endTransaction();
            // Flush the WAL and compact the file once no transaction is open.
            _db.query(new SimpleSQLiteQuery("PRAGMA wal_checkpoint(FULL)")).close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when this call sits
            // inside a caller's outer transaction, where endTransaction only closed the nested
            // level.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked lazy creation: the unlocked read serves every call after the first, and the
     * re-check inside the lock means two threads racing on first use build only one AlbumDaoImpl.
     */
    @Override
    public DownloadCallback getAlbumDao() {
        if (albumDao != null) {
            return albumDao;
        } else {
            // All six getters lock the same instance monitor, so first-time creation of different
            // DAOs is serialized as well.
            synchronized(this) {
                if(albumDao == null) {
                    albumDao = new AlbumDaoImpl(this);
                }
                return albumDao;
            }
        }
    }

    /**
     * Creates and caches a TrackDaoImpl in the audioPlaylistDao field, exposed through the
     * DownloadCompleteListener type.
     */
    @Override
    public DownloadCompleteListener getAudioRecordDao() {
        if (audioPlaylistDao != null) {
            return audioPlaylistDao;
        } else {
            synchronized(this) {
                if(audioPlaylistDao == null) {
                    audioPlaylistDao = new TrackDaoImpl(this);
                }
                return audioPlaylistDao;
            }
        }
    }

    /**
     * Creates and caches a DownloadJobDaoImpl in the downloadJobDao field, returned as a
     * DownloadStore.
     */
    @Override
    public DownloadStore getAudioTrackDao() {
        if (downloadJobDao != null) {
            return downloadJobDao;
        } else {
            synchronized(this) {
                if(downloadJobDao == null) {
                    downloadJobDao = new DownloadJobDaoImpl(this);
                }
                return downloadJobDao;
            }
        }
    }

    /**
     * Creates and caches an AudioThemeDaoImpl, returned as a DownloadErrorHandler.
     */
    @Override
    public DownloadErrorHandler getAudioThemeDao() {
        if (audioThemeDao != null) {
            return audioThemeDao;
        } else {
            synchronized(this) {
                if(audioThemeDao == null) {
                    audioThemeDao = new AudioThemeDaoImpl(this);
                }
                return audioThemeDao;
            }
        }
    }

    /**
     * Creates and caches an AudioPlaylistDaoImpl in the trackDao field, returned as a
     * DownloadFilter.
     */
    @Override
    public DownloadFilter getAudioPlaylistDao() {
        if (trackDao != null) {
            return trackDao;
        } else {
            synchronized(this) {
                if(trackDao == null) {
                    trackDao = new AudioPlaylistDaoImpl(this);
                }
                return trackDao;
            }
        }
    }

    /**
     * Creates and caches an AlbumImageDaoImpl in the albumImageDao field, returned as a
     * DownloadObserver.
     */
    @Override
    public DownloadObserver getAudioDao() {
        if (albumImageDao != null) {
            return albumImageDao;
        } else {
            synchronized(this) {
                if(albumImageDao == null) {
                    albumImageDao = new AlbumImageDaoImpl(this);
                }
                return albumImageDao;
            }
        }
    }
}
