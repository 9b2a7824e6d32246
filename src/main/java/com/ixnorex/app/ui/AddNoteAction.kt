/*
 * Binds a bird to a function that passes note text with that bird's id to viewModel.addNote.
 */
package com.ixnorex.app.ui

import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.viewmodel.KicauViewModel

private class AddNoteAction(
    private val viewModel: KicauViewModel,
    private val detailBird: Bird,
) : (String) -> Unit {
    override fun invoke(text: String) { viewModel.addNote(detailBird.id, text) }
}
