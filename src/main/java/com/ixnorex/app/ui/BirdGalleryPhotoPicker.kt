/*
 * Bundles one bird and the shared picker launcher and state into a no-argument function object, so
 * a gallery photo pick can be passed anywhere a () -> Unit callback is expected.
 */
package com.ixnorex.app.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.runtime.MutableState
import com.ixnorex.app.data.model.Bird

internal class BirdGalleryPhotoPicker(
    private val detailBird: Bird,
    private val photoPickerLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val photoPickTarget: MutableState<PhotoPickTarget?>
) : () -> Unit {
    override fun invoke() {
        // The target keeps only detailBird.id, read when the object is invoked; the callback
        // writes that target into the shared photoPickTarget state.
        launchPhotoPicker(
            photoPickerLauncher,
            { photoPickTarget.value = it },
            PhotoPickTarget.BirdGallery(detailBird.id)
        )
    }
}
