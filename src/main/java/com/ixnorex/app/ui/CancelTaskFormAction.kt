/*
 * A no-argument function that forwards each call to viewModel.cancelTaskForm.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class CancelTaskFormAction(
    private val viewModel: KicauViewModel,
) : () -> Unit {
    override fun invoke() { viewModel.cancelTaskForm() }
}
