/*
 * A plain callback that sets the shared filterMenuExpanded state to false, collapsing the filter
 * menu.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.runtime.MutableState

/** Close filter menu action. */
private class CloseFilterMenuAction(
    private val filterMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() { filterMenuExpanded.value = false }
}
