/*
 * Binds one species string so that a no-argument click sends PickedSpeciesChange(sp) to onChange,
 * which sets species.
 */
package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

internal class PickedSpeciesClick(
    private val onChange: ((AddBirdForm) -> AddBirdForm) -> Unit,
    private val sp: String,
) : () -> Unit {
    override fun invoke() = onChange(PickedSpeciesChange(sp))
}
