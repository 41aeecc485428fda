/*
 * Gives the process one lazily built helper over the search history database; the keyword and time
 * table is made when the database file is first opened.
 */
package lib.search.history

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.view.util.getApp

/**
 * The database of past search keywords (table search_history), one per process.
 */
class SearchHistoryDbHelper private constructor() : SQLiteOpenHelper(getApp(), "search_history.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT NOT NULL, time INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        /**
         * lazy builds the helper once, under a lock, on the first getInstance call.
         */
        private val shared by lazy { SearchHistoryDbHelper() }

        @JvmStatic
        fun getInstance(): SearchHistoryDbHelper = shared
    }
}
