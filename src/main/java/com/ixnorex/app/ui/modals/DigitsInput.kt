package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

/**
 * Raw text always passes through DigitsChange, so price never keeps a non-digit character.
 */
internal class DigitsInput(private val onChange: ((AddBirdForm) -> AddBirdForm) -> Unit) : (String) -> Unit {
    override fun invoke(v: String) = onChange(DigitsChange(v))
}
