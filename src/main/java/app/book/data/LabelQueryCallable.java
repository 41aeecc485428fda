/*
 * Runs a prepared Room query on the DAO's database and turns each result row into a Label from its
 * flag, name, lang and status columns, returning the list in cursor order; the query is kept bound
 * for repeated calls.
 */
package app.book.data;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.ElvaNor.arch.api.model.Label;

public class LabelQueryCallable implements Callable {

    public final LabelDaoImpl dao;
    public final RoomSQLiteQuery query;

    public LabelQueryCallable(LabelDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    /**
     * The query goes back to Room's pool only when the garbage collector finalizes this object, so
     * call() can run again with the same bound query.
     */
    @Override
    public void finalize() {
        query.release();
    }

    @Override
    public Object call() throws Exception {
        Cursor cursor = androidx.room.util.DBUtil.query(dao.database, query, false, null);
        try {
            // Each lookup throws if the result lacks that column, before any row is read.
            int idxFlag = CursorUtil.getColumnIndexOrThrow(cursor, "flag");
            int idxName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int idxLang = CursorUtil.getColumnIndexOrThrow(cursor, "lang");
            int idxStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            List<Label> labels = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final String flag;
                flag = cursor.getString(idxFlag);
                final String name;
                name = cursor.getString(idxName);
                final String lang;
                lang = cursor.getString(idxLang);
                final int status;
                status = cursor.getInt(idxStatus);
                final Label _item;
                _item = new Label(flag, name, lang, status);
                labels.add(_item);
            }
            return labels;
        } finally {
            cursor.close();
        }
    }
}
