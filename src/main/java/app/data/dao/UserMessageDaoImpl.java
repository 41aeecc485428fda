package app.data.dao;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatDelegateImpl;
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
            public void d(SupportSQLiteStatement statement, UserMessage value) {
                UserMessage message = value;
                statement.y(1, message.getId());
                if (message.getTitle() == null) {
                    statement.L(2);
                } else {
                    statement.i(2, message.getTitle());
                }
                if (message.getMessage() == null) {
                    statement.L(3);
                } else {
                    statement.i(3, message.getMessage());
                }
                statement.y(4, message.getType());
                if (message.getTime() == null) {
                    statement.L(5);
                } else {
                    statement.i(5, message.getTime());
                }
                if (message.getUserId() == null) {
                    statement.L(6);
                } else {
                    statement.i(6, message.getUserId());
                }
                if (message.getLan() == null) {
                    statement.L(7);
                } else {
                    statement.i(7, message.getLan());
                }
                statement.y(8, message.getStatus());
            }

            @Override
            public String b() {
                return "INSERT OR IGNORE INTO `user_message` (`id`,`title`,`message`,`type`,`time`,`user_id`,`lan`,`status`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // INSERT OR REPLACE drops any row with a conflicting key and writes this one in full, so a
        // stored status is overwritten too. Only insertOrReplace uses this adapter.
        this.insertReplaceAdapter = new EntityInsertionAdapter<UserMessage>(roomDatabase) {
            @Override
            public void d(SupportSQLiteStatement statement, UserMessage value) {
                UserMessage message = value;
                statement.y(1, message.getId());
                if (message.getTitle() == null) {
                    statement.L(2);
                } else {
                    statement.i(2, message.getTitle());
                }
                if (message.getMessage() == null) {
                    statement.L(3);
                } else {
                    statement.i(3, message.getMessage());
                }
                statement.y(4, message.getType());
                if (message.getTime() == null) {
                    statement.L(5);
                } else {
                    statement.i(5, message.getTime());
                }
                if (message.getUserId() == null) {
                    statement.L(6);
                } else {
                    statement.i(6, message.getUserId());
                }
                if (message.getLan() == null) {
                    statement.L(7);
                } else {
                    statement.i(7, message.getLan());
                }
                statement.y(8, message.getStatus());
            }

            @Override
            public String b() {
                return "INSERT OR REPLACE INTO `user_message` (`id`,`title`,`message`,`type`,`time`,`user_id`,`lan`,`status`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // Deletes match on id alone; the other fields of the passed message play no part.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<UserMessage>(roomDatabase) {
            @Override
            public void d(SupportSQLiteStatement statement, UserMessage value) {
                statement.y(1, value.getId());
            }

            @Override
            public String b() {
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
    public void deleteByUserId(String userId) {
        this.database.b();
        SupportSQLiteStatement statement = this.deleteByUserQuery.acquire();
        if (userId == null) {
            statement.L(1);
        } else {
            statement.i(1, userId);
        }
        // The statement is bound before the transaction opens. On failure the transaction is
        // closed before the error is rethrown, so a throwing delete leaves no transaction open.
        this.database.c();
        try {
            statement.k();
            this.database.n();
        } catch (Throwable error) {
            this.database.h();
            this.deleteByUserQuery.release(statement);
            throw error;
        }
        this.database.h();
        this.deleteByUserQuery.release(statement);
    }

    @Override // app.data.dao.MessageDao
    public void deleteAll(List<? extends UserMessage> list) {
        this.database.b();
        // The whole list goes through one transaction, and the closing call sits in finally so it
        // runs even if a delete throws. An empty list still opens and closes a transaction.
        this.database.c();
        try {
            this.deleteAdapter.f(list);
            this.database.n();
        } finally {
            this.database.h();
        }
    }

    @Override // app.data.dao.MessageDao
    public void insertAll(List<? extends UserMessage> list) {
        this.database.b();
        this.database.c();
        try {
            // On a key conflict the stored row wins, so inserting a message again does not reset
            // its status.
            this.insertIgnoreAdapter.e(list);
            this.database.n();
        } finally {
            this.database.h();
        }
    }

    @Override // app.data.dao.MessageDao
    public void insertOrReplace(UserMessage message) {
        this.database.b();
        this.database.c();
        try {
            this.insertReplaceAdapter.f(message);
            this.database.n();
        } finally {
            this.database.h();
        }
    }

    @Override // app.data.dao.MessageDao
    public void delete(UserMessage message) {
        this.database.b();
        this.database.c();
        try {
            this.deleteAdapter.e(message);
            this.database.n();
        } finally {
            this.database.h();
        }
    }

    @Override
    public void updateStatus(int id, int status) {
        this.database.b();
        SupportSQLiteStatement statement = this.updateStatusQuery.acquire();
        // Status fills the first placeholder and id the second, the reverse of the argument order.
        // For example, updateStatus(7, 1) runs: update user_message set status = 1 where id = 7.
        statement.y(1, status);
        statement.y(2, id);
        this.database.c();
        try {
            statement.k();
            this.database.n();
        } finally {
            this.database.h();
            this.updateStatusQuery.release(statement);
        }
    }

    @Override
    public LiveData<Integer> countUnread(String userId, String otherUserId, String lan) {
        // The placeholders are userId, otherUserId, lan, which differs from getMessages. Rows of
        // type 0 count whatever their user_id, and only status 0 rows count. A null lan matches
        // nothing, since lan = NULL is never true.
        RoomSQLiteQuery query = RoomSQLiteQuery.d("select Count(id) from user_message where (type = 0 or user_id=? or user_id=? ) and status = 0 and lan =? ", 3);
        if (userId == null) {
            query.L(1);
        } else {
            query.i(1, userId);
        }
        if (otherUserId == null) {
            query.L(2);
        } else {
            query.i(2, otherUserId);
        }
        if (lan == null) {
            query.L(3);
        } else {
            query.i(3, lan);
        }
        return this.database.e_3.b(new String[]{"user_message"}, false, new Callable<Integer>() {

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
    public LiveData<List<UserMessage>> getMessages(String userId, String otherUserId, String lan) {
        // Here lan is placeholder 1 and the two user ids follow, unlike the method's argument
        // order. Rows of type 0 are included for any user_id, and results come highest id first.
        RoomSQLiteQuery query = RoomSQLiteQuery.d("select * from user_message where lan = ? and (user_id = ? or user_id=? or type = 0) order by id desc", 3);
        if (lan == null) {
            query.L(1);
        } else {
            query.i(1, lan);
        }
        if (userId == null) {
            query.L(2);
        } else {
            query.i(2, userId);
        }
        if (otherUserId == null) {
            query.L(3);
        } else {
            query.i(3, otherUserId);
        }
        return this.database.e_3.b(new String[]{"user_message"}, false, new Callable<List<UserMessage>>() {

            @Override
            public List<UserMessage> call() throws Exception {
                Cursor cursor = androidx.room.util.DBUtil.query(UserMessageDaoImpl.this.database, query, false, null);
                try {
                    // Column indexes are resolved once before the loop, not per row.
                    int idColumn = AppCompatDelegateImpl.j.L(cursor, "id");
                    int titleColumn = AppCompatDelegateImpl.j.L(cursor, "title");
                    int messageColumn = AppCompatDelegateImpl.j.L(cursor, "message");
                    int typeColumn = AppCompatDelegateImpl.j.L(cursor, "type");
                    int timeColumn = AppCompatDelegateImpl.j.L(cursor, "time");
                    int userIdColumn = AppCompatDelegateImpl.j.L(cursor, "user_id");
                    int lanColumn = AppCompatDelegateImpl.j.L(cursor, "lan");
                    int statusColumn = AppCompatDelegateImpl.j.L(cursor, "status");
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
