/*
 * Room DAO for agenda_tasks: observeAll emits the whole table again after each change, while
 * getAllOnce reads it once; upsert replaces a row whose key already exists and returns its row id.
 */
package com.ixnorex.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ixnorex.app.data.model.AgendaTask
import kotlinx.coroutines.flow.Flow

@Dao
interface AgendaDao {
    @Query("SELECT * FROM agenda_tasks")
    fun observeAll(): Flow<List<AgendaTask>>

    @Query("SELECT * FROM agenda_tasks")
    suspend fun getAllOnce(): List<AgendaTask>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(task: AgendaTask): Long

    @Update
    suspend fun update(task: AgendaTask)

    @Query("DELETE FROM agenda_tasks WHERE id = :taskId")
    suspend fun deleteById(taskId: Long)

    @Query("DELETE FROM agenda_tasks")
    suspend fun clearAll()
}
