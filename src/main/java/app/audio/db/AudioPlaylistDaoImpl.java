package app.audio.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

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
    // OR REPLACE overwrites an existing row on a key clash. orderNumber is bound without a null
    // check; row_id and lan may be null.
    this.playlistInsertAdapter =
        new EntityInsertionAdapter<AudioPlaylist>(database) {
          @Override
          public final void d(final SupportSQLiteStatement stmt, final AudioPlaylist entity) {
            if (entity.getRowId() == null) {
              stmt.L(1);
            } else {
              stmt.i(1, entity.getRowId());
            }
            stmt.y(2, entity.getOrderNumber());
            if (entity.getLan() == null) {
              stmt.L(3);
            } else {
              stmt.i(3, entity.getLan());
            }
          }

          @Override
          public final String b() {
            return "INSERT OR REPLACE INTO `AudioPlaylist` (`row_id`,`orderNumber`,`lan`) VALUES (?,?,?)";
          }
        };

    // Removes every playlist row for one lan value. Rows whose lan is NULL are never matched,
    // since NULL = NULL is not true in SQL.
    this.deleteByLanQuery = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public final String b() {
        return "DELETE FROM AudioPlaylist where lan=?";
      }
    };
  }
}
