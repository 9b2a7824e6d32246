/*
 * Renders the text "Semua Status" in bold while selectedStatus is null and in normal weight once
 * any BirdStatus is chosen, the same null test AllStatusCheck uses.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

import com.ixnorex.app.data.model.BirdStatus

/** All status label content. */
private class AllStatusLabel(
    private val selectedStatus: MutableState<BirdStatus?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            "Semua Status",
            fontWeight = if (selectedStatus.value == null) FontWeight.Bold else FontWeight.Normal
        )
    }
}
