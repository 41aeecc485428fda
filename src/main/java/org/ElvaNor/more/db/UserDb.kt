/*
 * Room database stored as user.db that exposes four DAOs, with getDatabase building one shared
 * instance on the first call and returning it on every call after.
 */
package org.ElvaNor.more.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.dao.AllowSyncRepository
import app.data.dao.MessageDao
import app.data.dao.UsageRepository
import app.data.dao.UserDao

abstract class UserDb : RoomDatabase() {

    abstract fun getDataUsageDao(): UsageRepository

    abstract fun getCacheDao(): AllowSyncRepository

    abstract fun getDeviceDao(): UserDao

    abstract fun getUserMessageDao(): MessageDao

    companion object {
        private var instance: UserDb? = null

        private val lock = Any()

        fun getDatabase(context: Context): UserDb {
            // Both the null check and the assignment run under the lock, so concurrent first calls
            // build only one database.
            synchronized(lock) {
                if (instance == null) {
                    // Using applicationContext keeps the long-lived singleton from holding on to
                    // an Activity.
                    val builder = Room.databaseBuilder(context.applicationContext, UserDb::class.java, "user.db")
                    // Lets DAO calls, such as those made from DataUsageRepository, run on the main
                    // thread without Room's thread check throwing.
                    builder.allowMainThreadQueries()
                    instance = builder.build()
                }
                return instance!!
            }
        }
    }
}
