/*
 * Room entity for a history_entries row: a date string and item strings recorded against the bird
 * id in bird_id.
 */
package com.ixnorex.app.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room cannot store a List column by itself, so items depends on a type converter.
 */
@Entity(tableName = "history_entries")
data class HistoryEntry(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "bird_id") val birdId: Long,
    val date: String,
    val items: List<String>,
    /** Sort key of HistoryDao.observeForBird (ascending). */
    @ColumnInfo(name = "weight_value") val weightValue: Long = 0,
)
