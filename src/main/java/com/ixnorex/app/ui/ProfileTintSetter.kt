/*
 * Fixes one bird so that a (Int) -> Unit callback can forward a tint value to
 * viewModel.setProfileTint.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.viewmodel.KicauViewModel

internal class ProfileTintSetter(
    private val viewModel: KicauViewModel,
    private val detailBird: Bird
) : (Int) -> Unit {
    override fun invoke(tint: Int) {
        viewModel.setProfileTint(detailBird.id, tint)
    }
}
