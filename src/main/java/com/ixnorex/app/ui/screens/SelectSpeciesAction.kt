/*
 * Toggles a filter on one species, then collapses the filter menu.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.runtime.MutableState

/** Select/deselect species action. */
private class SelectSpeciesAction(
    private val species: String,
    private val selectedSpecies: MutableState<String?>,
    private val filterMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Choosing the species that is already stored resets the selection to null, so no filter
        // applies; any other species replaces the selection.
        selectedSpecies.value = if (selectedSpecies.value == species) null else species
        filterMenuExpanded.value = false
    }
}
