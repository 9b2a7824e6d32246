/*
 * Draws one tile of a bird's photo gallery grid, taking the photo by index from the list it was
 * built with. The photo's tint fills the background, and either the cropped image file or a pet
 * icon sits on top. Tapping the tile passes the image path to the caller, or the tint when the
 * photo has no path. The corner button passes the photo on for removal, and a gold border marks
 * the tile that matches the bird's profile.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.data.model.GalleryPhoto
import com.ixnorex.app.ui.components.pressScale
import com.ixnorex.app.ui.theme.KicauColors
import java.io.File

internal class GaleriItemContent(
    private val items: List<GalleryPhoto>,
    private val bird: Bird,
    private val onSetProfilePhoto: (String) -> Unit,
    private val onSetProfileTint: (Int) -> Unit,
    private val onRemovePhoto: (GalleryPhoto) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Index must lie within items, else the lookup throws.
        val photo = items[index]
        // A photo is the profile one when its path matches, or, without a path, when the tint matches
        val selected = if (photo.imagePath != null) photo.imagePath == bird.imagePath
            else bird.imagePath == null && photo.tint == bird.tint
        // Clip comes first so the tint and border follow the rounded corners; an unselected tile
        // gets a zero-width border.
        Box(
            Modifier.clip(RoundedCornerShape(14.dp)).background(Color(photo.tint))
                .border(if (selected) 2.dp else 0.dp, KicauColors.gold, RoundedCornerShape(14.dp))
                .pressScale(0.95f) {
                    // Copied to a local so the null check smart-casts it for the callback.
                    val path = photo.imagePath
                    if (path != null) onSetProfilePhoto(path) else onSetProfileTint(photo.tint)
                }
                .height(90.dp),
            contentAlignment = Alignment.Center
        ) {
            val path = photo.imagePath
            if (path != null) {
                // Crop fills the 90 dp tile, and the second clip keeps the image inside the
                // rounded corners.
                AsyncImage(File(path), null, Modifier.fillMaxSize().clip(RoundedCornerShape(14.dp)), contentScale = ContentScale.Crop)
            } else Icon(Icons.Filled.Pets, null, Modifier.size(22.dp), tint = KicauColors.cream.copy(alpha = 0.55f))
            // Declared after the image, so the remove button draws on top of it.
            Box(
                Modifier
                    .align(Alignment.TopEnd).padding(4.dp).size(18.dp).clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.35f)).pressScale(0.8f) { onRemovePhoto(photo) },
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Filled.Close, "Hapus foto", Modifier.size(11.dp), tint = KicauColors.cream)
            }
        }
    }
}
