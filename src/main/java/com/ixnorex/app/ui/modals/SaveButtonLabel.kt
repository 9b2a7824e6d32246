/*
 * Shows save button text chosen only by form.isEditing: "Simpan Perubahan" when it is true and
 * "Simpan" when it is false.
 */
package com.ixnorex.app.ui.modals

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.ixnorex.app.viewmodel.AddBirdForm

@Composable
internal fun RowScope.SaveButtonLabel(form: AddBirdForm) {
    Text(if (form.isEditing) "Simpan Perubahan" else "Simpan")
}
