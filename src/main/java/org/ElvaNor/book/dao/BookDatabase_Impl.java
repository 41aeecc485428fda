/*
 * Implements the Room database for seven tables: Bookmark, Note, Label, LastRead, NoteLabel,
 * ReadRecord and RecentRead. createOpenHelper builds a RoomOpenHelper whose delegate creates,
 * drops and validates these tables and passes lifecycle events to the registered callbacks. When
 * the database opens, the delegate stores it in mDatabase and starts invalidation tracking.
 * createInvalidationTracker names the tables whose changes are observed, and clearAllTables
 * empties all of them in one transaction. Each DAO accessor builds its implementation on first use
 * and caches it in a volatile field, with a second check under a lock on this, so concurrent
 * callers get one shared instance.
 */
package org.ElvaNor.book.dao;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.book.data.BookmarkDao;
import app.book.data.BookmarkDaoImpl;
import app.book.data.LabelDao;
import app.book.data.LabelDaoImpl;
import app.book.data.LastReadDao;
import app.book.data.dao.LastReadDaoImpl;
import app.book.data.NoteDao;
import app.book.data.dao.NoteDaoImpl;
import app.book.data.NoteLabelDao;
import app.book.data.dao.NoteLabelDaoImpl;
import app.book.data.dao.ReadRecordDao;
import app.book.data.dao.ReadRecordDaoImpl;
import app.book.data.dao.RecentReadDao;
import app.book.data.RecentReadDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class BookDatabase_Impl extends BookDatabase {
    public static final int DEFAULT_VERSION = 0;

    /**
     * Each DAO field stays null until its accessor first runs. volatile makes an instance written
     * inside the lock visible to the unlocked first check that other threads make.
     */
    public volatile NoteDao noteDao;

    public volatile ReadRecordDao readRecordDao;

    public volatile BookmarkDao bookmarkDao;

    public volatile LastReadDao lastReadDao;

    public volatile NoteLabelDao noteLabelDao;

    public volatile RecentReadDao recentReadDao;

    public volatile LabelDao labelDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is built with schema version 1. The identity hash passed after it must
        // equal the one createAllTables() writes into room_master_table.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // createAllTables() creates every table. IF NOT EXISTS leaves existing tables and their rows as
                // they are. Every column is NOT NULL, so a null field fails on insert. Bookmark,
                // Note, Label and NoteLabel are keyed by the text flag, so a second row with the
                // same flag conflicts.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Bookmark` (`bookId` TEXT NOT NULL, `pieceId` TEXT NOT NULL, `position` INTEGER NOT NULL, `bookName` TEXT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `date` TEXT NOT NULL, `flag` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`flag`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`bookId` TEXT NOT NULL, `pieceId` TEXT NOT NULL, `offsetStart` INTEGER NOT NULL, `offsetEnd` INTEGER NOT NULL, `bookName` TEXT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `date` TEXT NOT NULL, `userNote` TEXT NOT NULL, `color` TEXT NOT NULL, `flag` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`flag`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Label` (`flag` TEXT NOT NULL, `name` TEXT NOT NULL, `lang` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`flag`))");
                // LastRead is keyed by bookId, so it holds at most one row per book. Inserting a
                // second row for the same bookId conflicts on the primary key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LastRead` (`bookId` TEXT NOT NULL, `pieceId` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`bookId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `NoteLabel` (`noteFlag` TEXT NOT NULL, `labelFlag` TEXT NOT NULL, `lang` TEXT NOT NULL, `flag` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`flag`))");
                // ReadRecord and RecentRead are keyed by an AUTOINCREMENT id instead of a text
                // key. Rows with the same bookId and pieceId can therefore repeat, and SQLite
                // never hands out an id again, even after its row is deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ReadRecord` (`bookId` TEXT NOT NULL, `pieceId` TEXT NOT NULL, `position` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentRead` (`bookId` TEXT NOT NULL, `pieceId` TEXT NOT NULL, `bookName` TEXT NOT NULL, `idName` TEXT NOT NULL, `position` INTEGER NOT NULL, `date` TEXT NOT NULL, `lang` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // Room reads this row when the database opens and compares the stored hash with
                // the ones passed to RoomOpenHelper, to tell whether the schema on disk matches
                // this code.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps one row for that id and rewrites it each time createAllTables()
                // runs.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '85e69e45322376f6ce22b60dd0bb0889')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // dropAllTables() drops all seven tables before notifying the callbacks. A table
                // left out here would keep its old schema and rows.
                _db.execSQL("DROP TABLE IF EXISTS `Bookmark`");
                // No table declares a foreign key (every foreign-key set in onValidateSchema() is
                // empty), so the drop order does not matter.
                _db.execSQL("DROP TABLE IF EXISTS `Note`");
                _db.execSQL("DROP TABLE IF EXISTS `Label`");
                _db.execSQL("DROP TABLE IF EXISTS `LastRead`");
                _db.execSQL("DROP TABLE IF EXISTS `NoteLabel`");
                _db.execSQL("DROP TABLE IF EXISTS `ReadRecord`");
                _db.execSQL("DROP TABLE IF EXISTS `RecentRead`");
                // mCallbacks is null when no callbacks were registered. The loop reads size() once
                // and walks the list by index.
                if (BookDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = BookDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        BookDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // onCreate() only notifies the callbacks. When there are none, nothing runs.
                if (BookDatabase_Impl.this.mCallbacks != null) {
                    // RoomOpenHelper calls this only for a newly created database, after
                    // createAllTables() has run.
                    for (int _i = 0, _size = BookDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        BookDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set first, so internalInitInvalidationTracker and every callback
                // already see the open database.
                BookDatabase_Impl.this.mDatabase = _db;
                // Hands the open database to the tracker from createInvalidationTracker(), so that
                // later writes to the seven tables can be reported to observers.
                internalInitInvalidationTracker(_db);
                if (BookDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = BookDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        BookDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // dropFtsSyncTriggers removes Room's full-text content-sync triggers after a
                // migration. None of the seven tables here is declared as a full-text table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                // g() compares each expected table with what TableInfo.read finds, in creation
                // order. It returns at the first mismatch, so later tables go unchecked. These
                // column maps must match the CREATE statements in createAllTables() exactly, or onValidateSchema() reports a
                // mismatch.
                final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(9);
                // The Column arguments are name, type, not-null, position in the primary key and
                // default value. Position 0 means the column is not part of the key; in Bookmark
                // only flag has 1, matching PRIMARY KEY(`flag`).
                _columnsBookmark.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookmark.put("pieceId", new TableInfo.Column("pieceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookmark.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookmark.put("bookName", new TableInfo.Column("bookName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookmark.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookmark.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookmark.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookmark.put("flag", new TableInfo.Column("flag", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookmark.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Bookmark is expected to have neither foreign keys nor indices, and the table
                // read from disk is compared against these empty sets as well.
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBookmark = new TableInfo("Bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
                final TableInfo _existingBookmark = TableInfo.read(_db, "Bookmark");
                // On mismatch the method returns false with the expected and found tables in the
                // message. RoomOpenHelper then refuses to open the database with that text.
                if (!_infoBookmark.equals(_existingBookmark)) {
                    return new RoomOpenHelper.ValidationResult(false, "Bookmark(org.ElvaNor.arch.api.model.Bookmark).\n"
                            + " Expected:\n" + _infoBookmark + "\n"
                            + " Found:\n" + _existingBookmark);
                }
                // Note has 12 columns, the same count as the map's initial capacity, and again
                // only flag is part of the primary key.
                final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(12);
                _columnsNote.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNote.put("pieceId", new TableInfo.Column("pieceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNote.put("offsetStart", new TableInfo.Column("offsetStart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNote.put("offsetEnd", new TableInfo.Column("offsetEnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNote.put("bookName", new TableInfo.Column("bookName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNote.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNote.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNote.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNote.put("userNote", new TableInfo.Column("userNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNote.put("color", new TableInfo.Column("color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNote.put("flag", new TableInfo.Column("flag", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNote.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNote = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNote = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNote = new TableInfo("Note", _columnsNote, _foreignKeysNote, _indicesNote);
                final TableInfo _existingNote = TableInfo.read(_db, "Note");
                if (!_infoNote.equals(_existingNote)) {
                    return new RoomOpenHelper.ValidationResult(false, "Note(org.ElvaNor.arch.api.model.Note).\n"
                            + " Expected:\n" + _infoNote + "\n"
                            + " Found:\n" + _existingNote);
                }
                // Label's key column flag comes first here, just as in its CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsLabel = new HashMap<String, TableInfo.Column>(4);
                _columnsLabel.put("flag", new TableInfo.Column("flag", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLabel.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLabel.put("lang", new TableInfo.Column("lang", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLabel.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLabel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLabel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLabel = new TableInfo("Label", _columnsLabel, _foreignKeysLabel, _indicesLabel);
                final TableInfo _existingLabel = TableInfo.read(_db, "Label");
                if (!_infoLabel.equals(_existingLabel)) {
                    return new RoomOpenHelper.ValidationResult(false, "Label(org.ElvaNor.arch.api.model.Label).\n"
                            + " Expected:\n" + _infoLabel + "\n"
                            + " Found:\n" + _existingLabel);
                }
                final HashMap<String, TableInfo.Column> _columnsLastRead = new HashMap<String, TableInfo.Column>(3);
                // bookId carries primary-key position 1, matching PRIMARY KEY(`bookId`) in the
                // LastRead CREATE statement.
                _columnsLastRead.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLastRead.put("pieceId", new TableInfo.Column("pieceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLastRead.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLastRead = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLastRead = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLastRead = new TableInfo("LastRead", _columnsLastRead, _foreignKeysLastRead, _indicesLastRead);
                final TableInfo _existingLastRead = TableInfo.read(_db, "LastRead");
                if (!_infoLastRead.equals(_existingLastRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "LastRead(org.ElvaNor.book.entity.LastRead).\n"
                            + " Expected:\n" + _infoLastRead + "\n"
                            + " Found:\n" + _existingLastRead);
                }
                final HashMap<String, TableInfo.Column> _columnsNoteLabel = new HashMap<String, TableInfo.Column>(5);
                _columnsNoteLabel.put("noteFlag", new TableInfo.Column("noteFlag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteLabel.put("labelFlag", new TableInfo.Column("labelFlag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteLabel.put("lang", new TableInfo.Column("lang", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteLabel.put("flag", new TableInfo.Column("flag", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNoteLabel.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNoteLabel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNoteLabel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNoteLabel = new TableInfo("NoteLabel", _columnsNoteLabel, _foreignKeysNoteLabel, _indicesNoteLabel);
                final TableInfo _existingNoteLabel = TableInfo.read(_db, "NoteLabel");
                if (!_infoNoteLabel.equals(_existingNoteLabel)) {
                    return new RoomOpenHelper.ValidationResult(false, "NoteLabel(org.ElvaNor.arch.api.model.NoteLabel).\n"
                            + " Expected:\n" + _infoNoteLabel + "\n"
                            + " Found:\n" + _existingNoteLabel);
                }
                // ReadRecord's id column is INTEGER with primary-key position 1, matching its
                // AUTOINCREMENT primary key.
                final HashMap<String, TableInfo.Column> _columnsReadRecord = new HashMap<String, TableInfo.Column>(4);
                _columnsReadRecord.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReadRecord.put("pieceId", new TableInfo.Column("pieceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReadRecord.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReadRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysReadRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesReadRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoReadRecord = new TableInfo("ReadRecord", _columnsReadRecord, _foreignKeysReadRecord, _indicesReadRecord);
                final TableInfo _existingReadRecord = TableInfo.read(_db, "ReadRecord");
                if (!_infoReadRecord.equals(_existingReadRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "ReadRecord(org.ElvaNor.book.entity.ReadRecord).\n"
                            + " Expected:\n" + _infoReadRecord + "\n"
                            + " Found:\n" + _existingReadRecord);
                }
                // RecentRead has 8 columns; id is its only key column, as in ReadRecord.
                final HashMap<String, TableInfo.Column> _columnsRecentRead = new HashMap<String, TableInfo.Column>(8);
                _columnsRecentRead.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentRead.put("pieceId", new TableInfo.Column("pieceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentRead.put("bookName", new TableInfo.Column("bookName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentRead.put("idName", new TableInfo.Column("idName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentRead.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentRead.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentRead.put("lang", new TableInfo.Column("lang", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecentRead.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecentRead = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecentRead = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecentRead = new TableInfo("RecentRead", _columnsRecentRead, _foreignKeysRecentRead, _indicesRecentRead);
                final TableInfo _existingRecentRead = TableInfo.read(_db, "RecentRead");
                if (!_infoRecentRead.equals(_existingRecentRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentRead(org.ElvaNor.book.entity.RecentRead).\n"
                            + " Expected:\n" + _infoRecentRead + "\n"
                            + " Found:\n" + _existingRecentRead);
                }
                // Reached only when all seven tables matched; null means there is no error
                // message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "85e69e45322376f6ce22b60dd0bb0889", "0bb896b94be7e6b25a98f2671208c97d");
        final Context _context = configuration.context;
        final String _name = configuration.name;
        // A missing context fails here, before any helper is built. A null name is passed on as
        // is, which makes the helper open an in-memory database.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
        // The factory from the configuration builds the actual SQLite helper around _openCallback,
        // so the delegate above runs whenever that helper creates, upgrades or opens the file.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Neither map has entries because there are no FTS shadow tables and no database views to
        // track.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only the tables listed here are tracked. A new table must be added here as well as to
        // createAllTables(), dropAllTables(), onValidateSchema() and clearAllTables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Bookmark","Note","Label","LastRead","NoteLabel","ReadRecord","RecentRead");
    }

    @Override
    public void clearAllTables() {
        // Room throws here when clearAllTables is called on the main thread, unless main-thread
        // queries were allowed when the database was built.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The seven DELETEs run between beginTransaction() and setTransactionSuccessful().
            // endTransaction() is in finally, so it runs even if a DELETE throws.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Bookmark`");
            _db.execSQL("DELETE FROM `Note`");
            _db.execSQL("DELETE FROM `Label`");
            _db.execSQL("DELETE FROM `LastRead`");
            _db.execSQL("DELETE FROM `NoteLabel`");
            // DELETE leaves AUTOINCREMENT counters in place. For example, if ReadRecord's last id
            // was 50 before clearing, the next inserted row gets 51, not 1.
            _db.execSQL("DELETE FROM `ReadRecord`");
            _db.execSQL("DELETE FROM `RecentRead`");
            // If any DELETE throws, this line is skipped and endTransaction rolls back every
            // DELETE. The seven tables are either all emptied or all left as they were.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query(new SimpleSQLiteQuery("PRAGMA wal_checkpoint(FULL)")).close();
            // VACUUM is skipped whenever the database is still in a transaction.
            if (!_db.inTransaction()) {
                // SQLite does not allow VACUUM inside a transaction. When it runs, it rebuilds the
                // file so the space freed by the DELETEs is given back.
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public NoteDao noteDao() {
        // Fast path: once the DAO exists, callers return it without taking the lock.
        if (noteDao != null) {
            return noteDao;
        } else {
            synchronized(this) {
                // Checked again under the lock, because two threads can both pass the first check.
                // Only the first thread to get the lock creates the NoteDaoImpl; the other gets
                // that instance.
                if(noteDao == null) {
                    noteDao = new NoteDaoImpl(BookDatabase_Impl.this);
                }
                return noteDao;
            }
        }
    }

    @Override
    public ReadRecordDao readRecordDao() {
        if (readRecordDao != null) {
            return readRecordDao;
        } else {
            synchronized(this) {
                if(readRecordDao == null) {
                    // Each DAO is built with this database object, the same one every other
                    // accessor passes.
                    readRecordDao = new ReadRecordDaoImpl(BookDatabase_Impl.this);
                }
                return readRecordDao;
            }
        }
    }

    @Override
    public BookmarkDao bookmarkDao() {
        if (bookmarkDao != null) {
            return bookmarkDao;
        } else {
            synchronized(this) {
                if(bookmarkDao == null) {
                    // Same two-step check as noteDao(). The bookmark field is written only inside
                    // the lock.
                    bookmarkDao = new BookmarkDaoImpl(BookDatabase_Impl.this);
                }
                return bookmarkDao;
            }
        }
    }

    @Override
    public LastReadDao lastReadDao() {
        if (lastReadDao != null) {
            return lastReadDao;
        } else {
            synchronized(this) {
                if(lastReadDao == null) {
                    // All seven accessors lock on this, so first-time creation of different DAOs
                    // runs one at a time.
                    lastReadDao = new LastReadDaoImpl(BookDatabase_Impl.this);
                }
                return lastReadDao;
            }
        }
    }

    @Override
    public NoteLabelDao noteLabelDao() {
        if (noteLabelDao != null) {
            return noteLabelDao;
        } else {
            synchronized(this) {
                if(noteLabelDao == null) {
                    // After creation, later calls for the NoteLabel DAO never reach this block.
                    noteLabelDao = new NoteLabelDaoImpl(BookDatabase_Impl.this);
                }
                return noteLabelDao;
            }
        }
    }

    @Override
    public RecentReadDao recentReadDao() {
        if (recentReadDao != null) {
            return recentReadDao;
        } else {
            synchronized(this) {
                if(recentReadDao == null) {
                    // The RecentRead DAO is created at most once per database instance.
                    recentReadDao = new RecentReadDaoImpl(BookDatabase_Impl.this);
                }
                return recentReadDao;
            }
        }
    }

    @Override
    public LabelDao labelDao() {
        if (labelDao != null) {
            return labelDao;
        } else {
            synchronized(this) {
                if(labelDao == null) {
                    // The Label DAO follows the same pattern; the field keeps the instance for the
                    // database's lifetime.
                    labelDao = new LabelDaoImpl(BookDatabase_Impl.this);
                }
                return labelDao;
            }
        }
    }
}
