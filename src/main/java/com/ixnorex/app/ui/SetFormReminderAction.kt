/*
 * Takes a Boolean flag and forwards it unchanged to viewModel.setFormReminder on each call.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class SetFormReminderAction(
    private val viewModel: KicauViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) { viewModel.setFormReminder(enabled) }
}
