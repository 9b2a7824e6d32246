/*
 * Shows a 16 dp check icon tinted KicauColors.deep beside one species, only when that exact string
 * is the current selectedSpecies value.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixnorex.app.ui.theme.KicauColors

/** Species check icon when selected. */
private class SpeciesCheck(
    private val species: String,
    private val selectedSpecies: MutableState<String?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The test is exact string equality, so a name that differs in case or spacing gets no
        // check, and a null selection matches no species.
        if (selectedSpecies.value == species) {
            Icon(
                Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = KicauColors.deep
            )
        }
    }
}
