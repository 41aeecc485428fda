/*
 * Stores and reads AlbumImage rows through Room. Writes go through an insert adapter that keeps
 * existing rows and an update adapter keyed on row_id, each wrapped in one transaction by
 * inTransaction. Reads bind text arguments into a pooled query and build each AlbumImage in
 * queryImages, which releases the query when done. Deleting by album matches the id and lan
 * columns joined into one string.
 */
package app.audio.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.ElvaNor.arch.api.entity.AlbumImage;

/** Room-backed access to {@link AlbumImage} rows in the app's database. */
public final class AlbumImageDaoImpl implements DownloadObserver {
  /** The app's local database. */
  public final RoomDatabase database;

  /** Inserts new content into the database. */
  public final EntityInsertionAdapter<AlbumImage> insertAdapter;

  /** Updates existing content in the database. */
  public final EntityDeletionOrUpdateAdapter<AlbumImage> updateAdapter;

  /** Removes content from the database. */
  public final androidx.room.SharedSQLiteStatement deleteQuery;

  /** Creates a new AlbumImageDaoImpl. */
  public AlbumImageDaoImpl(final RoomDatabase database) {
    this.database = database;
    // Binds the five columns in INSERT order, with null fields as SQL NULL. OR IGNORE leaves an
    // existing row untouched and writes nothing.
    this.insertAdapter =
        new EntityInsertionAdapter<AlbumImage>(database) {
          @Override
          public final void bind(final SupportSQLiteStatement stmt, final AlbumImage entity) {
            if (entity.getRowId() == null) {
              stmt.bindNull(1);
            } else {
              stmt.bindString(1, entity.getRowId());
            }
            if (entity.getId() == null) {
              stmt.bindNull(2);
            } else {
              stmt.bindString(2, entity.getId());
            }
            if (entity.getType() == null) {
              stmt.bindNull(3);
            } else {
              stmt.bindString(3, entity.getType());
            }
            if (entity.getPicName() == null) {
              stmt.bindNull(4);
            } else {
              stmt.bindString(4, entity.getPicName());
            }
            if (entity.getLan() == null) {
              stmt.bindNull(5);
            } else {
              stmt.bindString(5, entity.getLan());
            }
          }

          @Override
          public final String createQuery() {
            return "INSERT OR IGNORE INTO `AlbumImage` (`row_id`,`id`,`type`,`picName`,`lan`) VALUES (?,?,?,?,?)";
          }
        };

    // Placeholders 1 to 5 carry the new values and placeholder 6 carries the row_id that selects
    // the row. Both come from getRowId, so the key never changes. OR IGNORE skips the row instead
    // of failing on a constraint conflict.
    this.updateAdapter =
        new EntityDeletionOrUpdateAdapter<AlbumImage>(database) {
          @Override
          public final void bind(final SupportSQLiteStatement stmt, final AlbumImage entity) {
            if (entity.getRowId() == null) {
              stmt.bindNull(1);
            } else {
              stmt.bindString(1, entity.getRowId());
            }
            if (entity.getId() == null) {
              stmt.bindNull(2);
            } else {
              stmt.bindString(2, entity.getId());
            }
            if (entity.getType() == null) {
              stmt.bindNull(3);
            } else {
              stmt.bindString(3, entity.getType());
            }
            if (entity.getPicName() == null) {
              stmt.bindNull(4);
            } else {
              stmt.bindString(4, entity.getPicName());
            }
            if (entity.getLan() == null) {
              stmt.bindNull(5);
            } else {
              stmt.bindString(5, entity.getLan());
            }
            if (entity.getRowId() == null) {
              stmt.bindNull(6);
            } else {
              stmt.bindString(6, entity.getRowId());
            }
          }

          @Override
          public final String createQuery() {
            return "UPDATE OR IGNORE `AlbumImage` SET `row_id` = ?,`id` = ?,`type` = ?,`picName` = ?,`lan` = ? WHERE `row_id` = ?";
          }
        };

    this.deleteQuery = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public final String createQuery() {
        return "DELETE FROM AlbumImage WHERE row_id=?";
      }
    };
  }

  // ---- the calls of AudioDataSource and the album sync ----

  private void inTransaction(final Runnable body) {
    // Exceptions from the body propagate. setTransactionSuccessful is then skipped, so
    // endTransaction rolls back everything the body wrote.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      body.run();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insert(final List<AlbumImage> images) {
    // The whole list goes in one transaction, so an exception leaves none of it written.
    inTransaction(() -> insertAdapter.insert(images));
  }

  @Override
  public long insert(final AlbumImage image) {
    // A one-slot array carries the id out of the lambda, because a lambda cannot assign a local
    // variable. The value is -1 when the insert was ignored.
    final long[] rowId = new long[1];
    inTransaction(() -> rowId[0] = insertAdapter.insertAndReturnId(image));
    return rowId[0];
  }

  @Override
  public void update(final AlbumImage image) {
    inTransaction(() -> updateAdapter.handle(image));
  }

  private List<AlbumImage> queryImages(final String sql, final String... args) {
    // Every argument is bound as text at its 1-based position.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      query.bindString(i + 1, args[i]);
    }
    database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, query, false, null);
    try {
      // Column indexes are looked up by name on each row, so the result does not depend on the
      // column order of SELECT *. The cursor is closed and the query returned to Room's pool in
      // finally.
      final List<AlbumImage> list = new ArrayList<AlbumImage>(cursor.getCount());
      while (cursor.moveToNext()) {
        final AlbumImage image = new AlbumImage();
        image.setRowId(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "row_id")));
        image.setId(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")));
        image.setType(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "type")));
        image.setPicName(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "picName")));
        image.setLan(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "lan")));
        list.add(image);
      }
      return list;
    } finally {
      cursor.close();
      query.release();
    }
  }

  @Override
  public String getImageName(final String rowId) {
    final List<AlbumImage> list = queryImages("SELECT * FROM AlbumImage WHERE row_id = ?", rowId);
    // Returns the picName of the first matching row, or null when there is none.
    return list.isEmpty() ? null : list.get(0).getPicName();
  }

  @Override
  public List<AlbumImage> getAlbumImageEntity(final String albumId, final String lan) {
    return queryImages("SELECT * FROM AlbumImage WHERE id = ? and lan = ?", albumId, lan);
  }

  @Override
  public void deleteImageByAlbumRowId(final String albumRowId) {
    inTransaction(() -> {
      // Matches rows where id joined to lan equals the argument; for id "a12" and lan "en", the
      // argument must be "a12en". The statement is compiled on each call and closed by
      // try-with-resources. Its close can throw IOException, which is rethrown unchecked so the
      // lambda fits Runnable.
      try (final SupportSQLiteStatement stmt = database.compileStatement("DELETE FROM AlbumImage WHERE id || lan = ?")) {
        stmt.bindString(1, albumRowId);
        stmt.executeUpdateDelete();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    });
  }
}
