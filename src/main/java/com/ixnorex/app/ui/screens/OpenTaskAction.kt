/*
 * No-argument action that passes the bound task's id to the open-task callback.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.AgendaTask

internal class OpenTaskAction(private val onOpenTask: (Long) -> Unit, private val task: AgendaTask) :
    () -> Unit {
    override fun invoke() = onOpenTask(task.id)
}
