package com.ixnorex.app.data.model

import kotlinx.serialization.Serializable

/** Bird entry as stored in a backup. */
@Serializable
data class BackupBird(
    val id: Long,
    val name: String,
    val species: String,
    val tint: Int,
    val imagePath: String? = null,
    val molting: Boolean,
    val moltDay: Int,
    val streak: Int,
    val since: String,
    val price: Long?,
    val notes: String? = null,
    val unlockedAchievements: List<String>,
)
