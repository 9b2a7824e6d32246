package com.ixnorex.app.data.model

/**
 * Tied to a bird by birdId. The date is kept as an unparsed String.
 */
data class HistoryEntry(
    val id: Long = 0,
    val birdId: Long,
    val date: String,
    val items: List<String>,
)
