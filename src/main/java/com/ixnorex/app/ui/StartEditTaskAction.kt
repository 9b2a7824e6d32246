/*
 * Takes a task id as a Long and passes it to viewModel.startEditTask.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class StartEditTaskAction(
    private val viewModel: KicauViewModel,
) : (Long) -> Unit {
    override fun invoke(id: Long) { viewModel.startEditTask(id) }
}
