/*
 * Defines the Room database file "book.db", holding recent-read, last-read and read-record tables
 * and handing out DAO objects. Callers reach it through the shared instance in the companion
 * object, then call a DAO accessor to run queries.
 */
package org.ElvaNor.book.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.book.data.BookmarkDao
import app.book.data.LabelDao
import app.book.data.LastReadDao
import app.book.data.NoteDao
import app.book.data.NoteLabelDao
import app.book.data.dao.ReadRecordDao
import app.book.data.dao.RecentReadDao
import app.view.util.getApp
import org.ElvaNor.book.entity.LastRead
import org.ElvaNor.book.entity.ReadRecord
import org.ElvaNor.book.entity.RecentRead

/**
 * Any change to these entities' columns needs a higher version and a migration, or Room fails when
 * opening the existing file.
 */
@Database(
	entities = [RecentRead::class, LastRead::class, ReadRecord::class],
	version = 1,
)
abstract class BookDatabase : RoomDatabase() {
	/**
	 * Room generates the bodies of these abstract accessors.
	 */
	abstract fun bookmarkDao(): BookmarkDao
	abstract fun readRecordDao(): ReadRecordDao
	abstract fun labelDao(): LabelDao
	abstract fun recentReadDao(): RecentReadDao
	abstract fun noteLabelDao(): NoteLabelDao
	abstract fun lastReadDao(): LastReadDao
	abstract fun noteDao(): NoteDao

	companion object {
		// Built once when the class is loaded; queries are allowed on the main thread.
		@JvmStatic
		val instance: BookDatabase = Room.databaseBuilder(
			getApp(),
			BookDatabase::class.java, "book.db"
		).allowMainThreadQueries().build()
	}
}
