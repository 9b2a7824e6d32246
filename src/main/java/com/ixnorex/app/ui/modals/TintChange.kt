package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

/**
 * Picking a tint also clears tintLabel, so no earlier label survives the new tint.
 */
internal class TintChange(private val tint: Int) : (AddBirdForm) -> AddBirdForm {
    override fun invoke(it: AddBirdForm): AddBirdForm = it.copy(tint = tint, tintLabel = null)
}
