/*
 * Takes a function from AddTaskForm to AddTaskForm and passes it, without calling it, to
 * viewModel.updateAddTaskForm.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.AddTaskForm
import com.ixnorex.app.viewmodel.KicauViewModel

private class UpdateAddTaskFormAction(
    private val viewModel: KicauViewModel,
) : ((AddTaskForm) -> AddTaskForm) -> Unit {
    override fun invoke(transform: (AddTaskForm) -> AddTaskForm) { viewModel.updateAddTaskForm(transform) }
}
