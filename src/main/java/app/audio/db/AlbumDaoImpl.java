/*
 * Reads and writes Album rows through Room. Adapters and shared statements are built once in the
 * constructor and reused by the writes, while reads bind a pooled RoomSQLiteQuery and turn rows
 * into Album objects with the AlbumListLoader classes. Each category read comes in two forms: a
 * LiveData that reruns its loader whenever the Album table changes, and a blocking list. Both
 * forms hide rows whose deleteMark is not 0 and sort by orderNumber. Most removal is a soft flag:
 * updateMarks and applyAlbumUpdates set renewMark and deleteMark, getDeletedAlbums lists the
 * flagged rows, and only deleteAlbum removes a row.
 */
package app.audio.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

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
    // Binds the 11 columns in the order of the INSERT column list. Each nullable field becomes SQL
    // NULL, and renewMark and deleteMark are always bound as numbers. OR IGNORE keeps an existing
    // row on a key conflict, and insertAndReturnId then reports -1; insertAlbums depends on that
    // to fall back to an update.
    this.albumInsertAdapter =
        new EntityInsertionAdapter<Album>(database) {
          @Override
          public final void bind(final SupportSQLiteStatement stmt, final Album entity) {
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
            if (entity.getTitle() == null) {
              stmt.bindNull(3);
            } else {
              stmt.bindString(3, entity.getTitle());
            }
            if (entity.getOriginateFrom() == null) {
              stmt.bindNull(4);
            } else {
              stmt.bindString(4, entity.getOriginateFrom());
            }
            if (entity.getImageUrl() == null) {
              stmt.bindNull(5);
            } else {
              stmt.bindString(5, entity.getImageUrl());
            }
            if (entity.getCategory() == null) {
              stmt.bindNull(6);
            } else {
              stmt.bindString(6, entity.getCategory());
            }
            stmt.bindLong(7, entity.getRenewMark());
            stmt.bindLong(8, entity.getDeleteMark());
            if (entity.getOrderNumber() == null) {
              stmt.bindNull(9);
            } else {
              stmt.bindLong(9, entity.getOrderNumber());
            }
            if (entity.getLan() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, entity.getLan());
            }
            if (entity.getVersion() == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, entity.getVersion());
            }
          }

          @Override
          public final String createQuery() {
            return "INSERT OR IGNORE INTO `Album` (`rowId`,`id`,`title`,`originate_from`,`imageUrl`,`category`,`renewMark`,`deleteMark`,`orderNumber`,`lan`,`version`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
          }
        };
    // Uses the same bindings as the insert adapter. OR REPLACE removes any conflicting row and
    // writes the entity in full, so the stored marks and version are overwritten as well.
    this.albumReplaceAdapter =
        new EntityInsertionAdapter<Album>(database) {
          @Override
          public final void bind(final SupportSQLiteStatement stmt, final Album entity) {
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
            if (entity.getTitle() == null) {
              stmt.bindNull(3);
            } else {
              stmt.bindString(3, entity.getTitle());
            }
            if (entity.getOriginateFrom() == null) {
              stmt.bindNull(4);
            } else {
              stmt.bindString(4, entity.getOriginateFrom());
            }
            if (entity.getImageUrl() == null) {
              stmt.bindNull(5);
            } else {
              stmt.bindString(5, entity.getImageUrl());
            }
            if (entity.getCategory() == null) {
              stmt.bindNull(6);
            } else {
              stmt.bindString(6, entity.getCategory());
            }
            stmt.bindLong(7, entity.getRenewMark());
            stmt.bindLong(8, entity.getDeleteMark());
            if (entity.getOrderNumber() == null) {
              stmt.bindNull(9);
            } else {
              stmt.bindLong(9, entity.getOrderNumber());
            }
            if (entity.getLan() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, entity.getLan());
            }
            if (entity.getVersion() == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, entity.getVersion());
            }
          }

          @Override
          public final String createQuery() {
            return "INSERT OR REPLACE INTO `Album` (`rowId`,`id`,`title`,`originate_from`,`imageUrl`,`category`,`renewMark`,`deleteMark`,`orderNumber`,`lan`,`version`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
          }
        };

    // Only rowId is bound, so the row is matched by that key alone and the entity's other fields
    // play no part.
    this.albumDeleteAdapter =
        new EntityDeletionOrUpdateAdapter<Album>(database) {
          @Override
          public final void bind(final SupportSQLiteStatement stmt, final Album entity) {
            if (entity.getRowId() == null) {
              stmt.bindNull(1);
            } else {
              stmt.bindString(1, entity.getRowId());
            }
          }

          @Override
          public final String createQuery() {
            return "DELETE FROM `Album` WHERE `rowId` = ?";
          }
        };

    // Created but never stored.
    new AtomicBoolean(false);

    // Has nine placeholders. The first eight are the new values in the order rowId, id, title,
    // imageUrl, originate_from, category, orderNumber, lan, and the ninth is the rowId of the row
    // to change. renewMark, deleteMark and version are left as stored.
    this.updateAlbumQuery =
        new androidx.room.SharedSQLiteStatement(database) {
          @Override
          public final String createQuery() {
            return "update Album set `rowId`=?,'id'=?,title=?,imageUrl=?,'originate_from'=?,category=?,'orderNumber'=?,lan=? where `rowId`=?";
          }
        };

    this.updateTitleQuery =
        new androidx.room.SharedSQLiteStatement(database) {
          @Override
          public final String createQuery() {
            return "update Album set title=? where rowId=?";
          }
        };

    this.updateOriginateFromQuery =
        new androidx.room.SharedSQLiteStatement(database) {
          @Override
          public final String createQuery() {
            return "update Album set originate_from=? where rowId=?";
          }
        };

    this.clearRenewMarkQuery =
        new androidx.room.SharedSQLiteStatement(database) {
          @Override
          public final String createQuery() {
            return "update Album set renewMark = 0 where rowId =?";
          }
        };

    // Placeholders are renewMark, deleteMark, then rowId; updateMarks binds them in that order.
    this.updateMarksQuery =
        new androidx.room.SharedSQLiteStatement(database) {
          @Override
          public final String createQuery() {
            return "update Album set renewMark = ?, deleteMark = ? where `rowId` = ?";
          }
        };

    this.updateVersionQuery =
        new androidx.room.SharedSQLiteStatement(database) {
          @Override
          public final String createQuery() {
            return "update Album set version = ? where `rowId` = ?";
          }
        };
  }

  @Override
  public final void updateMarks(String rowId, int renewMark, int deleteMark) {
    // Acquires the shared statement, binds it and runs it in a transaction. The release in finally
    // gives the statement back for reuse even when the update throws. A null rowId binds NULL, and
    // because NULL = NULL is not true in SQL, no row changes.
    database.assertNotSuspendingTransaction();
    SupportSQLiteStatement stmt = this.updateMarksQuery.acquire();
    stmt.bindLong(1, renewMark);
    stmt.bindLong(2, deleteMark);
    if (rowId == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, rowId);
    }

    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      androidx.room.SharedSQLiteStatement query = this.updateMarksQuery;
      query.release(stmt);
    }
  }

  // ---- queries and writes the callers need beyond the one above ----

  private static RoomSQLiteQuery acquire(final String sql, final Object... args) {
    // Takes a pooled query sized to the argument count and binds each argument as text through
    // toString, with null bound as SQL NULL. The caller then owns the query, and it must be
    // released exactly once.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        query.bindNull(i + 1);
      } else {
        query.bindString(i + 1, args[i].toString());
      }
    }
    return query;
  }

  private List<Album> queryAlbums(final RoomSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    // Runs the loader once on the calling thread. Unchecked exceptions pass through unchanged,
    // while checked ones from call() are wrapped in IllegalStateException so callers need no
    // throws clause.
    try {
      // The loader releases the query when it is finalized; releasing it here too would put it
      // in Room's pool twice, and a live query could then run another query's SQL.
      return new AlbumListLoaderOne(this, query).call();
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Shared by all eight category reads: the first argument picks the category and the second the
   * language.
   */
  private static final String CATEGORY_QUERY =
      "select * from Album where category = ? and lan = ? and deleteMark = 0 order by orderNumber";

  private void execute(final androidx.room.SharedSQLiteStatement statement, final Object... args) {
    // Binds args by position with SimpleSQLiteQuery.bind, so callers must pass them in placeholder
    // order. A String binds as text, an Integer such as orderNumber binds as a number, and null
    // binds as NULL.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = statement.acquire();
    SimpleSQLiteQuery.bind(stmt, args);
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      statement.release(stmt);
    }
  }

  @Override
  public LiveData<List<Album>> getHymns(final String lan) {
    // The LiveData reruns this loader each time Room reports a change to the Album table, and
    // false means the read is not wrapped in a transaction. The loader keeps the bound query for
    // as long as it lives, which is why the query is not released here.
    return database.getInvalidationTracker().createLiveData(new String[] {"Album"}, false,
        new AlbumListLoaderOne(this, acquire(CATEGORY_QUERY, "hymns", lan)));
  }

  @Override
  public LiveData<List<Album>> getHymnAlbums(final String lan) {
    return database.getInvalidationTracker().createLiveData(new String[] {"Album"}, false,
        new AlbumListLoaderTwo(this, acquire(CATEGORY_QUERY, "hymnAlbum", lan)));
  }

  @Override
  public LiveData<List<Album>> getDailyGodWordAlbums(final String lan) {
    return database.getInvalidationTracker().createLiveData(new String[] {"Album"}, false,
        new AlbumListLoaderThree(this, acquire(CATEGORY_QUERY, "dailyGodWord", lan)));
  }

  @Override
  public LiveData<List<Album>> getReadingAlbums(final String lan) {
    return database.getInvalidationTracker().createLiveData(new String[] {"Album"}, false,
        new AlbumListLoaderFour(this, acquire(CATEGORY_QUERY, "reading", lan)));
  }

  @Override
  public List<Album> loadAlbumsOfHymns(final String lan) {
    // Blocking form of getHymns with the same filter and order; returns an empty list when nothing
    // matches.
    return queryAlbums(acquire(CATEGORY_QUERY, "hymns", lan));
  }

  @Override
  public List<Album> loadAlbumsOfHymnAlbum(final String lan) {
    return queryAlbums(acquire(CATEGORY_QUERY, "hymnAlbum", lan));
  }

  @Override
  public List<Album> loadAlbumsOfDailyGodWord(final String lan) {
    return queryAlbums(acquire(CATEGORY_QUERY, "dailyGodWord", lan));
  }

  @Override
  public List<Album> loadAlbumsOfReading(final String lan) {
    return queryAlbums(acquire(CATEGORY_QUERY, "reading", lan));
  }

  @Override
  public Album load(final String rowId) {
    // Returns the first row found, or null when no row has this rowId; a null rowId binds NULL and
    // so also yields null.
    final List<Album> list = queryAlbums(acquire("select * from Album where rowId = ?", rowId));
    return list.isEmpty() ? null : list.get(0);
  }

  @Override
  public String getAlbumTitle(final String rowId) {
    // Loads the whole row to read one column. The result is null when the row is missing;
    // otherwise it is the stored title, which may itself be null.
    final Album album = load(rowId);
    return album == null ? null : album.getTitle();
  }

  @Override
  public int getAlbumCount(final String lan) {
    // Counts every row of the language, including flagged rows that the category queries hide.
    // count(*) always yields one row, so the 0 fallback covers only an empty cursor. The query is
    // released in finally here because no loader holds it.
    final RoomSQLiteQuery query = acquire("select count(*) from Album where lan = ?", lan);
    database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, query, false, null);
    try {
      return cursor.moveToFirst() ? cursor.getInt(0) : 0;
    } finally {
      cursor.close();
      query.release();
    }
  }

  @Override
  public List<Album> getDeletedAlbums(final String lan) {
    // Lists only rows whose deleteMark is exactly 1, such as those flagged by updateMarks(rowId,
    // 0, 1). The SQL sets no order.
    return queryAlbums(acquire("select * from Album where deleteMark = 1 and lan = ?", lan));
  }

  @Override
  public long insertAlbum(final Album album) {
    // Returns the new row's SQLite row id, or -1 when OR IGNORE skipped the row because its key
    // already exists.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final long rowId = albumInsertAdapter.insertAndReturnId(album);
      database.setTransactionSuccessful();
      return rowId;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertAlbums(final List<Album> albums) {
    // A null list does nothing, and an empty list opens and commits an empty transaction.
    if (albums == null) return;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      for (final Album album : albums) {
        // A result below 1 means the insert was ignored. The existing row is then updated in place
        // from the same entity inside this outer transaction, with a null orderNumber stored as 0;
        // that update keeps the stored renewMark, deleteMark and version.
        if (albumInsertAdapter.insertAndReturnId(album) < 1) {
          updateAlbum(album.getRowId(), album.getId(), album.getTitle(), album.getOriginateFrom(), album.getImageUrl(),
              album.getCategory(), album.getOrderNumber() == null ? 0 : album.getOrderNumber(), album.getLan());
        }
      }
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateAlbumAll(final List<Album> albums) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Writes every album with OR REPLACE in one transaction. If one write throws,
      // setTransactionSuccessful is skipped and none of the list is kept.
      albumReplaceAdapter.insert(albums);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateAlbum(String rowId, String id, String title, String originateFrom, String imageUrl,
      String category, int orderNumber, String lan) {
    // imageUrl is passed before originateFrom to match the statement's placeholder order. rowId is
    // passed twice, first as the new key and last to find the row, so passing the same value keeps
    // the key. No error is raised when no row matches.
    execute(updateAlbumQuery, rowId, id, title, imageUrl, originateFrom, category, orderNumber, lan, rowId);
  }

  /** Applies the server's update types: "1" renew, "3" delete, "5" new title or origin. */
  @Override
  public void applyAlbumUpdates(final List<Album> albums) {
    // Each change runs in its own transaction, so a failure part way through leaves the earlier
    // changes committed. Type 1 sets renewMark 1 and deleteMark 0, type 3 sets renewMark 0 and
    // deleteMark 1, and any other type is ignored. Type 5 expects a non-null title and origin, and
    // it writes only the non-empty ones, so an empty string keeps the stored value.
    for (final Album album : albums) {
      if ("1".equals(album.getUpdateType())) {
        updateMarks(album.getRowId(), 1, 0);
      } else if ("3".equals(album.getUpdateType())) {
        updateMarks(album.getRowId(), 0, 1);
      } else if ("5".equals(album.getUpdateType())) {
        if (album.getTitle().length() > 0) updateTitle(album.getRowId(), album.getTitle());
        if (album.getOriginateFrom().length() > 0) updateOriginateFrom(album.getRowId(), album.getOriginateFrom());
      }
    }
  }

  @Override
  public void updateTitle(final String rowId, final String title) {
    // Arguments go value first, then rowId, matching the placeholders of updateTitleQuery;
    // updateOriginateFrom and updateVersion follow the same order.
    execute(updateTitleQuery, title, rowId);
  }

  @Override
  public void updateOriginateFrom(final String rowId, final String originateFrom) {
    execute(updateOriginateFromQuery, originateFrom, rowId);
  }

  @Override
  public void updateVersion(final String rowId, final String version) {
    execute(updateVersionQuery, version, rowId);
  }

  @Override
  public void deleteAlbum(final Album album) {
    // Removes the row entirely rather than flagging it as updateMarks does, matching by rowId
    // alone.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      albumDeleteAdapter.handle(album);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
