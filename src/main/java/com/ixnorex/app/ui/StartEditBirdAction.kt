/*
 * Holds one bird and, on each call, passes that bird's id to viewModel.startEditBird.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.viewmodel.KicauViewModel

private class StartEditBirdAction(
    private val viewModel: KicauViewModel,
    private val detailBird: Bird,
) : () -> Unit {
    override fun invoke() { viewModel.startEditBird(detailBird.id) }
}
