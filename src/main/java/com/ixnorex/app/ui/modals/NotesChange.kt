/*
 * Copies the form with note set to exactly v and leaves every other field unchanged.
 */
package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

internal class NotesChange(private val v: String) : (AddBirdForm) -> AddBirdForm {
    override fun invoke(it: AddBirdForm): AddBirdForm = it.copy(note = v)
}
