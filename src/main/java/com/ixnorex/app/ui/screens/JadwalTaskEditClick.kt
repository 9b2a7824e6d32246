/*
 * A click handler that passes the captured task's id to onEditTask when invoked.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.AgendaTask

internal class JadwalTaskEditClick(
    private val onEditTask: (taskId: Long) -> Unit,
    private val task: AgendaTask
) : () -> Unit {
    override fun invoke() = onEditTask(task.id)
}
