package com.ixnorex.app.ui.theme

import androidx.compose.ui.graphics.Color
import com.ixnorex.app.data.model.BirdStatus

/**
 * Palet warna aplikasi: krem hangat, cokelat tua untuk teks, hijau tua dan emas sebagai aksen.
 */
object KicauColors {
    val cream = Color(0xFFFFF8E7)
    val ink = Color(0xFF3E2723)
    val inkSoft = Color(0xFF795548)
    val deep = Color(0xFF2E5D3A)
    val gold = Color(0xFFC8961E)
    val goldSoft = Color(0xFFF2D27A)
    val line = Color(0xFFE6DAC3)
    val coral = Color(0xFFD9603F)
    val success = Color(0xFF3F9A4E)
    val butter = Color(0xFFFFE29A)
    val surface = Color(0xFFFFFDF7)
    val surfaceAlt = Color(0xFFF5EDDA)
    val doneRowBg = Color(0xFFE6F4E6)
    val unlockedAchievementBg = Color(0xFFFFF1CC)
    val lockedAchievementBg = Color(0xFFF0EAE1)
    val lockedIconBg = Color(0xFFD7CCC8)

    // Same pairing as BurungScreen: selesai hijau, perlu rawatan koral, mabung emas.
    fun statusColor(status: BirdStatus): Color = when (status) {
        BirdStatus.DONE -> success
        BirdStatus.PENDING -> coral
        BirdStatus.MOLTING -> gold
    }
}
