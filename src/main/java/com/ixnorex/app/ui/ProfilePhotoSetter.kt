/*
 * Fixes one bird so that a (String) -> Unit callback can forward a photo path to
 * viewModel.setProfilePhoto.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.viewmodel.KicauViewModel

internal class ProfilePhotoSetter(
    private val viewModel: KicauViewModel,
    private val detailBird: Bird
) : (String) -> Unit {
    override fun invoke(path: String) {
        viewModel.setProfilePhoto(detailBird.id, path)
    }
}
