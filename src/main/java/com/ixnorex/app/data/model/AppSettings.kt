/*
 * Room settings row keyed by default id 0, holding an optional last-export time in milliseconds.
 */
package com.ixnorex.app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "app_settings")
data class AppSettings(
    @PrimaryKey val id: Int = 0,
    val lastExportAtMillis: Long? = null
)
