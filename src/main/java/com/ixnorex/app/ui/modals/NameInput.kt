/*
 * Wraps each new name string in a NameChange and hands it to onChange.
 */
package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

internal class NameInput(private val onChange: ((AddBirdForm) -> AddBirdForm) -> Unit) : (String) -> Unit {
    override fun invoke(v: String) = onChange(NameChange(v))
}
