package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

/**
 * Picking a tint sets only tint; photoPath is left as it is, as with the swatches in AddBirdModal.
 */
internal class TintChange(private val tint: Int) : (AddBirdForm) -> AddBirdForm {
    override fun invoke(it: AddBirdForm): AddBirdForm = it.copy(tint = tint)
}
