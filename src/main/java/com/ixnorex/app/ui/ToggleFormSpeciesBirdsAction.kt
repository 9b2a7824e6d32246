/*
 * Takes a list of Long ids and hands the whole list to viewModel.toggleFormSpeciesBirds.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class ToggleFormSpeciesBirdsAction(
    private val viewModel: KicauViewModel,
) : (List<Long>) -> Unit {
    override fun invoke(ids: List<Long>) { viewModel.toggleFormSpeciesBirds(ids) }
}
