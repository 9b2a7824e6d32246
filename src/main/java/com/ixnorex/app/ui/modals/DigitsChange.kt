package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

internal class DigitsChange(private val v: String) : (AddBirdForm) -> AddBirdForm {
    /**
     * Keeps digits only: "1a2 3" becomes "12", and text without digits gives an empty price.
     */
    override fun invoke(it: AddBirdForm): AddBirdForm = it.copy(price = v.filter { c -> c.isDigit() })
}
