/*
 * Same mapping as AgendaTaskIdKey: it returns the task's id unchanged.
 */
package com.ixnorex.app.ui.screens

import com.ixnorex.app.data.model.AgendaTask

internal object AgendaTaskIdKeyAlt : (AgendaTask) -> Long {
    override fun invoke(it: AgendaTask): Long = it.id
}
