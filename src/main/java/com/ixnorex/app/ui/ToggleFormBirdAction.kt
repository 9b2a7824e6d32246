/*
 * Takes a bird id as a Long and passes it to viewModel.toggleFormBird.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class ToggleFormBirdAction(
    private val viewModel: KicauViewModel,
) : (Long) -> Unit {
    override fun invoke(id: Long) { viewModel.toggleFormBird(id) }
}
