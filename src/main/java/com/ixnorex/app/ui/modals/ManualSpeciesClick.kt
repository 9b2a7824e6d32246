/*
 * A no-argument click sends ManualSpeciesToggle to onChange, which flips the form's manualSpecies
 * flag.
 */
package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

internal class ManualSpeciesClick(private val onChange: ((AddBirdForm) -> AddBirdForm) -> Unit) : () -> Unit {
    override fun invoke() = onChange(ManualSpeciesToggle)
}
