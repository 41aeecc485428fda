/*
 * Implements the Room database UserDb over four tables: user, user_message, user_allow_sync and
 * data_usage. createOpenHelper gives Room's open helper the callbacks that create, drop and
 * validate this schema at version 1. createInvalidationTracker registers the same four tables for
 * change notification, and clearAllTables empties them in one transaction. Each DAO getter creates
 * its implementation on first use, bound to this database, and returns that same instance
 * afterwards.
 */
package org.ElvaNor.more.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.AllowSyncRepository;
import app.data.dao.DataUsageDaoImpl;
import app.data.dao.MessageDao;
import app.data.dao.UsageRepository;
import app.data.dao.UserAllowSyncDaoImpl;
import app.data.dao.UserDao;
import app.data.dao.UserDaoImpl;
import app.data.dao.UserMessageDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class UserDb_Impl extends UserDb {
    /**
     * DAO fields are volatile so that the unlocked null check in each getter sees a fully
     * constructed object written by another thread.
     */
    public volatile UserDao userDao;

    /**
     * Filled once each by the matching getter, with the same lazy pattern as userDao.
     */
    public volatile UsageRepository dataUsageDao;
    public volatile MessageDao userMessageDao;
    public volatile AllowSyncRepository userAllowSyncDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper compares the hash stored in room_master_table with the two hashes passed
        // at the end of this call, and drives the delegate methods below for creation, validation
        // and migration; the delegate's 1 is the schema version.
        final SupportSQLiteOpenHelper.Callback _openCallback =
                new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase _db) {
                        // Runs when the database file is new; IF NOT EXISTS lets each statement
                        // pass when its table is already there. The column lists must match the
                        // TableInfo built in onValidateSchema.
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER NOT NULL DEFAULT 1, `user_id` TEXT, `first_name` TEXT, `last_name` TEXT, `pwd` TEXT, `insider` TEXT, `avatar` TEXT, `signature` TEXT, `account_type` INTEGER NOT NULL, `client_id` TEXT, `status` INTEGER NOT NULL, `country` TEXT, `rem_pwd` INTEGER NOT NULL, `userUrl` TEXT, `user_signature` TEXT, `recovery_email` TEXT, PRIMARY KEY(`id`))");
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `user_message` (`id` INTEGER NOT NULL, `title` TEXT, `message` TEXT, `type` INTEGER NOT NULL, `time` TEXT, `user_id` TEXT, `lan` TEXT, `status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `user_allow_sync` (`user_id` TEXT NOT NULL, `allow_sync` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `data_usage` (`date` TEXT NOT NULL, `mobile_data` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`date`))");
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // INSERT OR REPLACE keeps a single row under the fixed id 42, and its hash
                        // must equal the first hash given to RoomOpenHelper for the stored schema
                        // to be accepted on later opens.
                        _db.execSQL(
                                "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '002f204a9a67f40d7f14907379b03232')");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase _db) {
                        // Only the four entity tables are dropped; room_master_table stays, and
                        // createAllTables rewrites its row.
                        _db.execSQL("DROP TABLE IF EXISTS `user`");
                        _db.execSQL("DROP TABLE IF EXISTS `user_message`");
                        _db.execSQL("DROP TABLE IF EXISTS `user_allow_sync`");
                        _db.execSQL("DROP TABLE IF EXISTS `data_usage`");
                        // A null callback list means none were registered; otherwise each one is
                        // told about the destructive migration after the drops.
                        if (mCallbacks != null) {
                            for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                                mCallbacks.get(i).onDestructiveMigration(_db);
                            }
                        }
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase _db) {
                        // Registered callbacks run after the tables exist.
                        if (mCallbacks != null) {
                            for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                                mCallbacks.get(i).onCreate(_db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase _db) {
                        // The opened database is stored and invalidation tracking set up on it
                        // before any registered callback's onOpen runs.
                        mDatabase = _db;
                        internalInitInvalidationTracker(_db);
                        if (mCallbacks != null) {
                            for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                                mCallbacks.get(i).onOpen(_db);
                            }
                        }
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase _db) {
                        // FTS sync triggers are dropped before any migration step runs.
                        DBUtil.dropFtsSyncTriggers(_db);
                    }

                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                        // Builds the expected TableInfo for each table and compares it with
                        // TableInfo.read from the live database. The first mismatch returns an
                        // invalid result whose message shows both forms; the result is valid only
                        // when all four tables match. Column arguments are name, type, notNull,
                        // position in the primary key (0 for none) and default value. Here id is
                        // INTEGER NOT NULL, first key column, default 1, as in the CREATE TABLE.
                        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(16);
                        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, "1", TableInfo.CREATED_FROM_ENTITY));
                        _columnsUser.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUser.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUser.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUser.put("pwd", new TableInfo.Column("pwd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUser.put("insider", new TableInfo.Column("insider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUser.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        // account_type, status and rem_pwd are NOT NULL with no default, so every
                        // insert into user must supply them.
                        _columnsUser.put("account_type", new TableInfo.Column("account_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUser.put("client_id", new TableInfo.Column("client_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUser.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUser.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUser.put("rem_pwd", new TableInfo.Column("rem_pwd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUser.put("userUrl", new TableInfo.Column("userUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUser.put("user_signature", new TableInfo.Column("user_signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUser.put("recovery_email", new TableInfo.Column("recovery_email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        // Empty foreign-key and index sets state that user is expected to have
                        // neither.
                        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
                        final TableInfo _existingUser = TableInfo.read(_db, "user");
                        if (!_infoUser.equals(_existingUser)) {
                            // The message names the table and its mapped class, then the expected
                            // and found schemas, for diagnosing a mismatch.
                            return new RoomOpenHelper.ValidationResult(false, "user(org.ElvaNor.arch.api.model.User).\n"
                                    + " Expected:\n" + _infoUser + "\n"
                                    + " Found:\n" + _existingUser);
                        }
                        final HashMap<String, TableInfo.Column> _columnsUserMessage = new HashMap<String, TableInfo.Column>(8);
                        // user_message keys on id like user but has no default for it.
                        _columnsUserMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUserMessage.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUserMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUserMessage.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUserMessage.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUserMessage.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUserMessage.put("lan", new TableInfo.Column("lan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUserMessage.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysUserMessage = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesUserMessage = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoUserMessage = new TableInfo("user_message", _columnsUserMessage, _foreignKeysUserMessage, _indicesUserMessage);
                        final TableInfo _existingUserMessage = TableInfo.read(_db, "user_message");
                        if (!_infoUserMessage.equals(_existingUserMessage)) {
                            return new RoomOpenHelper.ValidationResult(false, "user_message(org.ElvaNor.arch.api.model.UserMessage).\n"
                                    + " Expected:\n" + _infoUserMessage + "\n"
                                    + " Found:\n" + _existingUserMessage);
                        }
                        final HashMap<String, TableInfo.Column> _columnsUserAllowSync = new HashMap<String, TableInfo.Column>(2);
                        // user_allow_sync is keyed by the non-null TEXT user_id, so it holds at
                        // most one row per user id.
                        _columnsUserAllowSync.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsUserAllowSync.put("allow_sync", new TableInfo.Column("allow_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysUserAllowSync = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesUserAllowSync = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoUserAllowSync = new TableInfo("user_allow_sync", _columnsUserAllowSync, _foreignKeysUserAllowSync, _indicesUserAllowSync);
                        final TableInfo _existingUserAllowSync = TableInfo.read(_db, "user_allow_sync");
                        if (!_infoUserAllowSync.equals(_existingUserAllowSync)) {
                            return new RoomOpenHelper.ValidationResult(false, "user_allow_sync(org.ElvaNor.more.entity.UserAllowSync).\n"
                                    + " Expected:\n" + _infoUserAllowSync + "\n"
                                    + " Found:\n" + _existingUserAllowSync);
                        }
                        final HashMap<String, TableInfo.Column> _columnsDataUsage = new HashMap<String, TableInfo.Column>(3);
                        // data_usage is keyed by the TEXT date column, so it holds at most one row
                        // per date value.
                        _columnsDataUsage.put("date", new TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsDataUsage.put("mobile_data", new TableInfo.Column("mobile_data", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsDataUsage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysDataUsage = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesDataUsage = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoDataUsage = new TableInfo("data_usage", _columnsDataUsage, _foreignKeysDataUsage, _indicesDataUsage);
                        final TableInfo _existingDataUsage = TableInfo.read(_db, "data_usage");
                        if (!_infoDataUsage.equals(_existingDataUsage)) {
                            return new RoomOpenHelper.ValidationResult(false, "data_usage(org.ElvaNor.more.entity.DataUsage).\n"
                                    + " Expected:\n" + _infoDataUsage + "\n"
                                    + " Found:\n" + _existingDataUsage);
                        }
                        // Reached only after all four tables compare equal.
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }

                    // No work is needed after a migration.
                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase _db) {
                    }
                }, "002f204a9a67f40d7f14907379b03232", "b96556e24dbccc7a72cc58ecfb09b0be");
        // The helper is configured with the same context and database name as Room's configuration
        // and with the callback above, and the configured factory creates it.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Empty shadow-table and view maps mean no FTS tables or views; change observers are
        // registered for exactly the four named tables.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user","user_message","user_allow_sync","data_usage");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless Room's builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes share one transaction, so if any statement throws none of them is
            // kept.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `user`");
            _db.execSQL("DELETE FROM `user_message`");
            _db.execSQL("DELETE FROM `user_allow_sync`");
            _db.execSQL("DELETE FROM `data_usage`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction in finally commits or rolls back either way. The WAL checkpoint then
            // writes the log back into the main file, and VACUUM, which SQLite rejects inside a
            // transaction, runs only when no outer transaction is still open.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public UserDao getDeviceDao() {
        // Double-checked locking: the fast path reads the volatile field without a lock, and on a
        // miss the check is repeated under this object's monitor, so two threads cannot both
        // create a UserDaoImpl.
        if (userDao != null) {
            return userDao;
        } else {
            synchronized(this) {
                if(userDao == null) {
                    userDao = new UserDaoImpl(this);
                }
                return userDao;
            }
        }
    }


    @Override
    public UsageRepository getDataUsageDao() {
        // Same double-checked pattern, creating one DataUsageDaoImpl per database instance.
        if (dataUsageDao != null) {
            return dataUsageDao;
        } else {
            synchronized(this) {
                if(dataUsageDao == null) {
                    dataUsageDao = new DataUsageDaoImpl(this);
                }
                return dataUsageDao;
            }
        }
    }

    @Override
    public AllowSyncRepository getCacheDao() {
        // Same double-checked pattern, creating one UserAllowSyncDaoImpl per database instance.
        if (userAllowSyncDao != null) {
            return userAllowSyncDao;
        } else {
            synchronized(this) {
                if(userAllowSyncDao == null) {
                    userAllowSyncDao = new UserAllowSyncDaoImpl(this);
                }
                return userAllowSyncDao;
            }
        }
    }

    @Override
    public MessageDao getUserMessageDao() {
        // Same double-checked pattern, creating one UserMessageDaoImpl per database instance.
        if (userMessageDao != null) {
            return userMessageDao;
        } else {
            synchronized(this) {
                if(userMessageDao == null) {
                    userMessageDao = new UserMessageDaoImpl(this);
                }
                return userMessageDao;
            }
        }
    }
}
