/*
 * Forwards each notes text to onChange as a NotesChange, which sets note.
 */
package com.ixnorex.app.ui.modals

import com.ixnorex.app.viewmodel.AddBirdForm

internal class NotesInput(private val onChange: ((AddBirdForm) -> AddBirdForm) -> Unit) : (String) -> Unit {
    override fun invoke(v: String) = onChange(NotesChange(v))
}
