package app.audio.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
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
    // Positions 1 to 5 follow the column list in the SQL below. OR IGNORE keeps an existing row on
    // a key clash instead of overwriting it.
    this.insertAdapter =
        new EntityInsertionAdapter<AlbumImage>(database) {
          @Override
          public final void d(final SupportSQLiteStatement stmt, final AlbumImage entity) {
            if (entity.getRowId() == null) {
              stmt.L(1);
            } else {
              stmt.i(1, entity.getRowId());
            }
            if (entity.getId() == null) {
              stmt.L(2);
            } else {
              stmt.i(2, entity.getId());
            }
            if (entity.getType() == null) {
              stmt.L(3);
            } else {
              stmt.i(3, entity.getType());
            }
            if (entity.getPicName() == null) {
              stmt.L(4);
            } else {
              stmt.i(4, entity.getPicName());
            }
            if (entity.getLan() == null) {
              stmt.L(5);
            } else {
              stmt.i(5, entity.getLan());
            }
          }

          @Override
          public final String b() {
            return "INSERT OR IGNORE INTO `AlbumImage` (`row_id`,`id`,`type`,`picName`,`lan`) VALUES (?,?,?,?,?)";
          }
        };

    // Six positions: 1 to 5 are the new column values and 6 is the row_id in the WHERE clause.
    // Both row_id positions come from the same getter, so the key never changes through this
    // adapter.
    this.updateAdapter =
        new EntityDeletionOrUpdateAdapter<AlbumImage>(database) {
          @Override
          public final void d(final SupportSQLiteStatement stmt, final AlbumImage entity) {
            if (entity.getRowId() == null) {
              stmt.L(1);
            } else {
              stmt.i(1, entity.getRowId());
            }
            if (entity.getId() == null) {
              stmt.L(2);
            } else {
              stmt.i(2, entity.getId());
            }
            if (entity.getType() == null) {
              stmt.L(3);
            } else {
              stmt.i(3, entity.getType());
            }
            if (entity.getPicName() == null) {
              stmt.L(4);
            } else {
              stmt.i(4, entity.getPicName());
            }
            if (entity.getLan() == null) {
              stmt.L(5);
            } else {
              stmt.i(5, entity.getLan());
            }
            // Must be the same value as position 1, otherwise the update targets one row and
            // rewrites its key.
            if (entity.getRowId() == null) {
              stmt.L(6);
            } else {
              stmt.i(6, entity.getRowId());
            }
          }

          @Override
          public final String b() {
            // OR IGNORE skips an update that would break a constraint instead of failing the
            // statement.
            return "UPDATE OR IGNORE `AlbumImage` SET `row_id` = ?,`id` = ?,`type` = ?,`picName` = ?,`lan` = ? WHERE `row_id` = ?";
          }
        };

    // Deletes by row_id only. A NULL row_id matches nothing, since NULL = NULL is not true in SQL.
    this.deleteQuery = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public final String b() {
        return "DELETE FROM AlbumImage WHERE row_id=?";
      }
    };
  }
}
