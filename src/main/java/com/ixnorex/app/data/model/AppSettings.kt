package com.ixnorex.app.data.model

/**
 * lastExportAtMillis is null until a time is set; id defaults to 0.
 */
data class AppSettings(
    val id: Int = 0,
    val lastExportAtMillis: Long? = null
)
