/*
 * Draws one agenda row by list index: it looks up the task, then renders it with a click action
 * bound to that task's id.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.Bird

class AgendaRowItem(
    private val items: List<AgendaTask>,
    private val birds: List<Bird>,
    private val onOpenTask: (Long) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException when index falls outside items.
        val task = items[index]
        AgendaRow(task, birds, OpenTaskAction(onOpenTask, task))
    }
}
