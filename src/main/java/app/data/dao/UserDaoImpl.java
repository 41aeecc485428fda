package app.data.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import org.ElvaNor.arch.api.model.User;
import org.ElvaNor.more.entity.UserStatus;

/**
 * every write runs between database.beginTransaction() and database.endTransaction(), and h() sits in finally so it runs even
 * when the statement throws
 */
public final class UserDaoImpl implements UserDao {

    public final RoomDatabase database;
    public final EntityInsertionAdapter<User> insertAdapter;
    public final androidx.room.SharedSQLiteStatement updateClientIdStatement;
    public final androidx.room.SharedSQLiteStatement updateAvatarStatement;
    public final androidx.room.SharedSQLiteStatement updateRecoveryEmailStatement;
    public final androidx.room.SharedSQLiteStatement updateStatusStatement;
    public final androidx.room.SharedSQLiteStatement updatePwdStatement;
    public final androidx.room.SharedSQLiteStatement updateInsiderStatement;

    public UserDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<User>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE: a user row that clashes on a unique key overwrites the stored row,
                // so inserting again acts as a save
                return "INSERT OR REPLACE INTO `user` (`id`,`user_id`,`first_name`,`last_name`,`pwd`,`insider`,`avatar`,`signature`,`account_type`,`client_id`,`status`,`country`,`rem_pwd`,`userUrl`,`user_signature`,`recovery_email`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, User value) {
                // values are bound by position; the order must match the column list in b(), 1
                // through 16
                statement.bindLong(1, value.getId());
                if (value.getUserId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getUserId());
                }

                if (value.getFirstName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getFirstName());
                }

                if (value.getLastName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getLastName());
                }

                if (value.getPwd() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPwd());
                }

                if (value.getInsider() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getInsider());
                }

                if (value.getAvatar() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getAvatar());
                }

                if (value.getSignature() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getSignature());
                }

                // account_type, status and rem_pwd are bound as numbers and are never null; each
                // text column binds NULL for a null value
                statement.bindLong(9, value.getAccountType());
                if (value.getClientId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getClientId());
                }

                statement.bindLong(11, value.getStatus());
                if (value.getCountry() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getCountry());
                }

                statement.bindLong(13, value.getRemPwd());
                if (value.getUserUrl() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getUserUrl());
                }

                if (value.getUserSignature() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getUserSignature());
                }

                if (value.getRecoveryEmail() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getRecoveryEmail());
                }
            }
        };
        updateInsiderStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // besides the insider value, this always sets status to 3 for the matched user_id
                return "update user set status = 3, insider = ? where user_id = ?";
            }
        };
        updateStatusStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // no WHERE clause: every row in user receives the new status
                return "update user set status = ?";
            }
        };

        // the remaining single-column statements also have no WHERE clause and change every row in
        // user
        updateClientIdStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "update user set client_id = ?";
            }
        };

        updateAvatarStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "update user set avatar = ?";
            }
        };

        updateRecoveryEmailStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "update user set recovery_email = ?";
            }
        };
        updatePwdStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "update user set pwd = ?";
            }
        };

    }

    @Override
    public void updateAvatar(String avatar) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmp = updateAvatarStatement.acquire();
        stmp.bindString(1, avatar);
        database.beginTransaction();
        try {
            stmp.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateAvatarStatement.release(stmp);
        }
    }

    @Override
    public void updateClientId(String clientId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.updateClientIdStatement.acquire();
        stmt.bindString(1, clientId);

        this.database.beginTransaction();

        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateClientIdStatement.release(stmt);
        }

    }

    @Override
    public void saveRecoveryEmail(String recoveryEmail) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.updateRecoveryEmailStatement.acquire();
        stmt.bindString(1, recoveryEmail);

        database.beginTransaction();

        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateRecoveryEmailStatement.release(stmt);
        }
    }

    @Override
    public User getUser() {
        // only the row with id 1 is read; when it is absent the method returns null
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("select * from user where id = 1", 0);
        this.database.assertNotSuspendingTransaction();

        User user;
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, sql, false, null);
        try {
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int userId = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int firstName = CursorUtil.getColumnIndexOrThrow(cursor, "first_name");
            int lastName = CursorUtil.getColumnIndexOrThrow(cursor, "last_name");
            int pwd = CursorUtil.getColumnIndexOrThrow(cursor, "pwd");
            int insider = CursorUtil.getColumnIndexOrThrow(cursor, "insider");
            int avatar = CursorUtil.getColumnIndexOrThrow(cursor, "avatar");
            int signature = CursorUtil.getColumnIndexOrThrow(cursor, "signature");
            int accountType = CursorUtil.getColumnIndexOrThrow(cursor, "account_type");
            int clientId = CursorUtil.getColumnIndexOrThrow(cursor, "client_id");
            int status = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int country = CursorUtil.getColumnIndexOrThrow(cursor, "country");
            int remPwd = CursorUtil.getColumnIndexOrThrow(cursor, "rem_pwd");
            int userUrl = CursorUtil.getColumnIndexOrThrow(cursor, "userUrl");
            int userSignature = CursorUtil.getColumnIndexOrThrow(cursor, "user_signature");
            int recoveryEmail = CursorUtil.getColumnIndexOrThrow(cursor, "recovery_email");
            if (cursor.moveToFirst()) {
                user = new User();
                user.setId(cursor.getInt(id));
                user.setUserId(cursor.getString(userId));
                user.setFirstName(cursor.getString(firstName));
                user.setLastName(cursor.getString(lastName));
                user.setPwd(cursor.getString(pwd));
                user.setInsider(cursor.getString(insider));
                user.setAvatar(cursor.getString(avatar));
                user.setSignature(cursor.getString(signature));
                user.setAccountType(cursor.getInt(accountType));
                user.setClientId(cursor.getString(clientId));
                user.setStatus(cursor.getInt(status));
                user.setCountry(cursor.getString(country));
                user.setRemPwd(cursor.getInt(remPwd));
                user.setUserUrl(cursor.getString(userUrl));
                user.setUserSignature(cursor.getString(userSignature));
                user.setRecoveryEmail(cursor.getString(recoveryEmail));
            } else {
                user = null;
            }
            return user;
        } finally {
            cursor.close();
            // the query is released after this one read, unlike the live query below, which is
            // reused
            sql.release();
        }
    }

    @Override
    public long insertUser(User user) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        long rowId;
        try {
            rowId = this.insertAdapter.insertAndReturnId(user);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return rowId;
    }

    @Override
    public LiveData<UserStatus> getUserStatusLive() {
        // acquired once and shared by every run of the callable, so it cannot be released after a
        // single read
        RoomSQLiteQuery statusQuery = RoomSQLiteQuery.acquire("select status from user where id = 1", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"user"}, false, new Callable<UserStatus>() {
            @Override
            public UserStatus call() throws Exception {
                // the query is not released here because later runs of this callable reuse it
                Cursor c = androidx.room.util.DBUtil.query(database, statusQuery, false, null);

                UserStatus result;
                try {
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(c, "status");
                    // no row with id 1 gives null rather than a UserStatus
                    if (c.moveToFirst()) {
                        int status = c.getInt(statusIndex);
                        result = new UserStatus(status);
                    } else {
                        result = null;
                    }
                } finally {
                    c.close();
                }

                return result;
            }

            // the query is only released once this callable is collected
            @Override
            public void finalize() {
                statusQuery.release();
            }
        });
    }

    @Override
    public void updateUserStatus(int status) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = updateStatusStatement.acquire();
        stmt.bindLong(1, status);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateStatusStatement.release(stmt);
        }
    }

    @Override
    public void updateInsider(String userId, String insider) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = updateInsiderStatement.acquire();
        // a null insider or userId is bound as SQL NULL; NULL never matches user_id under "=", so
        // a null userId updates no row
        if (insider == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, insider);
        }
        if (userId == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, userId);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateInsiderStatement.release(stmt);
        }
    }

    @Override
    public void updatePwd(String pwd) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = updatePwdStatement.acquire();
        stmt.bindString(1, pwd);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updatePwdStatement.release(stmt);
        }
    }
}
