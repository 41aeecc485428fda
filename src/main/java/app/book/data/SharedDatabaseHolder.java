/*
 * Holds the RoomDatabase it is given in a public final field and implements LabelTaskMarker.
 */
package app.book.data;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SharedDatabaseHolder implements LabelTaskMarker {

    public final RoomDatabase database;

    public SharedDatabaseHolder(RoomDatabase database) {
        this.database = database;
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }
}
