/*
 * Takes an icon id as a String and forwards it to viewModel.setFormIcon.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.viewmodel.KicauViewModel

private class SetFormIconAction(
    private val viewModel: KicauViewModel,
) : (String) -> Unit {
    override fun invoke(id: String) { viewModel.setFormIcon(id) }
}
