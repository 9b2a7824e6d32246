/*
 * A no-argument function that forwards each call to viewModel.closeBirdDetail, taking no input.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class CloseBirdDetailAction(
    private val viewModel: KicauViewModel,
) : () -> Unit {
    override fun invoke() { viewModel.closeBirdDetail() }
}
