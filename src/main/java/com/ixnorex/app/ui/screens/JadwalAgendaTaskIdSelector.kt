/*
 * Maps an agenda task to its id as a shared, stateless function.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.AgendaTask

private object JadwalAgendaTaskIdSelector : (AgendaTask) -> Long {
    override fun invoke(task: AgendaTask): Long = task.id
}
