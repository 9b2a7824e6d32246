package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

/**
 * Sets molting rather than toggling it, so a repeated event leaves the same state.
 */
internal class CheckedChange(private val checked: Boolean) : (AddBirdForm) -> AddBirdForm {
    override fun invoke(it: AddBirdForm): AddBirdForm = it.copy(molting = checked)
}
