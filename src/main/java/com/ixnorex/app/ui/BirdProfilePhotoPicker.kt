/*
 * Same shape as the gallery picker, but invoking it starts a pick aimed at the bird's profile
 * photo instead of its gallery.
 */
package com.ixnorex.app.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.runtime.MutableState
import com.ixnorex.app.data.model.Bird

internal class BirdProfilePhotoPicker(
    private val detailBird: Bird,
    private val photoPickerLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val photoPickTarget: MutableState<PhotoPickTarget?>
) : () -> Unit {
    override fun invoke() {
        // Only the BirdProfile target differs from the gallery variant; both share one
        // photoPickTarget state, so the last call made decides the stored target.
        launchPhotoPicker(
            photoPickerLauncher,
            { photoPickTarget.value = it },
            PhotoPickTarget.BirdProfile(detailBird.id)
        )
    }
}
