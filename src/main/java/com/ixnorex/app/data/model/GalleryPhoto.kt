package com.ixnorex.app.data.model

/**
 * Each photo belongs to one bird through birdId. imagePath may be null.
 */
data class GalleryPhoto(
    val id: Long = 0,
    val birdId: Long,
    val tint: Int,
    val imagePath: String? = null,
)
