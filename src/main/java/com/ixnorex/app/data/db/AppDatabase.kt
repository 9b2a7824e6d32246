/*
 * Declares the Room database over five entity tables, with Converters for list columns, and hands
 * out one shared instance through get, whose builder drops and recreates all tables when a version
 * change has no migration and registers SeedCallback.
 */
package com.ixnorex.app.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.data.model.GalleryPhoto
import com.ixnorex.app.data.model.HistoryEntry
import com.ixnorex.app.data.model.AppSettings

@Database(
    entities = [
        Bird::class,
        GalleryPhoto::class,
        AgendaTask::class,
        HistoryEntry::class,
        AppSettings::class
    ],
    version = 3,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun birdDao(): BirdDao
    abstract fun galleryDao(): GalleryDao
    abstract fun agendaDao(): AgendaDao
    abstract fun historyDao(): HistoryDao
    abstract fun settingsDao(): SettingsDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is built, and
         * the second check inside synchronized stops two threads from both building it; the
         * application context keeps no Activity alive.
         */
        fun get(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "kicau-tracker.db"
                )
                    .fallbackToDestructiveMigration()
                    .addCallback(SeedCallback(context))
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
