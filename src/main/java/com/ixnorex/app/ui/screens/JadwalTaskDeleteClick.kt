/*
 * Click callback that passes the captured task's id to onDeleteTask each time it is invoked.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.AgendaTask

internal class JadwalTaskDeleteClick(
    private val onDeleteTask: (Long) -> Unit,
    private val task: AgendaTask,
) : () -> Unit {
    override fun invoke() = onDeleteTask(task.id)
}
