/*
 * Writes the typed text v into species on a copy of the form, overwriting any species picked
 * earlier.
 */
package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

internal class SpeciesNameChange(private val v: String) : (AddBirdForm) -> AddBirdForm {
    override fun invoke(it: AddBirdForm): AddBirdForm = it.copy(species = v)
}
