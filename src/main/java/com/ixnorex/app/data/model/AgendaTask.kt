/*
 * Room row for one agenda task: an id of 0 lets Room generate a key on insert, and the List<Long>
 * columns need a type converter to be stored.
 */
package com.ixnorex.app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "agenda_tasks")
data class AgendaTask(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val timeLabel: String,
    val iconName: String,
    val frequency: String,
    val birdIds: List<Long>?,
    val doneBy: List<Long> = emptyList(),
    val reminderEnabled: Boolean = false,
    val reminderHour: Int? = null,
    val reminderMinute: Int? = null
)
