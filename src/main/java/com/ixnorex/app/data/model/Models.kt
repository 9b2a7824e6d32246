/*
 * Shared constants: an eight-colour avatar palette and a fixed list of species-name suggestions.
 */
package com.ixnorex.app.data.model

/**
 * Alpha is FF in each, so every colour is opaque.
 */
val AVATAR_PALETTE = listOf(
    0xFF3B4A2E.toInt(),
    0xFF5A2E1F.toInt(),
    0xFF7A5A1E.toInt(),
    0xFF2E4A47.toInt(),
    0xFF4A2E4A.toInt(),
    0xFF2E3A4A.toInt(),
    0xFF6B3E2E.toInt(),
    0xFF3E5A3E.toInt()
)

val COMMON_SPECIES = listOf(
    "Kacer","Murai Batu","Lovebird","Kenari","Cucak Ijo","Parkit","Pleci","Cendet","Anis Kembang",
    "Jalak Suren","Kepodang","Poksay","Tledekan","Branjangan","Ciblek","Trucukan","Gelatik","Perkutut",
    "Derkuku/Tekukur","Kolibri/Konin","Beo","Kakatua","Nuri","Merpati/Dara","Cucak Rowo"
)
