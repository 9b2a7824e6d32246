package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

/**
 * The checkbox value maps straight onto molting through CheckedChange.
 */
internal class CheckedInput(private val onChange: ((AddBirdForm) -> AddBirdForm) -> Unit) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) = onChange(CheckedChange(checked))
}
