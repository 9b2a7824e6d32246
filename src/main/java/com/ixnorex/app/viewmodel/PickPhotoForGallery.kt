package com.ixnorex.app.viewmodel

import android.content.Context
import android.net.Uri
import com.ixnorex.app.data.ImageStorage
import com.ixnorex.app.data.model.AVATAR_PALETTE

/**
 * Copy the picked image into internal storage and add it to the bird's gallery.
 */
internal suspend fun KicauViewModel.performPickPhotoForGallery(context: Context, uri: Uri, birdId: Long) {
    val path = ImageStorage.copyToInternalStorage(context, uri)
    if (path == null) {
        showToast("Gagal memuat foto")
        return
    }
    repo.addPhotoFromPath(birdId, path, AVATAR_PALETTE.random())
    showToast("Foto ditambahkan ke galeri")
}
