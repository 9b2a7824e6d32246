/*
 * Returns a copy of the form with name replaced by v, neither filtered nor trimmed, and every
 * other field kept.
 */
package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

internal class NameChange(private val v: String) : (AddBirdForm) -> AddBirdForm {
    override fun invoke(it: AddBirdForm): AddBirdForm = it.copy(name = v)
}
