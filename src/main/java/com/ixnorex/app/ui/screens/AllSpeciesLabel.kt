/*
 * Renders the text "Semua Jenis" in bold while selectedSpecies is null, and in normal weight once
 * any species is chosen.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

/** All species label content. */
private class AllSpeciesLabel(
    private val selectedSpecies: MutableState<String?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Null means no species filter, the same test AllSpeciesCheck uses.
        Text(
            "Semua Jenis",
            fontWeight = if (selectedSpecies.value == null) FontWeight.Bold else FontWeight.Normal
        )
    }
}
