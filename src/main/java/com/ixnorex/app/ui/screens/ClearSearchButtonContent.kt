/*
 * Offers an icon button that empties the shared searchQuery state, and emits it only while the
 * query holds at least one character.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Clear search button, shown only while the query is not empty. */
private class ClearSearchButtonContent(
    private val searchQuery: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (searchQuery.value.isNotEmpty()) {
            // Storing an empty string makes the check above false on the next recomposition, so
            // the button removes itself after a click.
            IconButton(onClick = { searchQuery.value = "" }) {
                Icon(Icons.Default.Clear, contentDescription = null)
            }
        }
    }
}
