/*
 * Takes a Long id and passes it unchanged to viewModel.selectBird.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class SelectBirdAction(
    private val viewModel: KicauViewModel,
) : (Long) -> Unit {
    override fun invoke(id: Long) { viewModel.selectBird(id) }
}
