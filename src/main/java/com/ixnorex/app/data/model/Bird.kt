package com.ixnorex.app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * When molting is true, getBirdStatus reports MOLTING whatever the tasks say. price and notes stay
 * null until recorded.
 */
@Entity(tableName = "birds")
data class Bird(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val species: String,
    val tint: Int,
    /** Path to the bird's photo; null = no photo set. */
    val imagePath: String? = null,
    val molting: Boolean = false,
    val moltDay: Int = 1,
    val streak: Int = 0,
    val since: String,
    /** Harga dalam rupiah (Rp). null = belum dicatat. */
    val price: Long? = null,
    /** Catatan bebas, contoh: "Jinak dari kecil". */
    val notes: String? = null,
    /** Kunci pencapaian yang sudah pernah terbuka untuk burung ini. */
    val unlockedAchievements: List<AchievementKey> = emptyList(),
)
