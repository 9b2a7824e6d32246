/*
 * Clears the status filter by storing null in selectedStatus, the value that AllStatusCheck and
 * AllStatusLabel treat as chosen, then collapses the filter menu.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.runtime.MutableState

import com.ixnorex.app.data.model.BirdStatus

/** Select all status action. */
private class SelectAllStatusAction(
    private val selectedStatus: MutableState<BirdStatus?>,
    private val filterMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        selectedStatus.value = null
        filterMenuExpanded.value = false
    }
}
