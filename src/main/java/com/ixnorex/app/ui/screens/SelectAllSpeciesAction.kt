/*
 * Clears the species filter by storing null in selectedSpecies, then collapses the filter menu
 * through the shared filterMenuExpanded state.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.runtime.MutableState

/** Select all species action. */
private class SelectAllSpeciesAction(
    private val selectedSpecies: MutableState<String?>,
    private val filterMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        selectedSpecies.value = null
        filterMenuExpanded.value = false
    }
}
