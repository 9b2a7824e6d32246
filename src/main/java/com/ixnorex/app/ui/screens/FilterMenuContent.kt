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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnorex.app.data.model.BirdStatus
import com.ixnorex.app.ui.theme.KicauColors

/**
 * Isi dropdown filter pada BurungScreen: pilihan jenis burung (hanya tampil bila > 1 jenis) dan status.
 * Memilih status yang sama dengan yang dipilih akan membatalkan filter.
 */
@Composable
fun ColumnScope.FilterMenuContent(
    speciesList: List<String>,
    selectedSpecies: MutableState<String?>,
    filterMenuExpanded: MutableState<Boolean>,
    selectedStatus: MutableState<BirdStatus?>
) {
    // With zero or one species, the whole species section is skipped, divider included.
    // selectedSpecies is not reset here, so a value set earlier stays in force.
    if (speciesList.size > 1) {
        Text(
            "JENIS BURUNG",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            color = KicauColors.inkSoft,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp
        )
        DropdownMenuItem(
            text = { Text(allSpeciesLabel(selectedSpecies)) },
            onClick = { allSpeciesClick(selectedSpecies, filterMenuExpanded) },
            trailingIcon = allSpeciesCheckmark(selectedSpecies)
        )
        for (species in speciesList) {
            DropdownMenuItem(
                text = { Text(speciesLabel(species, selectedSpecies)) },
                onClick = { speciesClick(species, selectedSpecies, filterMenuExpanded) },
                trailingIcon = speciesCheckmark(species, selectedSpecies)
            )
        }
        // The divider is drawn only together with the species block, separating it from the status
        // block.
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
        onClick = { allStatusClick(selectedStatus, filterMenuExpanded) },
        trailingIcon = allStatusCheckmark(selectedStatus)
    )
    // Items follow BirdStatus declaration order, so reordering the enum reorders the menu.
    for (status in BirdStatus.entries) {
        DropdownMenuItem(
            text = { Text(statusLabel(status, selectedStatus)) },
            onClick = { statusClick(status, selectedStatus, filterMenuExpanded) },
            trailingIcon = statusCheckmark(status, selectedStatus)
        )
    }
}

private fun allSpeciesLabel(selected: MutableState<String?>) = "Semua jenis"

/**
 * null is the "all species" value. While it holds, this item shows the check and no species item
 * does.
 */
private fun allSpeciesClick(selected: MutableState<String?>, expanded: MutableState<Boolean>) { selected.value = null; expanded.value = false }

/**
 * selected.value is read inside the returned composable lambda, so the check follows state changes
 * wherever that lambda recomposes.
 */
private fun allSpeciesCheckmark(selected: MutableState<String?>): @Composable () -> Unit = {
    if (selected.value == null) {
        Icon(Icons.Filled.Check, null, Modifier.size(16.dp), tint = KicauColors.deep)
    }
}

private fun speciesLabel(species: String, selected: MutableState<String?>) = species

private fun speciesClick(species: String, selected: MutableState<String?>, expanded: MutableState<Boolean>) {
    // Tapping the species that is already selected sets it back to null, so one item both applies
    // and cancels the filter. Every click also closes the menu.
    selected.value = if (selected.value == species) null else species
    expanded.value = false
}

private fun speciesCheckmark(species: String, selected: MutableState<String?>): @Composable () -> Unit = {
    if (selected.value == species) {
        Icon(Icons.Filled.Check, null, Modifier.size(16.dp), tint = KicauColors.deep)
    }
}

private fun allStatusLabel(selected: MutableState<BirdStatus?>) = "Semua status"

private fun allStatusClick(selected: MutableState<BirdStatus?>, expanded: MutableState<Boolean>) { selected.value = null; expanded.value = false }

private fun allStatusCheckmark(selected: MutableState<BirdStatus?>): @Composable () -> Unit = {
    if (selected.value == null) {
        Icon(Icons.Filled.Check, null, Modifier.size(16.dp), tint = KicauColors.deep)
    }
}

private fun statusLabel(status: BirdStatus, selected: MutableState<BirdStatus?>) = status.label

private fun statusClick(status: BirdStatus, selected: MutableState<BirdStatus?>, expanded: MutableState<Boolean>) {
    // This works like the species toggle. Choosing the current status again sets it to null, and
    // "Semua status" then shows the check.
    selected.value = if (selected.value == status) null else status
    expanded.value = false
}

private fun statusCheckmark(status: BirdStatus, selected: MutableState<BirdStatus?>): @Composable () -> Unit = {
    if (selected.value == status) {
        Icon(Icons.Filled.Check, null, Modifier.size(16.dp), tint = KicauColors.deep)
    }
}
