/*
 * Stores and reads the per-user allow_sync flag in the user_allow_sync table through Room. Writes
 * use INSERT OR REPLACE inside a transaction, and a read returns one user's flag as an int.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.ElvaNor.more.entity.UserAllowSync;

public final class UserAllowSyncDaoImpl implements AllowSyncRepository {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<UserAllowSync> insertAdapter;

    public UserAllowSyncDaoImpl(RoomDatabase database) {
        this.database = database;
        // The adapter is raw, so bind() receives an Object and casts it to UserAllowSync.
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `user_allow_sync` (`user_id`,`allow_sync`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                UserAllowSync user = (UserAllowSync) o;
                if (user.getUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, user.getUserId());
                }
                // The boolean is stored as 1 for true and 0 for false.
                statement.bindLong(2, user.getAllowSync() ? 1 : 0);
            }
        };
    }

    @Override
    public int getSyncFlag(String userId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select allow_sync from user_allow_sync where user_id =? ", 1);
        query.bindString(1, userId);

        this.database.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, query, false, null);
        try {
            // Only the first matching row is read. When no row exists for the user, the result is
            // 0, the same value as a stored false.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            // The query comes from Room's pool and is released after the cursor is closed, even
            // when reading throws.
            query.release();
        }
    }

    @Override
    public void saveAllowSync(UserAllowSync allowSync) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertAdapter.insert(allowSync);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
