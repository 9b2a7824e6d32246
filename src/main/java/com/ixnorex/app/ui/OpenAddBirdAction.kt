/*
 * A no-argument function that forwards each call to viewModel.openAddBird.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class OpenAddBirdAction(
    private val viewModel: KicauViewModel,
) : () -> Unit {
    override fun invoke() { viewModel.openAddBird() }
}
