package com.ixnorex.app.viewmodel

import android.content.Context
import android.net.Uri
import com.ixnorex.app.data.ImageStorage
import kotlinx.coroutines.flow.update

/**
 * Copy the picked image into internal storage and use it as the Add Bird form's photo.
 */
internal suspend fun KicauViewModel.performPickPhotoForAddBirdForm(context: Context, uri: Uri) {
    val path = ImageStorage.copyToInternalStorage(context, uri)
    if (path == null) {
        showToast("Gagal memuat foto")
        return
    }
    _addBirdForm.update { it.copy(photoPath = path) }
}
