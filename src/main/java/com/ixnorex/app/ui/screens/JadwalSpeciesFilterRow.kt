package com.ixnorex.app.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.ui.components.BirdFilterChip

/**
 * Horizontally scrolling row with one filter chip per species, all sharing one selected-species
 * state.
 */
private class JadwalSpeciesFilterRow(
    private val speciesList: List<String>,
    private val birds: List<Bird>,
    private val selectedFilterSpecies: MutableState<String?>,
    private val userPickedFilter: MutableState<Boolean>
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(bottom = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            speciesList.forEach { spec ->
                val count = birds.count { it.species == spec }
                // The count only appears when at least two birds share the species, e.g. three
                // birds give "Species (3)"; one or zero shows the bare name.
                val label = if (count > 1) "$spec ($count)" else spec
                BirdFilterChip(
                    label = label,
                    selected = selectedFilterSpecies.value == spec,
                    onClick = remember(spec) {
                        {
                            // Set before the selection changes, so it is true even when a tap
                            // clears the filter.
                            userPickedFilter.value = true
                            // Tapping the active chip again clears the filter.
                            selectedFilterSpecies.value =
                                if (selectedFilterSpecies.value == spec) null else spec
                        }
                    }
                )
            }
        }
    }
}
