/*
 * Builds the two sections of a filter dropdown, species first and then status, inside the caller's
 * column scope. It holds no state of its own. The current selections arrive as parameters, and
 * each item click reports a new value through the callbacks and then calls
 * onFilterMenuExpandedChange(false). Private helpers supply each row's text, click action and
 * trailing check icon, so the same pattern repeats for the "all" row and for each concrete value.
 * A null selection means no filter in that section.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnorex.app.data.model.BirdStatus
import com.ixnorex.app.data.model.label
import com.ixnorex.app.ui.theme.KicauColors

/**
 * Isi dropdown filter pada BurungScreen: pilihan jenis burung (hanya tampil bila > 1 jenis) dan status.
 * Memilih status yang sama dengan yang dipilih akan membatalkan filter.
 */
@Composable
fun ColumnScope.FilterMenuContent(
    speciesList: List<String>,
    selectedSpecies: String?,
    onSelectedSpeciesChange: (String?) -> Unit,
    onFilterMenuExpandedChange: (Boolean) -> Unit,
    selectedStatus: BirdStatus?,
    onSelectedStatusChange: (BirdStatus?) -> Unit
) {
    // With zero or one species the whole species section, including its divider, is skipped, and
    // only the status section below is shown.
    if (speciesList.size > 1) {
        Text(
            "JENIS BURUNG",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            color = KicauColors.inkSoft,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp
        )
        // The "all" row sends null to clear the species filter, and its check shows only while no
        // species is selected.
        DropdownMenuItem(
            text = { Text(allSpeciesLabel(selectedSpecies)) },
            onClick = { allSpeciesClick(onSelectedSpeciesChange, onFilterMenuExpandedChange) },
            trailingIcon = allSpeciesCheckmark(selectedSpecies)
        )
        // Adds one row per species in list order. Matching is by string equality, so duplicate
        // entries would give rows that select and check together.
        for (species in speciesList) {
            DropdownMenuItem(
                text = { Text(speciesLabel(species, selectedSpecies)) },
                onClick = { speciesClick(species, selectedSpecies, onSelectedSpeciesChange, onFilterMenuExpandedChange) },
                trailingIcon = speciesCheckmark(species, selectedSpecies)
            )
        }
        HorizontalDivider(color = KicauColors.line)
    }
    Text(
        "STATUS",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
        color = KicauColors.inkSoft,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.5.sp
    )
    DropdownMenuItem(
        text = { Text(allStatusLabel(selectedStatus)) },
        onClick = { allStatusClick(onSelectedStatusChange, onFilterMenuExpandedChange) },
        trailingIcon = allStatusCheckmark(selectedStatus)
    )
    // Rows follow the declaration order of BirdStatus.entries.
    for (status in BirdStatus.entries) {
        DropdownMenuItem(
            text = { Text(statusLabel(status, selectedStatus)) },
            onClick = { statusClick(status, selectedStatus, onSelectedStatusChange, onFilterMenuExpandedChange) },
            trailingIcon = statusCheckmark(status, selectedStatus)
        )
    }
}

/**
 * Returns fixed text whatever the selection; only the check icon reflects it.
 */
private fun allSpeciesLabel(selected: String?) = "Semua jenis"

/**
 * Reports a null species before collapsing the menu; both callbacks run on every click.
 */
private fun allSpeciesClick(select: (String?) -> Unit, expand: (Boolean) -> Unit) { select(null); expand(false) }

/**
 * selected is the value passed on this composition, so the check follows each new selection as
 * the menu recomposes.
 */
private fun allSpeciesCheckmark(selected: String?): @Composable () -> Unit = {
    if (selected == null) {
        Icon(Icons.Filled.Check, null, Modifier.size(16.dp), tint = KicauColors.deep)
    }
}

private fun speciesLabel(species: String, selected: String?) = species

/**
 * Tapping the already-selected species toggles it off. With "A" selected, clicking "A" sends null
 * and clicking "B" sends "B". The menu closes in both cases.
 */
private fun speciesClick(species: String, selected: String?, select: (String?) -> Unit, expand: (Boolean) -> Unit) {
    select(if (selected == species) null else species)
    expand(false)
}

/**
 * The check appears on rows whose species equals the current selection. With a null selection none
 * of these rows show it, and the "all" row does instead.
 */
private fun speciesCheckmark(species: String, selected: String?): @Composable () -> Unit = {
    if (selected == species) {
        Icon(Icons.Filled.Check, null, Modifier.size(16.dp), tint = KicauColors.deep)
    }
}

private fun allStatusLabel(selected: BirdStatus?) = "Semua status"

/**
 * Status counterpart of allSpeciesClick: null clears the status filter, then the menu collapses.
 */
private fun allStatusClick(select: (BirdStatus?) -> Unit, expand: (Boolean) -> Unit) { select(null); expand(false) }

private fun allStatusCheckmark(selected: BirdStatus?): @Composable () -> Unit = {
    if (selected == null) {
        Icon(Icons.Filled.Check, null, Modifier.size(16.dp), tint = KicauColors.deep)
    }
}

/**
 * Text comes from the label extension on BirdStatus; the selected argument plays no part in it.
 */
private fun statusLabel(status: BirdStatus, selected: BirdStatus?) = status.label

private fun statusClick(status: BirdStatus, selected: BirdStatus?, select: (BirdStatus?) -> Unit, expand: (Boolean) -> Unit) {
    // With nothing selected, a click sends this status; a second click on the same row then sends
    // null.
    select(if (selected == status) null else status)
    expand(false)
}

/**
 * Mirrors speciesCheckmark, comparing enum values by equality, so at most one status row is
 * checked.
 */
private fun statusCheckmark(status: BirdStatus, selected: BirdStatus?): @Composable () -> Unit = {
    if (selected == status) {
        Icon(Icons.Filled.Check, null, Modifier.size(16.dp), tint = KicauColors.deep)
    }
}
