/*
 * Serializable top-level backup record bundling birds, tasks, gallery photos and history with a
 * format version.
 */
package com.ixnorex.app.data.model

import kotlinx.serialization.Serializable

/**
 * Decoding fills version with 1 when absent; every other field is required.
 */
@Serializable
data class BackupPayload(
    val version: Int = 1,
    val exportedAt: String,
    val birds: List<BackupBird>,
    val tasks: List<BackupTask>,
    val gallery: List<BackupGalleryPhoto>,
    val history: List<BackupHistoryEntry>
)
