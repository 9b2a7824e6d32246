/*
 * Room entity for a gallery_photos row that holds a bird's id in bird_id, a tint, and an optional
 * image path.
 */
package com.ixnorex.app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "gallery_photos")
data class GalleryPhoto(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "bird_id") val birdId: Long,
    val tint: Int,
    val imagePath: String? = null,
)
