/*
 * Room DAO for gallery_photos linked to a bird through bird_id: observeForBird streams one bird's
 * photos and emits again after table changes, deleteForBird removes all of that bird's rows, and
 * the rest act on one id or the whole table.
 */
package com.ixnorex.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixnorex.app.data.model.GalleryPhoto
import kotlinx.coroutines.flow.Flow

@Dao
interface GalleryDao {
    @Query("SELECT * FROM gallery_photos WHERE bird_id = :birdId")
    fun observeForBird(birdId: Long): Flow<List<GalleryPhoto>>

    @Query("SELECT * FROM gallery_photos")
    suspend fun getAllOnce(): List<GalleryPhoto>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(photo: GalleryPhoto): Long

    @Query("DELETE FROM gallery_photos WHERE bird_id = :birdId")
    suspend fun deleteForBird(birdId: Long)

    @Query("DELETE FROM gallery_photos WHERE id = :photoId")
    suspend fun deleteById(photoId: Long)

    @Query("DELETE FROM gallery_photos")
    suspend fun clearAll()
}
