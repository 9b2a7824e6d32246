/*
 * Forwards an hour and a minute, in that order, to viewModel.setFormReminderTime.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class SetFormReminderTimeAction(
    private val viewModel: KicauViewModel,
) : (Int, Int) -> Unit {
    override fun invoke(hour: Int, minute: Int) { viewModel.setFormReminderTime(hour, minute) }
}
