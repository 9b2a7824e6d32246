/*
 * Takes a task id as a Long and passes it unchanged to viewModel.deleteTask.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class DeleteTaskAction(
    private val viewModel: KicauViewModel,
) : (Long) -> Unit {
    override fun invoke(id: Long) { viewModel.deleteTask(id) }
}
