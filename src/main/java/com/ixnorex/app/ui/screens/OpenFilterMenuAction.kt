/*
 * A plain callback that sets the shared filterMenuExpanded state to true; CloseFilterMenuAction
 * sets it back to false.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.runtime.MutableState

/** Open filter menu action. */
private class OpenFilterMenuAction(
    private val filterMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() { filterMenuExpanded.value = true }
}
