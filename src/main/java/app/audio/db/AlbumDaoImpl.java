package app.audio.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

import org.ElvaNor.arch.api.entity.Album;

/** Room-backed access to {@link Album} rows in the app's database. */
public final class AlbumDaoImpl implements DownloadCallback {

  /** The app's local database. */
  public final RoomDatabase database;

  /** Inserts new content into the database. */
  public final EntityInsertionAdapter<Album> albumInsertAdapter;

  /** Replaces content in the database. */
  public final EntityInsertionAdapter<Album> albumReplaceAdapter;

  /** Removes content from the database. */
  public final EntityDeletionOrUpdateAdapter<Album> albumDeleteAdapter;

  /** Updates all editable columns of an album. */
  public final androidx.room.SharedSQLiteStatement updateAlbumQuery;

  /** Updates the title of an album. */
  public final androidx.room.SharedSQLiteStatement updateTitleQuery;

  /** Updates the origin of an album. */
  public final androidx.room.SharedSQLiteStatement updateOriginateFromQuery;

  /** Resets the renew mark of an album. */
  public final androidx.room.SharedSQLiteStatement clearRenewMarkQuery;

  /** Sets the renew and delete marks of an album. */
  public final androidx.room.SharedSQLiteStatement updateMarksQuery;

  /** Updates the version of an album. */
  public final androidx.room.SharedSQLiteStatement updateVersionQuery;

  /** Creates a new AlbumDaoImpl. */
  public AlbumDaoImpl(final RoomDatabase database) {
    this.database = database;
    // Binder positions 1 to 11 follow the column list in the SQL below, so reordering either side
    // moves values into the wrong columns. renewMark and deleteMark are bound without a null
    // check; every other field may be null.
    this.albumInsertAdapter =
        new EntityInsertionAdapter<Album>(database) {
          @Override
          public final void d(final SupportSQLiteStatement stmt, final Album entity) {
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
            if (entity.getTitle() == null) {
              stmt.L(3);
            } else {
              stmt.i(3, entity.getTitle());
            }
            if (entity.getOriginateFrom() == null) {
              stmt.L(4);
            } else {
              stmt.i(4, entity.getOriginateFrom());
            }
            if (entity.getImageUrl() == null) {
              stmt.L(5);
            } else {
              stmt.i(5, entity.getImageUrl());
            }
            if (entity.getCategory() == null) {
              stmt.L(6);
            } else {
              stmt.i(6, entity.getCategory());
            }
            stmt.y(7, entity.getRenewMark());
            stmt.y(8, entity.getDeleteMark());
            if (entity.getOrderNumber() == null) {
              stmt.L(9);
            } else {
              stmt.y(9, entity.getOrderNumber());
            }
            if (entity.getLan() == null) {
              stmt.L(10);
            } else {
              stmt.i(10, entity.getLan());
            }
            if (entity.getVersion() == null) {
              stmt.L(11);
            } else {
              stmt.i(11, entity.getVersion());
            }
          }

          @Override
          public final String b() {
            // OR IGNORE keeps the existing row when a key clashes, so an insert never overwrites
            // stored marks or version.
            return "INSERT OR IGNORE INTO `Album` (`rowId`,`id`,`title`,`originate_from`,`imageUrl`,`category`,`renewMark`,`deleteMark`,`orderNumber`,`lan`,`version`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
          }
        };
    // Binds exactly like the insert adapter above and must stay in step with it. Only the conflict
    // clause differs: on a key clash the old row is replaced by the new one.
    this.albumReplaceAdapter =
        new EntityInsertionAdapter<Album>(database) {
          @Override
          public final void d(final SupportSQLiteStatement stmt, final Album entity) {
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
            if (entity.getTitle() == null) {
              stmt.L(3);
            } else {
              stmt.i(3, entity.getTitle());
            }
            if (entity.getOriginateFrom() == null) {
              stmt.L(4);
            } else {
              stmt.i(4, entity.getOriginateFrom());
            }
            if (entity.getImageUrl() == null) {
              stmt.L(5);
            } else {
              stmt.i(5, entity.getImageUrl());
            }
            if (entity.getCategory() == null) {
              stmt.L(6);
            } else {
              stmt.i(6, entity.getCategory());
            }
            stmt.y(7, entity.getRenewMark());
            stmt.y(8, entity.getDeleteMark());
            if (entity.getOrderNumber() == null) {
              stmt.L(9);
            } else {
              stmt.y(9, entity.getOrderNumber());
            }
            if (entity.getLan() == null) {
              stmt.L(10);
            } else {
              stmt.i(10, entity.getLan());
            }
            if (entity.getVersion() == null) {
              stmt.L(11);
            } else {
              stmt.i(11, entity.getVersion());
            }
          }

          @Override
          public final String b() {
            return "INSERT OR REPLACE INTO `Album` (`rowId`,`id`,`title`,`originate_from`,`imageUrl`,`category`,`renewMark`,`deleteMark`,`orderNumber`,`lan`,`version`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
          }
        };

    // Only rowId is bound, so the delete matches on that column alone. A row whose rowId is NULL
    // is never matched, since NULL = NULL is not true in SQL.
    this.albumDeleteAdapter =
        new EntityDeletionOrUpdateAdapter<Album>(database) {
          @Override
          public final void d(final SupportSQLiteStatement stmt, final Album entity) {
            if (entity.getRowId() == null) {
              stmt.L(1);
            } else {
              stmt.i(1, entity.getRowId());
            }
          }

          @Override
          public final String b() {
            return "DELETE FROM `Album` WHERE `rowId` = ?";
          }
        };

    // Created but never stored.
    new AtomicBoolean(false);

    // Nine parameters, in a different order from the insert adapters: imageUrl comes before
    // originate_from. Position 9 is the rowId in the WHERE clause, so the row can get a new rowId
    // in the same statement. renewMark, deleteMark and version are left untouched.
    this.updateAlbumQuery =
        new androidx.room.SharedSQLiteStatement(database) {
          @Override
          public final String b() {
            return "update Album set `rowId`=?,'id'=?,title=?,imageUrl=?,'originate_from'=?,category=?,'orderNumber'=?,lan=? where `rowId`=?";
          }
        };

    this.updateTitleQuery =
        new androidx.room.SharedSQLiteStatement(database) {
          @Override
          public final String b() {
            return "update Album set title=? where rowId=?";
          }
        };

    this.updateOriginateFromQuery =
        new androidx.room.SharedSQLiteStatement(database) {
          @Override
          public final String b() {
            return "update Album set originate_from=? where rowId=?";
          }
        };

    // Takes one parameter, the rowId; the mark is always set to 0 rather than to a bound value.
    this.clearRenewMarkQuery =
        new androidx.room.SharedSQLiteStatement(database) {
          @Override
          public final String b() {
            return "update Album set renewMark = 0 where rowId =?";
          }
        };

    // Parameter order is renew mark, delete mark, then rowId, which updateMarks must follow.
    this.updateMarksQuery =
        new androidx.room.SharedSQLiteStatement(database) {
          @Override
          public final String b() {
            return "update Album set renewMark = ?, deleteMark = ? where `rowId` = ?";
          }
        };

    this.updateVersionQuery =
        new androidx.room.SharedSQLiteStatement(database) {
          @Override
          public final String b() {
            return "update Album set version = ? where `rowId` = ?";
          }
        };
  }

  /**
   * Sets both marks of one album in a single statement. Exceptions from executing it propagate
   * after the finally block runs.
   */
  @Override
  public final void updateMarks(String rowId, int renewMark, int deleteMark) {
    database.b();
    SupportSQLiteStatement stmt = this.updateMarksQuery.acquire();
    // Positions 1 and 2 take the marks and position 3 the WHERE rowId, matching the SQL of
    // updateMarksQuery.
    stmt.y(1, renewMark);
    stmt.y(2, deleteMark);
    if (rowId == null) {
      stmt.L(3);
    } else {
      stmt.i(3, rowId);
    }

    database.c();
    // The finally block runs whether or not the statement throws, so the steps in it happen on
    // every exit.
    try {
      stmt.k();
      database.n();
    } finally {
      database.h();
      androidx.room.SharedSQLiteStatement query = this.updateMarksQuery;
      if (stmt == query.c) {
        query.a.set(false);
      }
    }
  }
}
