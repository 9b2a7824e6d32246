/*
 * Holds one bird and, when invoked with no arguments, passes that bird's id to
 * viewModel.requestDeleteBird.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.viewmodel.KicauViewModel

private class RequestDeleteBirdAction(
    private val viewModel: KicauViewModel,
    private val detailBird: Bird,
) : () -> Unit {
    override fun invoke() { viewModel.requestDeleteBird(detailBird.id) }
}
