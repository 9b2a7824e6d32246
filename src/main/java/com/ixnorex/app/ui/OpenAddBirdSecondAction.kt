/*
 * A no-argument function whose every call goes straight to viewModel.openAddBird.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class OpenAddBirdSecondAction(
    private val viewModel: KicauViewModel,
) : () -> Unit {
    override fun invoke() { viewModel.openAddBird() }
}
