/*
 * Draws a horizontally scrolling row of species filter chips, one per entry in speciesList. Each
 * chip shows how many birds share that species. The caller holds the selection: chips report
 * through onSelect, passing a species or null, and the row redraws from the new
 * selectedFilterSpecies. FilterSectionContent builds the row and renders it in the lazy item
 * scope.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.ui.components.BirdFilterChip

private class JadwalSpeciesFilterRow(
    private val speciesList: List<String>,
    private val birds: List<Bird>,
    private val selectedFilterSpecies: String?,
    private val onSelect: (String?) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(bottom = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Chips follow the order of speciesList. Birds only supply the counts, so a species
            // with no matching bird still gets a chip.
            speciesList.forEach { spec ->
                val count = birds.count { it.species == spec }
                // The count appears only for two or more birds. For example, three birds of
                // species "Finch" give "Finch (3)", while one or zero give plain "Finch".
                val label = if (count > 1) "$spec ($count)" else spec
                // The click lambda is remembered with the species and the current selection as
                // keys. It is rebuilt when one of them changes, so the clear-or-select choice
                // always reflects the latest selection.
                BirdFilterChip(
                    label = label,
                    selected = selectedFilterSpecies == spec,
                    onClick = remember(spec, selectedFilterSpecies, onSelect) {
                        {
                            // Tapping the active chip again clears the filter.
                            onSelect(if (selectedFilterSpecies == spec) null else spec)
                        }
                    }
                )
            }
        }
    }
}

@Composable
internal fun LazyItemScope.FilterSectionContent(
    speciesList: List<String>,
    birds: List<Bird>,
    selectedFilterSpecies: String?,
    onSelect: (String?) -> Unit,
) = JadwalSpeciesFilterRow(speciesList, birds, selectedFilterSpecies, onSelect).invoke(this)
