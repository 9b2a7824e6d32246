/*
 * Reads and writes the single app_settings row with id 0; get returns null before that row exists.
 */
package com.ixnorex.app.data.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.ixnorex.app.data.model.AppSettings

@Dao
interface SettingsDao {
    @Query("SELECT * FROM app_settings WHERE id = 0")
    suspend fun get(): AppSettings?

    @Upsert suspend fun upsert(settings: AppSettings)
}
