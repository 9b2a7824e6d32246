/*
 * Forwards a task id and a bird id, in that order, to viewModel.toggleTaskForBird.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class ToggleTaskForBirdAction(
    private val viewModel: KicauViewModel,
) : (Long, Long) -> Unit {
    override fun invoke(taskId: Long, birdId: Long) { viewModel.toggleTaskForBird(taskId, birdId) }
}
