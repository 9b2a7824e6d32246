/*
 * Renders the task at index from items as one AgendaRow inside a lazy list.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.Bird

@Composable
private fun LazyItemScope.HomeScreenLambda7ItemContent(
    index: Int,
    items: List<AgendaTask>,
    birds: List<Bird>,
    onOpenTask: (AgendaTask) -> Unit,
) {
    val task = items[index]
    // The click handler captures this task, so onOpenTask receives this row's own item.
    AgendaRow(task, birds, { onOpenTask(task) })
}
