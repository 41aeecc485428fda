package org.ElvaNor.book.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.book.data.BookmarkDao
import app.book.data.ContentListener
import app.book.data.LabelDao
import app.book.data.LabelTaskMarker
import app.book.data.NoteTaskMarker
import app.book.data.ReaderListener
import app.book.data.ReaderMarker
import app.view.util.getApp
import org.ElvaNor.book.entity.LastRead
import org.ElvaNor.book.entity.ReadRecord
import org.ElvaNor.book.entity.RecentRead

/**
 * Changing any listed entity's columns needs a higher version and a migration, or Room fails when
 * opening book.db.
 */
@Database(
	entities = [RecentRead::class, LastRead::class, ReadRecord::class],
	version = 1,
)
/**
 * Room generates the subclass and the DAO instances returned by these getters.
 */
abstract class BookDatabase : RoomDatabase() {
	abstract fun bookDao(): BookmarkDao
	abstract fun contentListener(): ContentListener
	abstract fun labelDao(): LabelDao
	abstract fun labelTaskMarker(): LabelTaskMarker
	abstract fun noteTaskMarker(): NoteTaskMarker
	abstract fun readerListener(): ReaderListener
	abstract fun readerMarker(): ReaderMarker

	companion object {
		// Built once when the class is loaded; queries are allowed on the main thread.
		val database: BookDatabase = Room.databaseBuilder(
			getApp(),
			BookDatabase::class.java, "book.db"
		).allowMainThreadQueries().build()
	}
}
