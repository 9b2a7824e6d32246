/*
 * Takes a photo id as a Long and forwards it to viewModel.removePhoto.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class RemovePhotoAction(private val viewModel: KicauViewModel) : (Long) -> Unit {
    override fun invoke(photoId: Long) { viewModel.removePhoto(photoId) }
}
