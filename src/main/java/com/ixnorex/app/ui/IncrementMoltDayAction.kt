/*
 * Takes a Long id and passes it unchanged to viewModel.incrementMoltDay on every call.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class IncrementMoltDayAction(
    private val viewModel: KicauViewModel,
) : (Long) -> Unit {
    override fun invoke(id: Long) { viewModel.incrementMoltDay(id) }
}
