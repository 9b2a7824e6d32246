package com.ixnorex.app.viewmodel

/**
 * Save an [AddBirdForm]: update the bird being edited, or create a brand-new
 * bird and select it, then reset the form.
 */
internal suspend fun KicauViewModel.performSubmitNewBird(form: AddBirdForm) {
    if (form.isEditing) {
        // isEditing must come with a non-null editingBirdId, or the !! throws before anything is
        // saved.
        val id = form.editingBirdId!!
        repo.updateBirdProfile(
            id,
            form.name.trim(),
            form.species.trim(),
            form.price.toLongOrNull(),
            form.note.trim(),
            form.molting,
            form.photoPath,
            form.tint
        )
        showToast("${form.name.trim()} diperbarui")
        resetAddBirdForm()
        return
    }
    // A price that doesn't parse as a whole number, such as blank or "12.500", is saved as null
    // rather than rejected.
    val newId = repo.addBird(
        name = form.name.trim(),
        species = form.species.trim(),
        tint = form.tint,
        price = form.price.toLongOrNull(),
        note = form.note.trim(),
        imagePath = form.photoPath,
        molting = form.molting
    )
    _selectedBirdId.value = newId
    showToast("${form.name.trim()} ditambahkan")
    resetAddBirdForm()
}
