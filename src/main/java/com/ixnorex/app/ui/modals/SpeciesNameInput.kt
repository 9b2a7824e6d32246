/*
 * Sends each typed species string to onChange as a SpeciesNameChange, which replaces species with
 * the text as it is.
 */
package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

internal class SpeciesNameInput(private val onChange: ((AddBirdForm) -> AddBirdForm) -> Unit) : (String) -> Unit {
    override fun invoke(v: String) = onChange(SpeciesNameChange(v))
}
