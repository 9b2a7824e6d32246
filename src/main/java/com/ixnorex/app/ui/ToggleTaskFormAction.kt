package com.ixnorex.app.ui

import androidx.compose.runtime.State
import com.ixnorex.app.viewmodel.KicauViewModel

private class ToggleTaskFormAction(
    private val viewModel: KicauViewModel,
    private val addTaskFormOpen: State<Boolean>,
) : () -> Unit {
    // Closes the task form when it is open, otherwise opens it.
    override fun invoke() {
        // The state is read on each call, so later changes to the form flag are seen.
        if (addTaskFormOpen.value) viewModel.cancelTaskForm()
        else viewModel.openAddTaskForm()
    }
}
