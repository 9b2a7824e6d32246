/*
 * Fixed set of achievements, each enum constant carrying its own display title and description
 * text.
 */
package com.ixnorex.app.data.model

enum class AchievementKey(val title: String, val desc: String) {
    STREAK7("7 Hari Beruntun", "Rawat rutin 7 hari tanpa putus"),
    JEMUR30("Rajin Jemur", "30 sesi jemur tercatat"),
    MABUNG("Lulus Mabung", "Selesai satu siklus mabung penuh"),
    FULLDAY("Full Care", "Semua checklist selesai dalam sehari"),
    HARI100("100 Hari Bersama", "Dipelihara & tercatat 100 hari");
}
