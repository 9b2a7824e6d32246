/*
 * Room DAO for history_entries: observeForBird streams one bird's entries sorted ascending by
 * weight_value, upsert replaces on key conflict and returns the row id, and deleteForBird removes
 * every entry for that bird.
 */
package com.ixnorex.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ixnorex.app.data.model.HistoryEntry
import kotlinx.coroutines.flow.Flow

@Dao
interface HistoryDao {
    @Query("SELECT * FROM history_entries WHERE bird_id = :birdId ORDER BY weight_value ASC")
    fun observeForBird(birdId: Long): Flow<List<HistoryEntry>>

    @Query("SELECT * FROM history_entries")
    suspend fun getAllOnce(): List<HistoryEntry>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entry: HistoryEntry): Long

    @Update
    suspend fun update(entry: HistoryEntry)

    @Query("DELETE FROM history_entries WHERE bird_id = :birdId")
    suspend fun deleteForBird(birdId: Long)

    @Query("DELETE FROM history_entries")
    suspend fun clearAll()
}
