/*
 * Writes AudioPlaylist rows. insert stores a whole list with OR REPLACE in one transaction.
 * deleteAll removes every row of one language through a shared statement that is acquired, run in
 * a transaction and released. Neither call returns rows or counts.
 */
package app.audio.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import org.ElvaNor.arch.api.entity.AudioPlaylist;

/** Room-backed access to {@link AudioPlaylist} rows in the app's database. */
public final class AudioPlaylistDaoImpl implements DownloadFilter {

  /** The app's local database. */
  public final RoomDatabase database;

  /** Inserts new content into the database. */
  public final EntityInsertionAdapter<AudioPlaylist> playlistInsertAdapter;

  /** Used for content deletion operations. */
  public final androidx.room.SharedSQLiteStatement deleteByLanQuery;

  /** Creates a new AudioPlaylistDaoImpl. */
  public AudioPlaylistDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.playlistInsertAdapter =
        new EntityInsertionAdapter<AudioPlaylist>(database) {
          @Override
          public final void bind(final SupportSQLiteStatement stmt, final AudioPlaylist entity) {
            // row_id and lan bind as text or NULL, while orderNumber is a primitive and always
            // binds as a number.
            if (entity.getRowId() == null) {
              stmt.bindNull(1);
            } else {
              stmt.bindString(1, entity.getRowId());
            }
            stmt.bindLong(2, entity.getOrderNumber());
            if (entity.getLan() == null) {
              stmt.bindNull(3);
            } else {
              stmt.bindString(3, entity.getLan());
            }
          }

          @Override
          public final String createQuery() {
            // OR REPLACE removes any row that conflicts on a unique key before inserting, so
            // writing the same playlist again overwrites it rather than failing.
            return "INSERT OR REPLACE INTO `AudioPlaylist` (`row_id`,`orderNumber`,`lan`) VALUES (?,?,?)";
          }
        };

    this.deleteByLanQuery = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public final String createQuery() {
        return "DELETE FROM AudioPlaylist where lan=?";
      }
    };
  }

  @Override
  public void insert(final List<AudioPlaylist> playlist) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All items go in one transaction, and an exception rolls back the whole list.
      playlistInsertAdapter.insert(playlist);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll(final String lan) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = deleteByLanQuery.acquire();
    // The language is bound before the transaction opens. The release in finally returns the
    // statement for reuse even when the delete throws.
    stmt.bindString(1, lan);
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByLanQuery.release(stmt);
    }
  }
}
