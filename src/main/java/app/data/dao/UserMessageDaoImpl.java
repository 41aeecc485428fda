package app.data.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.ElvaNor.arch.api.model.UserMessage;

import androidx.room.SharedSQLiteStatement;

/**
 * Room DAO for the user_message table. Every write runs inside its own transaction, and both read
 * queries return LiveData built from a Callable that reads the table.
 */
public final class UserMessageDaoImpl implements MessageDao {

    public final RoomDatabase database;
    public final EntityInsertionAdapter<UserMessage> insertIgnoreAdapter;
    public final EntityInsertionAdapter<UserMessage> insertReplaceAdapter;
    public final EntityDeletionOrUpdateAdapter<UserMessage> deleteAdapter;
    public final SharedSQLiteStatement updateStatusQuery;
    public final SharedSQLiteStatement deleteByUserQuery;

    public UserMessageDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // INSERT OR IGNORE leaves an existing row untouched on a key conflict, including its
        // status. Only insertAll uses this adapter.
        this.insertIgnoreAdapter = new EntityInsertionAdapter<UserMessage>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, UserMessage value) {
                UserMessage message = value;
                statement.bindLong(1, message.getId());
                if (message.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, message.getTitle());
                }
                if (message.getMessage() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, message.getMessage());
                }
                statement.bindLong(4, message.getType());
                if (message.getTime() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, message.getTime());
                }
                if (message.getUserId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, message.getUserId());
                }
                if (message.getLan() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, message.getLan());
                }
                statement.bindLong(8, message.getStatus());
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `user_message` (`id`,`title`,`message`,`type`,`time`,`user_id`,`lan`,`status`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // INSERT OR REPLACE drops any row with a conflicting key and writes this one in full, so a
        // stored status is overwritten too. Only insertOrReplace uses this adapter.
        this.insertReplaceAdapter = new EntityInsertionAdapter<UserMessage>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, UserMessage value) {
                UserMessage message = value;
                statement.bindLong(1, message.getId());
                if (message.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, message.getTitle());
                }
                if (message.getMessage() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, message.getMessage());
                }
                statement.bindLong(4, message.getType());
                if (message.getTime() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, message.getTime());
                }
                if (message.getUserId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, message.getUserId());
                }
                if (message.getLan() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, message.getLan());
                }
                statement.bindLong(8, message.getStatus());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `user_message` (`id`,`title`,`message`,`type`,`time`,`user_id`,`lan`,`status`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // Deletes match on id alone; the other fields of the passed message play no part.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<UserMessage>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, UserMessage value) {
                statement.bindLong(1, value.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `user_message` WHERE `id` = ?";
            }
        };
        // Placeholder 1 is the new status and placeholder 2 the row id, in that order.
        this.updateStatusQuery = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "update user_message set status = ? where id = ?";
            }
        };
        // A null user id is bound as null, and user_id = NULL is never true in SQL, so
        // deleteByUserId(null) deletes nothing.
        this.deleteByUserQuery = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "delete from user_message where user_id=?";
            }
        };
    }

    @Override
    public void deleteMessages(String userId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByUserQuery.acquire();
        if (userId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, userId);
        }
        // The statement is bound before the transaction opens. On failure the transaction is
        // closed before the error is rethrown, so a throwing delete leaves no transaction open.
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } catch (Throwable error) {
            this.database.endTransaction();
            this.deleteByUserQuery.release(statement);
            throw error;
        }
        this.database.endTransaction();
        this.deleteByUserQuery.release(statement);
    }

    @Override // app.data.dao.MessageDao
    public void deleteAll(List<? extends UserMessage> list) {
        this.database.assertNotSuspendingTransaction();
        // The whole list goes through one transaction, and the closing call sits in finally so it
        // runs even if a delete throws. An empty list still opens and closes a transaction.
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // app.data.dao.MessageDao
    public void insertMessages(List<? extends UserMessage> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // On a key conflict the stored row wins, so inserting a message again does not reset
            // its status.
            this.insertIgnoreAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // app.data.dao.MessageDao
    public void insertMessage(UserMessage message) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertReplaceAdapter.insert(message);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // app.data.dao.MessageDao
    public void delete(UserMessage message) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(message);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateReadState(int id, int status) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateStatusQuery.acquire();
        // Status fills the first placeholder and id the second, the reverse of the argument order.
        // For example, updateStatus(7, 1) runs: update user_message set status = 1 where id = 7.
        statement.bindLong(1, status);
        statement.bindLong(2, id);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateStatusQuery.release(statement);
        }
    }

    @Override
    public LiveData<Integer> getUnreadCountLive(String userId, String otherUserId, String lan) {
        // The placeholders are userId, otherUserId, lan, which differs from getMessages. Rows of
        // type 0 count whatever their user_id, and only status 0 rows count. A null lan matches
        // nothing, since lan = NULL is never true.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select Count(id) from user_message where (type = 0 or user_id=? or user_id=? ) and status = 0 and lan =? ", 3);
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        if (otherUserId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, otherUserId);
        }
        if (lan == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, lan);
        }
        return this.database.getInvalidationTracker().createLiveData(new String[]{"user_message"}, false, new Callable<Integer>() {

            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                Cursor cursor = androidx.room.util.DBUtil.query(UserMessageDaoImpl.this.database, query, false, null);
                try {
                    // COUNT always yields exactly one row, so a null result comes only from an
                    // empty cursor.
                    Integer count = null;
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            count = Integer.valueOf(cursor.getInt(0));
                        }
                    }
                    return count;
                } finally {
                    cursor.close();
                }
            }

            // call() never releases the query. It is freed only here, so every run of call()
            // reuses the same bound query.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public LiveData<List<UserMessage>> getMessagesLive(String userId, String otherUserId, String lan) {
        // Here lan is placeholder 1 and the two user ids follow, unlike the method's argument
        // order. Rows of type 0 are included for any user_id, and results come highest id first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from user_message where lan = ? and (user_id = ? or user_id=? or type = 0) order by id desc", 3);
        if (lan == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, lan);
        }
        if (userId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, userId);
        }
        if (otherUserId == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, otherUserId);
        }
        return this.database.getInvalidationTracker().createLiveData(new String[]{"user_message"}, false, new Callable<List<UserMessage>>() {

            @Override
            public List<UserMessage> call() throws Exception {
                Cursor cursor = androidx.room.util.DBUtil.query(UserMessageDaoImpl.this.database, query, false, null);
                try {
                    // Column indexes are resolved once before the loop, not per row.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int titleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int messageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "message");
                    int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int timeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time");
                    int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                    int lanColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lan");
                    int statusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    // Presized to the row count.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UserMessage userMessage = new UserMessage();
                        userMessage.setId(cursor.getInt(idColumn));
                        userMessage.setTitle(cursor.getString(titleColumn));
                        userMessage.setMessage(cursor.getString(messageColumn));
                        userMessage.setType(cursor.getInt(typeColumn));
                        userMessage.setTime(cursor.getString(timeColumn));
                        userMessage.setUserId(cursor.getString(userIdColumn));
                        userMessage.setLan(cursor.getString(lanColumn));
                        userMessage.setStatus(cursor.getInt(statusColumn));
                        arrayList.add(userMessage);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        });
    }
}
