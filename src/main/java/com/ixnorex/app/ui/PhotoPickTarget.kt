/*
 * Names where a picked photo goes: the add-bird form, or one bird's profile or gallery.
 */
package com.ixnorex.app.ui

internal sealed class PhotoPickTarget {
    object AddBirdForm : PhotoPickTarget()
    data class BirdProfile(val birdId: Long) : PhotoPickTarget()
    data class BirdGallery(val birdId: Long) : PhotoPickTarget()
}
