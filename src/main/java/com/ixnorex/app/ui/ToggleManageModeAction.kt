/*
 * A no-argument function that forwards each call to viewModel.toggleManageMode.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class ToggleManageModeAction(
    private val viewModel: KicauViewModel,
) : () -> Unit {
    override fun invoke() { viewModel.toggleManageMode() }
}
