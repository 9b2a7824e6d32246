package com.ixnorex.app.data.model

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CleaningServices
import androidx.compose.material.icons.filled.ContentCut
import androidx.compose.material.icons.filled.Grain
import androidx.compose.material.icons.filled.HealthAndSafety
import androidx.compose.material.icons.filled.LocalHospital
import androidx.compose.material.icons.filled.MonitorWeight
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Mapping nama-ikon (String) -> ImageVector compose.
 */
object IconMapping {

    // Nama konstanta ikon.
    const val SUNRISE = "Sunrise"     // pengembunan
    /**
     * resolve matches these string values case-sensitively, not the constant names; changing a
     * value makes strings holding the old one show the bell.
     */
    const val DROPLETS = "Droplets"   // mandi
    const val SUN = "Sun"             // jemur
    const val BUG = "Bug"             // ef (pakan hidup)
    const val FOOD = "Food"           // pakan
    const val CLEAN = "Clean"         // bersih
    const val HEALTH = "Health"       // cek kondisi
    const val WEIGHT = "Weight"       // timbang
    const val TRIM = "Trim"           // kuku/paruh
    const val VET = "Vet"             // dokter hewan
    const val BELL = "Bell"           // pengingat umum

    /** Daftar pilihan ikon untuk UI picker (nama teknis -> label manusia). */
    val SELECTABLE: List<Pair<String, String>> = listOf(
        SUNRISE to "Pengembunan",
        DROPLETS to "Mandi",
        SUN to "Jemur",
        BUG to "EF/Pakan hidup",
        FOOD to "Pakan",
        CLEAN to "Bersih",
        HEALTH to "Cek kondisi",
        WEIGHT to "Berat badan",
        TRIM to "Potong kuku/paruh",
        VET to "Dokter hewan",
        BELL to "Umum/lainnya"
    )

    /** Resolve nama string -> ImageVector. Kalau nama tidak dikenal, dapat ikon Bel sebagai default. */
    fun resolve(name: String): ImageVector = when (name) {
        // Sunrise and Sun both map to the same sun icon, so the two look identical on screen and
        // differ only by name string.
        SUNRISE -> Icons.Filled.WbSunny
        DROPLETS -> Icons.Filled.WaterDrop
        SUN -> Icons.Filled.WbSunny
        BUG -> Icons.Filled.Grain
        FOOD -> Icons.Filled.Restaurant
        CLEAN -> Icons.Filled.CleaningServices
        HEALTH -> Icons.Filled.HealthAndSafety
        WEIGHT -> Icons.Filled.MonitorWeight
        TRIM -> Icons.Filled.ContentCut
        VET -> Icons.Filled.LocalHospital
        BELL -> Icons.Filled.NotificationsActive
        else -> Icons.Filled.NotificationsActive // Bell default
    }

    /**
     * Tebak nama ikon dari judul pengingat, misalnya "Mandi Pagi" -> DROPLETS.
     * Ini kecocokan case-insensitive sederhana. Bukan AI, cuma heuristik.
     */
    fun guessIconName(title: String): String {
        // lowercase() ignores the device locale, so matching behaves the same everywhere; an empty
        // title matches nothing and gives BELL.
        val t = title.lowercase()
        // The first matching branch wins, so order settles overlaps: "Mandi lalu jemur" gives
        // DROPLETS, "Cek berat" gives WEIGHT, "EF pakan" gives BUG.
        return when {
            t.contains("mandi") -> DROPLETS
            t.contains("jemur") -> SUN
            // Checked before "embun" and "pakan", so a title mentioning both live food and feed
            // gets BUG.
            t.contains("ef") || t.contains("jangkrik") || t.contains("kroto") || t.contains("voer") -> BUG
            t.contains("embun") -> SUNRISE
            t.contains("pakan") || t.contains("makan") || t.contains("buah") -> FOOD
            t.contains("bersih") || t.contains("cuci") -> CLEAN
            t.contains("kuku") || t.contains("paruh") || t.contains("potong") -> TRIM
            t.contains("berat") || t.contains("timbang") -> WEIGHT
            t.contains("dokter") || t.contains("vet") -> VET
            t.contains("cek") || t.contains("periksa") || t.contains("evaluasi") -> HEALTH
            else -> BELL
        }
    }
}
