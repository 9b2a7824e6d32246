/*
 * Room DAO for the birds table; upsert replaces on key conflict and returns the row id, delete
 * matches the passed entity by primary key while deleteById needs only the id, and clearAll
 * empties the table.
 */
package com.ixnorex.app.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ixnorex.app.data.model.Bird
import kotlinx.coroutines.flow.Flow

@Dao
interface BirdDao {
    @Query("SELECT * FROM birds")
    fun observeAll(): Flow<List<Bird>>

    @Query("SELECT * FROM birds")
    suspend fun getAllOnce(): List<Bird>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(bird: Bird): Long

    @Update
    suspend fun update(bird: Bird)

    @Delete
    suspend fun delete(bird: Bird)

    @Query("DELETE FROM birds WHERE id = :birdId")
    suspend fun deleteById(birdId: Long)

    @Query("DELETE FROM birds")
    suspend fun clearAll()
}
