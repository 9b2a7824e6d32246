/*
 * Flips manualSpecies on a copy of the form, so applying it twice restores the original value.
 */
package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

internal object ManualSpeciesToggle : (AddBirdForm) -> AddBirdForm {
    override fun invoke(it: AddBirdForm): AddBirdForm = it.copy(manualSpecies = !it.manualSpecies)
}
