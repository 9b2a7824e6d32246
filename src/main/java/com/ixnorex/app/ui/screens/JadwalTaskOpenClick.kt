/*
 * A click handler that opens the captured task by id, but does nothing while manageMode is true.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.AgendaTask

internal class JadwalTaskOpenClick(
    private val manageMode: Boolean,
    private val onOpenTask: (taskId: Long) -> Unit,
    private val task: AgendaTask
) : () -> Unit {
    override fun invoke() {
        if (!manageMode) onOpenTask(task.id)
    }
}
