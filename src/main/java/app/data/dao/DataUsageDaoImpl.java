package app.data.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.ElvaNor.more.entity.DataUsage;

/**
 * writes run between database.beginTransaction() and database.endTransaction(), with h() in finally so it runs even when the
 * write throws
 */
public final class DataUsageDaoImpl implements UsageRepository {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<DataUsage> insertAdapter;
    public final androidx.room.SharedSQLiteStatement updateStatement;

    public DataUsageDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<DataUsage>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE: a row that clashes on a unique key replaces the stored row instead
                // of failing the insert
                return "INSERT OR REPLACE INTO `data_usage` (`date`,`mobile_data`,`timestamp`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DataUsage value) {
                // a null date is bound as SQL NULL rather than passed to bindString
                if (value.getDate() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDate());
                }

                stmt.bindLong(2, value.getMobileData());
                stmt.bindLong(3, value.getTimestamp());
            }
        };

        final AtomicBoolean mLock = new AtomicBoolean(false);
        this.updateStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // adds to the stored amount instead of overwriting it, e.g. 100 stored plus 50
                // gives 150; a date with no row matches nothing
                return "update data_usage set mobile_data = mobile_data + ? where date = ?";
            }
        };
    }

    @Override
    public void insertUsage(DataUsage usage) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertAdapter.insert(usage);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * returns the number of rows changed; 0 means no row has that date and nothing was added
     */
    @Override
    public int updateUsage(String date, long usage) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = updateStatement.acquire();

        stmt.bindLong(1, usage);
        stmt.bindString(2, date);

        database.beginTransaction();
        int count;
        try {
            count = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();

            updateStatement.release(stmt);
        }
        return count;
    }

    @Override
    public List<DataUsage> getUsages(long start, long end) {
        // half-open range: start is included and end is not, so back-to-back ranges never count a
        // row twice; rows come oldest first
        RoomSQLiteQuery c = RoomSQLiteQuery.acquire("select * from data_usage where timestamp >= ? and timestamp < ? order by timestamp", 2);
        c.bindLong(1, start);
        c.bindLong(2, end);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, c, false, null);

        List<DataUsage> usages;
        try {
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int mobileDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mobile_data");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");

            usages = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                String date = cursor.getString(dateIndex);
                long mobileData = cursor.getLong(mobileDataIndex);
                long timestamp = cursor.getLong(timestampIndex);
                usages.add(new DataUsage(date, mobileData, timestamp));
            }
        } finally {
            // the cursor is closed and the acquired query released even when reading a row throws
            cursor.close();
            c.release();
        }
        return usages;
    }
}
