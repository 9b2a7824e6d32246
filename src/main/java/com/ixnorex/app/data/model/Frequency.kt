/*
 * Holds the five frequency labels as string constants, plus one list of all five in a fixed order.
 */
package com.ixnorex.app.data.model

object Frequency {
    const val HARIAN = "Harian"
    const val MINGGUAN = "Mingguan"
    const val BULANAN = "Bulanan"
    const val SESUAI_KEBUTUHAN = "Sesuai kebutuhan"
    const val BERKALA = "Berkala"
    val CANONICAL_ORDER = listOf(HARIAN, MINGGUAN, BULANAN, SESUAI_KEBUTUHAN, BERKALA)
    /**
     * Same list object as CANONICAL_ORDER, so it has the same contents and order.
     */
    val QUICK_PICKS = CANONICAL_ORDER
}
