/*
 * Serializable value for one backup task, holding display labels, optional bird ids, completer ids
 * and an optional reminder time.
 */
package com.ixnorex.app.data.model

import kotlinx.serialization.Serializable

/**
 * Reminder fields have defaults, so decoding accepts input that omits them.
 */
@Serializable
data class BackupTask(
    val id: Long,
    val title: String,
    val timeLabel: String,
    val iconName: String,
    val frequency: String,
    val birdIds: List<Long>?,
    val doneBy: List<Long>,
    val reminderEnabled: Boolean = false,
    val reminderHour: Int? = null,
    val reminderMinute: Int? = null,
)
