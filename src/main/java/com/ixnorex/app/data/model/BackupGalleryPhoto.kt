/*
 * Serializable record of one photo linked to a bird; imagePath may be omitted, defaulting to null.
 */
package com.ixnorex.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class BackupGalleryPhoto(
    val id: Long,
    val birdId: Long,
    val tint: Int,
    val imagePath: String? = null
)
