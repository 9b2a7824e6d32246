/*
 * Renders the label text of one BirdStatus, in bold only when that status equals the
 * selectedStatus value, and in normal weight otherwise, including when the selection is null.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

import com.ixnorex.app.data.model.BirdStatus
import com.ixnorex.app.data.model.label

/** Status label content. */
private class StatusLabel(
    private val status: BirdStatus,
    private val selectedStatus: MutableState<BirdStatus?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The text comes from the label extension imported from the data model package.
        Text(
            status.label,
            fontWeight = if (selectedStatus.value == status) FontWeight.Bold else FontWeight.Normal
        )
    }
}
