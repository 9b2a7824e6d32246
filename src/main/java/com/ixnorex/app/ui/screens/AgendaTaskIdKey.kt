/*
 * Function object that maps an agenda task to its id.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.AgendaTask

internal object AgendaTaskIdKey : (AgendaTask) -> Long {
    override fun invoke(task: AgendaTask): Long = task.id
}
