/*
 * Shows a 16 dp check icon tinted KicauColors.deep only while the shared selectedStatus state is
 * null, which marks the entry that applies no BirdStatus filter as chosen.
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

import com.ixnorex.app.data.model.BirdStatus
import com.ixnorex.app.ui.theme.KicauColors

/** All status check icon when selected. */
private class AllStatusCheck(
    private val selectedStatus: MutableState<BirdStatus?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only null shows the icon and any BirdStatus value hides it; reading the state makes the
        // icon recompose on each change.
        if (selectedStatus.value == null) {
            Icon(
                Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = KicauColors.deep
            )
        }
    }
}
