/*
 * Holds fixed care agendas for bird species as lists of ScheduleTemplateItem, each row made of a
 * task title, a time slot, a frequency label and an icon key. Seven species lists are registered
 * in bySpecies under their display names, and templateFor looks up a trimmed name there, returning
 * the general list when nothing matches. templatedSpecies exposes those same keys in the order
 * they were added to the map. All lists are built once, when the object is first used, and are
 * never changed afterwards.
 */
package com.ixnorex.app.data.model

/**
 * Template agenda perawatan per jenis burung.
 *
 * Untuk jenis yang tidak tersedia di sini, dipakai [GENERIC].
 */
object SpeciesSchedules {

    /**
     * Forwards its four strings positionally, so title, time, freq and icon must stay in the same
     * order as the ScheduleTemplateItem constructor parameters. A swap would still compile,
     * because all four are Strings.
     */
    private fun t(title: String, time: String, freq: String, icon: String) =
        ScheduleTemplateItem(title, time, freq, icon)

    // ---- Template per spesies ----

    private val KENARI = listOf(
        t("Ganti air & pakan, bersihkan kandang", "06.00–07.00", "Harian", "Food"),
        t("Mandi/semprot ringan bila diperlukan", "07.00–08.00", "Harian", "Droplets"),
        t("Jemur ±30–60 menit", "08.00–09.00", "Harian", "Sun"),
        t("Istirahat di tempat teduh", "Siang", "Harian", "Bell"),
        t("Cek pakan & air, bersihkan kotoran", "Sore", "Harian", "Clean"),
        t("Kerodong & istirahat", "Malam", "Harian", "Bell"),
        t("Cuci kandang dan tempat pakan/minum", "—", "Mingguan", "Clean"),
        t("Cek kuku, paruh, bulu, dan kondisi tubuh", "—", "Bulanan", "Health")
    )

    /**
     * The time field holds a clock range, a part of the day such as "Siang", or "—" for tasks that
     * are not done daily. Weekly and monthly rows always use "—".
     */
    private val LOVEBIRD = listOf(
        t("Ganti air & pakan", "06.00–07.00", "Harian", "Food"),
        t("Mandi/semprot", "07.00–08.00", "Harian", "Droplets"),
        t("Jemur ±30–60 menit", "08.00–09.00", "Harian", "Sun"),
        t("Istirahat", "Siang", "Harian", "Bell"),
        t("Cek makanan & air", "Sore", "Harian", "Clean"),
        t("Kerodong/istirahat", "Malam", "Harian", "Bell"),
        t("Bersihkan kandang dan mainan", "—", "Mingguan", "Clean"),
        t("Cek kuku, paruh, bulu, dan kondisi kaki", "—", "Bulanan", "Health")
    )

    /**
     * This list has nine rows, one more than most. The extra row is a feed item marked "Sesuai
     * kebutuhan" with the "Bug" icon rather than a fixed frequency.
     */
    private val MURAI_BATU = listOf(
        t("Buka kerodong, ganti air & pakan", "05.30–06.30", "Harian", "Food"),
        t("Mandi", "06.30–07.30", "Harian", "Droplets"),
        t("Jemur ±30–60 menit", "07.30–09.00", "Harian", "Sun"),
        t("Full istirahat/diangin-anginkan", "Siang", "Harian", "Bell"),
        t("Cek kondisi dan pakan", "Sore", "Harian", "Clean"),
        t("Kerodong", "Malam", "Harian", "Bell"),
        t("Pakan tambahan: jangkrik/EF sesuai kebutuhan dan pola perawatan", "—", "Sesuai kebutuhan", "Bug"),
        t("Bersihkan kandang dan tangkringan", "—", "Mingguan", "Clean"),
        t("Evaluasi kondisi bulu, kuku, kaki, dan berat badan", "—", "Bulanan", "Weight")
    )

    /**
     * This list follows the same order as the others: morning food, bath, sun, midday rest,
     * afternoon check, night cover, then the weekly and monthly rows.
     */
    private val KACER = listOf(
        t("Buka kerodong, air & pakan", "05.30–06.30", "Harian", "Food"),
        t("Mandi", "06.30–07.30", "Harian", "Droplets"),
        t("Jemur ±30–60 menit", "07.30–08.30", "Harian", "Sun"),
        t("Istirahat", "Siang", "Harian", "Bell"),
        t("Angin-anginkan & cek pakan", "Sore", "Harian", "Clean"),
        t("Kerodong", "Malam", "Harian", "Bell"),
        t("Cuci kandang dan perlengkapannya", "—", "Mingguan", "Clean"),
        t("Pemeriksaan kondisi fisik dan kebersihan bulu", "—", "Bulanan", "Health")
    )

    /**
     * This list has seven rows and has no weekly or monthly cleaning or health rows. Its last row
     * is an as-needed fruit item that reuses the "Food" icon.
     */
    private val CUCAK_IJO = listOf(
        t("Buka kerodong, air & pakan", "05.30–06.30", "Harian", "Food"),
        t("Mandi", "06.30–07.30", "Harian", "Droplets"),
        t("Jemur ±30–60 menit", "07.30–08.30", "Harian", "Sun"),
        t("Tempat teduh/istirahat", "Siang", "Harian", "Bell"),
        t("Cek pakan & air", "Sore", "Harian", "Clean"),
        t("Kerodong", "Malam", "Harian", "Bell"),
        t("Buah sebagai bagian pola pakan sesuai kebutuhan", "—", "Sesuai kebutuhan", "Food")
    )

    /**
     * Here the bath row is as-needed with time "Pagi", and the sun time is shorter (±20–40
     * minutes). Only the first row has a clock range.
     */
    private val PARKIT = listOf(
        t("Ganti air & pakan", "06.00–07.00", "Harian", "Food"),
        t("Mandi bila diperlukan", "Pagi", "Sesuai kebutuhan", "Droplets"),
        t("Jemur ±20–40 menit", "Pagi", "Harian", "Sun"),
        t("Tempat teduh", "Siang", "Harian", "Bell"),
        t("Cek air & pakan", "Sore", "Harian", "Clean"),
        t("Istirahat", "Malam", "Harian", "Bell"),
        t("Bersihkan kandang, tangkringan, dan mainan", "—", "Mingguan", "Clean"),
        t("Cek kuku, paruh, kaki, bulu, dan kondisi tubuh", "—", "Bulanan", "Health")
    )

    /**
     * Only the first row has a clock range. The bath and sun rows use "Pagi" instead.
     */
    private val PLECI = listOf(
        t("Buka kerodong, air & pakan", "05.30–06.30", "Harian", "Food"),
        t("Mandi", "Pagi", "Harian", "Droplets"),
        t("Jemur ±30–60 menit", "Pagi", "Harian", "Sun"),
        t("Diangin-anginkan/istirahat", "Siang", "Harian", "Bell"),
        t("Cek pakan & air", "Sore", "Harian", "Clean"),
        t("Kerodong", "Malam", "Harian", "Bell"),
        t("Bersihkan kandang dan perlengkapan", "—", "Mingguan", "Clean"),
        t("Evaluasi kondisi fisik dan bulu", "—", "Bulanan", "Health")
    )

    /** Template dasar (fallback untuk jenis tak dikenal). */
    private val GENERIC = listOf(
        t("Ganti air & pakan, bersihkan kandang", "Pagi", "Harian", "Food"),
        t("Mandi/semprot sesuai kebutuhan", "Pagi", "Sesuai kebutuhan", "Droplets"),
        t("Jemur ±30–60 menit", "Pagi", "Harian", "Sun"),
        t("Istirahat di tempat teduh", "Siang", "Harian", "Bell"),
        t("Cek pakan & air", "Sore", "Harian", "Clean"),
        t("Kerodong & istirahat", "Malam", "Harian", "Bell"),
        t("Bersihkan kandang dan perlengkapan", "—", "Mingguan", "Clean"),
        t("Cek kuku, paruh, bulu, dan kondisi tubuh", "—", "Bulanan", "Health"),
        t("Pemeriksaan ke dokter hewan jika ada perubahan perilaku/kesehatan", "—", "Berkala", "Vet")
    )

    /**
     * Keys are matched exactly and case-sensitively. For example, "Kenari" finds KENARI, but
     * "kenari" finds nothing and gets GENERIC. The GENERIC list is not a key here, so it never
     * appears in templatedSpecies.
     */
    private val bySpecies: Map<String, List<ScheduleTemplateItem>> = mapOf(
        "Kenari" to KENARI,
        "Lovebird" to LOVEBIRD,
        "Murai Batu" to MURAI_BATU,
        "Kacer" to KACER,
        "Cucak Ijo" to CUCAK_IJO,
        "Parkit" to PARKIT,
        "Pleci" to PLECI
    )

    /** Jenis yang memiliki template khusus. */
    val templatedSpecies: List<String> = bySpecies.keys.toList()

    /**
     * Only leading and trailing whitespace is removed before the lookup. " Murai Batu " resolves
     * to MURAI_BATU, while "Murai  Batu" with two inner spaces, or an empty string, falls back to
     * GENERIC. The result is never null.
     */
    fun templateFor(species: String): List<ScheduleTemplateItem> =
        bySpecies[species.trim()] ?: GENERIC
}
