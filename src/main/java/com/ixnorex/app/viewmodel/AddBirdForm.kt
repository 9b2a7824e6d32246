/*
 * Immutable state of a bird add-or-edit form; price stays raw text, and a non-null editingBirdId
 * marks edit mode.
 */
package com.ixnorex.app.viewmodel

import com.ixnorex.app.data.model.AVATAR_PALETTE

data class AddBirdForm(
    val editingBirdId: Long? = null,
    val name: String = "",
    val species: String = "",
    val manualSpecies: Boolean = false,
    val tint: Int = AVATAR_PALETTE.first(),
    val photoPath: String? = null,
    val price: String = "",
    val note: String = "",
    val molting: Boolean = false,
) {
    /**
     * Only name and species gate saving, and whitespace-only values count as blank.
     */
    val isValid: Boolean get() = name.isNotBlank() && species.isNotBlank()

    val isEditing: Boolean get() = editingBirdId != null
}
