/*
 * Shows a 16 dp check icon tinted KicauColors.deep only while the shared selectedSpecies state is
 * null, which marks the entry that applies no species filter as chosen.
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

/** All species check icon when selected. */
private class AllSpeciesCheck(
    private val selectedSpecies: MutableState<String?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading the state here makes the icon recompose whenever an action sets or clears the
        // species.
        if (selectedSpecies.value == null) {
            Icon(
                Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = KicauColors.deep
            )
        }
    }
}
