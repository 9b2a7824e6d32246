package com.ixnorex.app.viewmodel

import android.content.Context
import android.net.Uri
import com.ixnorex.app.data.ImageStorage
import com.ixnorex.app.data.model.AVATAR_PALETTE

/**
 * Copy a bird's profile photo from a gallery [uri] into internal storage,
 * persist the new path to the bird record, and also create a timeline entry.
 */
internal suspend fun KicauViewModel.performPickPhotoForProfile(context: Context, uri: Uri, birdId: Long) {
    val path = ImageStorage.copyToInternalStorage(context, uri)
    // A null path means the copy failed; returning here leaves the bird's stored photo and its
    // timeline untouched.
    if (path == null) {
        showToast("Gagal memuat foto")
        return
    }
    repo.updateBirdPhoto(birdId, path)
    // Also add a timeline photo entry for the new profile photo
    // Both records point at the same copied file.
    repo.addPhotoFromPath(birdId, path, AVATAR_PALETTE.random())
    showToast("Foto profil diperbarui")
}
