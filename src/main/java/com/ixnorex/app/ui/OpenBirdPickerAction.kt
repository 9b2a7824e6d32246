/*
 * Takes a Long id and hands it unchanged to viewModel.openBirdPicker.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class OpenBirdPickerAction(
    private val viewModel: KicauViewModel,
) : (Long) -> Unit {
    override fun invoke(id: Long) { viewModel.openBirdPicker(id) }
}
