/*
 * Sets species to sp on a copy of the form, the same field that SpeciesNameChange writes.
 */
package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

internal class PickedSpeciesChange(private val sp: String) : (AddBirdForm) -> AddBirdForm {
    override fun invoke(it: AddBirdForm): AddBirdForm = it.copy(species = sp)
}
