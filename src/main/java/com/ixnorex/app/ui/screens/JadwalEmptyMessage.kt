/*
 * Renders the hint text for an empty agenda list inside a lazy list item; the internal
 * EmptyAgendaContent is the only entry point and forwards to the private composable.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.ui.theme.KicauColors

@Composable
private fun LazyItemScope.JadwalEmptyMessage(agenda: List<AgendaTask>) {
    // An empty agenda list gets the prompt to tap + to add one; a non-empty list gets the message
    // that this bird type has no agenda.
    Text(
        if (agenda.isEmpty()) {
            "Belum ada agenda. Ketuk tombol + untuk menambah."
        } else {
            "Belum ada agenda untuk jenis burung ini."
        },
        color = KicauColors.inkSoft,
        fontSize = 12.sp,
    )
}

@Composable
internal fun LazyItemScope.EmptyAgendaContent(agenda: List<AgendaTask>) = JadwalEmptyMessage(agenda)
