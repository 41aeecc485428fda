/*
 * Defines the Room database Audio.db, which holds themes, tracks, playlists, albums and album
 * images. It hands out one process-wide instance, built lazily through getInstance. The builder
 * registers the version 1 to 2 migration and an open callback that seeds a default theme whenever
 * the theme table is empty.
 */
package org.ElvaNor.audio.AudioRoom

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.audio.db.AlbumDao
import app.audio.db.AudioDao
import app.audio.db.AudioPlaylistDao
import app.audio.db.AudioRecordDao
import app.audio.db.AudioThemeDao
import app.audio.db.AudioTrackDao
import com.blankj.utilcode.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.arch.api.entity.AudioPlaylist
import org.ElvaNor.arch.api.entity.AlbumImage
import org.ElvaNor.arch.api.entity.AudioTheme
import org.ElvaNor.arch.api.entity.Track

@Database(
    version = 2,
    entities = [AudioTheme::class, Track::class, AudioPlaylist::class, Album::class, AlbumImage::class],
    exportSchema = false
)
abstract class AudioDataBase : RoomDatabase() {
    abstract fun getAlbumDao(): AlbumDao
    abstract fun getAudioTrackDao(): AudioTrackDao
    abstract fun getAudioPlaylistDao(): AudioPlaylistDao
    abstract fun getAudioThemeDao(): AudioThemeDao
    abstract fun getAudioRecordDao(): AudioRecordDao
    abstract fun getAudioDao(): AudioDao

    companion object {
        /**
         * Volatile makes an instance built on one thread visible to the unlocked first read in
         * getInstance.
         */
        @Volatile
        private var INSTANCE: AudioDataBase? = null

        /**
         * Upgrading from version 1 deletes every playlist row, so playlists are not kept; the NOT
         * NULL column needs its default for ALTER TABLE to succeed.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DELETE FROM AudioPlaylist")
                db.execSQL("ALTER TABLE AudioPlaylist ADD COLUMN 'lan' TEXT NOT NULL DEFAULT ''")
            }
        }

        // Seeds a default theme the first time the database is opened
        private val openCallback = object : Callback() {
            // This runs on every open, not only the first; it counts and inserts on Dispatchers.IO
            // through getInstance.
            override fun onOpen(db: SupportSQLiteDatabase) {
                CoroutineScope(Dispatchers.IO).launch {
                    val size: Int = getInstance().getAudioThemeDao().getThemeCount()

                    if (size == 0) {
                        val audioTheme = AudioTheme()
                        audioTheme.id = 0
                        audioTheme.type = 0
                        audioTheme.colorStart = "#00B4C3"
                        audioTheme.colorEnd = "#071D91"
                        audioTheme.orderNumber = 0
                        audioTheme.selected = 1
                        audioTheme.deleteMark = 0
                        getInstance().getAudioThemeDao().insertTheme(audioTheme)
                    }
                }
            }
        }


        fun getInstance(): AudioDataBase {
            // With double-checked locking, the second read inside synchronized stops two threads
            // that both saw null from building two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: return buildDatabase(Utils.getApp()).also {
                    INSTANCE = it
                }
            }
        }

        /**
         * The application context keeps no Activity alive; allowMainThreadQueries stops Room from
         * throwing on UI-thread queries.
         */
        private fun buildDatabase(context: Context): AudioDataBase {
            return Room.databaseBuilder(
                context.applicationContext,
                AudioDataBase::class.java,
                "Audio.db"
            )
                .addMigrations(MIGRATION_1_2)
                .addCallback(openCallback)
                .allowMainThreadQueries()
                .build()
        }
    }
}
