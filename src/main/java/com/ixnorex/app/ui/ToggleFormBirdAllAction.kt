/*
 * A no-argument function whose every call goes to viewModel.toggleFormBirdAll.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class ToggleFormBirdAllAction(
    private val viewModel: KicauViewModel,
) : () -> Unit {
    override fun invoke() { viewModel.toggleFormBirdAll() }
}
