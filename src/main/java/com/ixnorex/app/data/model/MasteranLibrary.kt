/*
 * Holds a fixed, in-memory catalogue of birdsong audio tracks and answers two lookups on it: which
 * species have tracks, and which tracks belong to one species. Every track is built once, in
 * source order, when the object is first used, and nothing changes it afterwards. Both lookups
 * read only from that one list, so adding a track there is enough to make it appear in both.
 */
package com.ixnorex.app.data.model

/**
 * Has no state besides the constant list, so it can be read from any caller without any setup.
 */
object MasteranLibrary {

    /**
     * Shared prefix placed in front of each file name below; changing it moves every track at
     * once.
     */
    private const val BASE = "https://archive.org/download/KicauMania"

    /**
     * Tracks for the same species sit next to each other, and the species string must be spelled
     * the same way on each of them. For example, all five "Kacer" entries use exactly "Kacer", so
     * they are grouped together by the lookups.
     */
    val tracks: List<MasteranTrack> = listOf(
        MasteranTrack("Kacer", "Kacer — Master Dasar", "$BASE/kacer.mp3"),
        MasteranTrack("Kacer", "Kacer — Variasi 1", "$BASE/kacer-01-1.mp3"),
        MasteranTrack("Kacer", "Kacer — Variasi 2", "$BASE/kacer-01-2.mp3"),
        MasteranTrack("Kacer", "Kacer — Variasi 3", "$BASE/kacer-01-3.mp3"),
        MasteranTrack("Kacer", "Kacer — Variasi 4", "$BASE/kacer-01-4.mp3"),

        MasteranTrack("Murai Batu", "Murai Batu — Master Dasar", "$BASE/muraibatu.mp3"),
        MasteranTrack("Murai Batu", "Murai Batu — Medan", "$BASE/muraibatumedan.mp3"),
        MasteranTrack("Murai Batu", "Murai Batu — Variasi 1", "$BASE/murai-1.mp3"),
        MasteranTrack("Murai Batu", "Murai Batu — Variasi 2", "$BASE/murai-2.mp3"),
        MasteranTrack("Murai Batu", "Murai Batu — Durasi 19 Menit", "$BASE/murai-3.mp3"),
        MasteranTrack("Murai Batu", "Murai Batu — Durasi 30 Menit", "$BASE/murai-4.mp3"),
        MasteranTrack("Murai Batu", "Murai Batu — Variasi 5", "$BASE/murai-5.mp3"),

        MasteranTrack("Lovebird", "Lovebird — Master Dasar", "$BASE/lovebird.mp3"),
        MasteranTrack("Lovebird", "Lovebird — Variasi 1", "$BASE/lovebirds-1.mp3"),
        MasteranTrack("Lovebird", "Lovebird — Variasi 2", "$BASE/lovebirds-2.mp3"),
        MasteranTrack("Lovebird", "Lovebird — Blackthroat", "$BASE/blackthroat-2.mp3"),

        MasteranTrack("Kenari", "Kenari — Variasi 1", "$BASE/kenari-1.mp3"),
        MasteranTrack("Kenari", "Kenari — Variasi 2", "$BASE/kenari-2.mp3"),
        MasteranTrack("Kenari", "Kenari — Durasi Panjang", "$BASE/kenari-3.mp3"),
        MasteranTrack("Kenari", "Kenari — Variasi 4", "$BASE/kenari-4.mp3"),

        MasteranTrack("Cucak Ijo", "Cucak Ijo — Variasi 1", "$BASE/cucak-ijo-1.mp3"),
        MasteranTrack("Cucak Ijo", "Cucak Ijo — Variasi 2", "$BASE/cucak-ijo-2.mp3"),
        MasteranTrack("Cucak Ijo", "Cucak Ijo — Variasi 3", "$BASE/cucak-ijo-3.mp3"),

        MasteranTrack("Pleci", "Pleci — Ngalas", "$BASE/pleci-1.mp3"),
        MasteranTrack("Pleci", "Pleci — Variasi 2", "$BASE/pleci-2.mp3"),
        MasteranTrack("Pleci", "Pleci — Usro", "$BASE/pleci-3.mp3"),

        MasteranTrack("Cendet", "Cendet — Variasi 1", "$BASE/cendet-1.mp3"),
        MasteranTrack("Cendet", "Cendet — Variasi 2", "$BASE/cendet-2.mp3"),
        MasteranTrack("Cendet", "Cendet — Variasi 3", "$BASE/cendet-3.mp3"),

        MasteranTrack("Jalak Suren", "Jalak Suren — Variasi 1", "$BASE/jalak-surren-1.mp3"),
        MasteranTrack("Jalak Suren", "Jalak Suren — Variasi 2", "$BASE/jalak-surren-2.mp3"),
        MasteranTrack("Jalak Suren", "Jalak Suren — Variasi 3", "$BASE/jalak-surren-3.mp3"),

        MasteranTrack("Anis Merah", "Anis Merah — Master Dasar", "$BASE/anis-merah.mp3"),
        MasteranTrack("Ciblek", "Ciblek — Master Dasar", "$BASE/ciblek.mp3"),
        MasteranTrack("Cililin", "Cililin — Master Dasar", "$BASE/cililin.mp3"),

        MasteranTrack("Cucak Jenggot", "Cucak Jenggot — Variasi 1", "$BASE/cucak-jenggot-1.mp3"),
        MasteranTrack("Cucak Jenggot", "Cucak Jenggot — Variasi 2", "$BASE/cucak-jenggot-2.mp3"),
        MasteranTrack("Cucak Jenggot", "Cucak Jenggot — Variasi 3", "$BASE/cucak-jenggot-3.mp3"),
    )

    /**
     * distinct keeps the first appearance of each name in list order, so this gives twelve species
     * starting "Kacer", "Murai Batu", "Lovebird". It is computed once, when the object is created.
     */
    val availableSpecies: List<String> = tracks.map { it.species }.distinct()

    /**
     * Exact, case-sensitive match: "Kacer" returns five tracks, but "kacer" or a COMMON_SPECIES
     * name without tracks, such as "Parkit", returns an empty list.
     */
    fun tracksFor(species: String): List<MasteranTrack> =
        tracks.filter { it.species == species }
}
