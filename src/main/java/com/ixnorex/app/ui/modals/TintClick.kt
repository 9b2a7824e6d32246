/*
 * Binds one tint Int so that a no-argument click sends TintChange(tint) to onChange, which sets
 * only the form's tint.
 */
package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

internal class TintClick(
    private val onChange: ((AddBirdForm) -> AddBirdForm) -> Unit,
    private val tint: Int,
) : () -> Unit {
    override fun invoke() = onChange(TintChange(tint))
}
