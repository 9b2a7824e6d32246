/*
 * Passes each Long id it receives straight through to viewModel.openBirdPicker.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class OpenBirdPickerSecondAction(
    private val viewModel: KicauViewModel,
) : (Long) -> Unit {
    override fun invoke(id: Long) { viewModel.openBirdPicker(id) }
}
