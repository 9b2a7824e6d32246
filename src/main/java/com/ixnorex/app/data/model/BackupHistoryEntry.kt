/*
 * Serializable record of one dated history entry for a bird, holding its list of item strings.
 */
package com.ixnorex.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class BackupHistoryEntry(
    val id: Long,
    val birdId: Long,
    val date: String,
    val items: List<String>
)
