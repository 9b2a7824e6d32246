/*
 * A no-argument function that forwards each call to viewModel.submitTaskForm.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class SubmitTaskFormAction(
    private val viewModel: KicauViewModel,
) : () -> Unit {
    override fun invoke() { viewModel.submitTaskForm() }
}
