/*
 * Draws a horizontally scrollable row with one filter chip per species, inside a lazy list item.
 * Each chip shows how many birds have that species and is selected when it equals the shared
 * filter value. A click sets the user-picked flag and toggles that species in the filter state;
 * the caller owns both states.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.ui.components.BirdFilterChip

internal class SpeciesFilterRow(
    private val speciesList: List<String>,
    private val birds: List<Bird>,
    private val selectedFilterSpecies: MutableState<String?>,
    private val userPickedFilter: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top
        ) {
            speciesList.forEach { s ->
                val cnt = birds.count { it.species == s }
                BirdFilterChip(
                    label = if (cnt > 1) "$s ($cnt)" else s,
                    selected = selectedFilterSpecies.value == s,
                    onClick = remember(s) {
                        {
                            userPickedFilter.value = true
                            // Tapping the already selected species clears the filter
                            selectedFilterSpecies.value =
                                if (selectedFilterSpecies.value == s) null else s
                        }
                    })
            }
        }
    }
}
