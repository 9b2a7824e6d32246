/*
 * Renders one species name as text, in bold only when it equals the selectedSpecies value, using
 * the same equality test as SpeciesCheck.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

/** Species label content. */
private class SpeciesLabel(
    private val species: String,
    private val selectedSpecies: MutableState<String?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            species,
            fontWeight = if (selectedSpecies.value == species) FontWeight.Bold else FontWeight.Normal
        )
    }
}
