/*
 * Room type converters that keep a list in one text column: Long and AchievementKey lists joined
 * with commas, String lists joined with the unit-separator control character.
 */
package com.ixnorex.app.data.db

import androidx.room.TypeConverter
import com.ixnorex.app.data.model.AchievementKey

class Converters {
    @TypeConverter
    fun longListToString(value: List<Long>?): String? {
        return value?.joinToString(",")
    }

    @TypeConverter
    fun stringToLongList(value: String?): List<Long>? {
        if (value == null) return null
        // A blank column becomes an empty list, since splitting "" would give one empty item and
        // toLong would throw on it; "3, 7" reads back as [3, 7].
        if (value.isBlank()) return emptyList()
        return value.split(",").map { it.trim().toLong() }
    }

    // Not a @TypeConverter: under kapt Room sees it as the same conversion as longListToString.
    fun longListToStringNonNull(value: List<Long>): String {
        return value.joinToString(",")
    }

    // Not a @TypeConverter, as above; stringToLongList reads non-null columns the same way.
    fun stringToLongListNonNull(value: String): List<Long> {
        if (value.isBlank()) return emptyList()
        return value.split(",").map { it.trim().toLong() }
    }

    /**
     * A control character rather than a comma lets stored strings contain commas without being
     * split on read.
     */
    private val itemSeparator = "\u001F"

    @TypeConverter
    fun stringListToString(value: List<String>): String {
        return value.joinToString(itemSeparator)
    }

    @TypeConverter
    fun stringToStringList(value: String): List<String> {
        if (value.isBlank()) return emptyList()
        return value.split(itemSeparator)
    }

    @TypeConverter
    fun achievementsToString(value: List<AchievementKey>): String {
        return value.joinToString(",") { it.name }
    }

    @TypeConverter
    fun stringToAchievements(value: String): List<AchievementKey> {
        if (value.isBlank()) return emptyList()
        // Names are matched exactly by valueOf, so a stored name no longer in AchievementKey
        // throws IllegalArgumentException.
        return value.split(",").map { AchievementKey.valueOf(it.trim()) }
    }
}
