/*
 * Three bottom-sheet dialogs for picking birds for an agenda task, confirming a bird's deletion
 * and adding or editing a bird profile, plus the small private widgets they share. Each sheet is
 * shown only while its input says so: a non-null task or bird, or open set to true. None of the
 * sheets closes itself, so the caller must clear that input from onDismiss or onConfirm to hide
 * it. The sheets keep no form data of their own: the picker reports toggled ids, the delete sheet
 * reports only the choice, and the add form sends transform functions through onChange for the
 * caller to apply to the form it holds.
 */
package com.ixnorex.app.ui.modals

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.AVATAR_PALETTE
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.data.model.COMMON_SPECIES
import com.ixnorex.app.ui.components.BirdAvatar
import com.ixnorex.app.ui.theme.KicauColors
import com.ixnorex.app.viewmodel.AddBirdForm

/** Clickable tanpa efek ripple. */
private fun Modifier.clickableNoRipple(onClick: () -> Unit): Modifier = composed {
    // remember keeps one interaction source for this modifier across recompositions, and composed
    // gives each use site its own. Passing indication = null is what removes the ripple while
    // keeping the click handling.
    val src = remember { MutableInteractionSource() }
    this.clickable(interactionSource = src, indication = null, onClick = onClick)
}

// =====================================================================
//  1) Bottom sheet PILIH BURUNG — multi-bird
// =====================================================================
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BirdPickerModal(
    task: AgendaTask?,                        // null = tertutup
    birds: List<Bird>,
    selection: List<Long>,                    // ids terpilih
    onToggle: (Long) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // A null task means the sheet is closed. Returning before rememberModalBottomSheetState drops
    // the remembered sheet state from composition, so each opening starts with a fresh state.
    if (task == null) return
    // With skipPartiallyExpanded = false the sheet may rest half-open as well as fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)

    // A swipe-down or a tap on the scrim lands in the same onDismiss as the Batal button, so every
    // way of leaving without confirming goes through one callback.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = KicauColors.cream
    ) {
        Column(Modifier.padding(horizontal = 20.dp).padding(bottom = 20.dp)) {
            Text(task.title, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            Text(
                "${task.timeLabel} · pilih burung yang sudah menjalani ini",
                color = KicauColors.inkSoft, fontSize = 11.sp
            )
            Spacer(Modifier.height(14.dp))

            // The fixed 280dp height makes the list a scrolling window of that size, so the
            // buttons below stay in place however many birds there are.
            LazyColumn(
                modifier = Modifier.height(280.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Rows are keyed by bird id, which keeps each row's identity stable when the list
                // changes. LazyColumn rejects duplicate keys, so ids in birds must be unique.
                items(birds, key = { it.id }) { bird ->
                    val on = bird.id in selection
                    // The gold border and the CheckCircle both come from the same on flag, so the
                    // two always agree for a row.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(KicauColors.surfaceAlt)
                            .border(1.5.dp, if (on) KicauColors.gold else KicauColors.line,
                                RoundedCornerShape(12.dp))
                            .clickable { onToggle(bird.id) }
                            .padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        BirdAvatar(Color(bird.tint), 38, iconSizeFraction = 0.4f, imagePath = bird.imagePath)
                        Spacer(Modifier.width(10.dp))
                        // weight(1f) gives the name and species column all leftover width, which
                        // pushes CheckCircle to the row's right edge.
                        Column(Modifier.weight(1f)) {
                            Text(bird.name, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                            Text(bird.species, color = KicauColors.inkSoft, fontSize = 11.sp)
                        }
                        CheckCircle(on)
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) {
                    Text("Batal", fontWeight = FontWeight.SemiBold)
                }
                Button(
                    onClick = onConfirm, modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = KicauColors.deep, contentColor = KicauColors.cream
                    )
                ) {
                    // An empty selection is labelled "Semua", otherwise the label shows the count.
                    // For example, selection [4, 9, 12] gives "Simpan · 3 ekor". The label does
                    // not decide what onConfirm does with an empty list.
                    Text("Simpan · ${if (selection.isEmpty()) "Semua" else "${selection.size} ekor"}",
                        fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

@Composable
private fun CheckCircle(checked: Boolean) {
    Box(
        modifier = Modifier
            .size(24.dp)
            .clip(CircleShape)
            .background(if (checked) KicauColors.gold else Color.Transparent)
            .border(2.dp, if (checked) KicauColors.gold else KicauColors.line, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The icon has no content description, so screen readers get no separate label for the
        // mark.
        if (checked) Icon(
            Icons.Filled.Check, null,
            Modifier.size(13.dp), tint = KicauColors.deep
        )
    }
}

// =====================================================================
//  2) Konfirmasi HAPUS burung — destructive, tampil prominent
// =====================================================================
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeleteBirdModal(
    bird: Bird?,                              // null = tertutup
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // The sheet is open only while bird is non-null, so the caller closes it by clearing bird
    // after either callback.
    if (bird == null) return
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = KicauColors.cream
    ) {
        Column(
            Modifier.padding(horizontal = 20.dp).padding(bottom = 22.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The coral tint is drawn at 15% alpha behind a full-strength coral icon, which gives
            // a soft ring around the delete symbol.
            Box(
                modifier = Modifier.size(48.dp).clip(CircleShape)
                    .background(KicauColors.coral.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Filled.DeleteForever, null,
                    Modifier.size(22.dp), tint = KicauColors.coral)
            }
            Spacer(Modifier.height(10.dp))
            Text("Hapus ${bird.name}?", fontWeight = FontWeight.Bold, fontSize = 15.sp)
            // The bird's name appears in both the title and this warning, and the two strings are
            // built from the same bird object.
            Text(
                "Semua riwayat, catatan, foto, dan pencapaian ${bird.name} " +
                    "akan hilang permanen. Tindakan ini tidak bisa dibatalkan.",
                modifier = Modifier.padding(top = 6.dp),
                color = KicauColors.inkSoft, fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(18.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
                modifier = Modifier.fillMaxWidth()) {
                OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) {
                    Text("Batal", fontWeight = FontWeight.SemiBold)
                }
                // The coral button calls onConfirm directly, and this sheet adds no second
                // confirmation step. The sheet stays on screen until the caller sets bird to null.
                Button(
                    onClick = onConfirm, modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = KicauColors.coral, contentColor = KicauColors.cream
                    )
                ) { Text("Hapus permanen", fontWeight = FontWeight.Bold) }
            }
        }
    }
}

// =====================================================================
//  3) Form TAMBAH / EDIT burung — bottom sheet
//     Swatch warna avatar (tint), pengganti upload foto (photoPath)
// =====================================================================
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun AddBirdModal(
    open: Boolean,
    form: AddBirdForm,
    onChange: ((AddBirdForm) -> AddBirdForm) -> Unit,
    onPickPhoto: () -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Visibility comes from open rather than a nullable value, because form lives with the caller
    // and persists whether or not the sheet is shown.
    if (!open) return
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = KicauColors.cream
    ) {
        Column(
            Modifier.padding(horizontal = 20.dp).padding(bottom = 20.dp)
        ) {
            // isEditing chooses between the edit title and the add title. The same flag also takes
            // priority in the confirm button label below.
            Text(
                if (form.isEditing) "Edit Profil Burung" else "Tambah Burung Baru",
                fontWeight = FontWeight.Bold, fontSize = 15.sp
            )
            Spacer(Modifier.height(14.dp))

            // Foto profil: tombol pilih foto + palet warna cadangan
            Text("Foto profil", color = KicauColors.inkSoft, fontSize = 10.5.sp,
                fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The preview takes both the chosen tint and form.photoPath, so it reflects
                // whichever of the two the form holds.
                BirdAvatar(Color(form.tint), 54, imagePath = form.photoPath)
                Spacer(Modifier.width(12.dp))
                Column {
                    OutlinedButton(
                        onClick = onPickPhoto,
                        modifier = Modifier.height(34.dp)
                    ) {
                        Icon(Icons.Filled.Photo, null, Modifier.size(14.dp))
                        Spacer(Modifier.width(4.dp))
                        Text("Pilih Foto", fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                    }
                    Spacer(Modifier.height(6.dp))
                    Text("atau pilih warna:", color = KicauColors.inkSoft, fontSize = 10.sp)
                    Spacer(Modifier.height(4.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Only the first five palette colours are offered as swatches.
                        for (c in AVATAR_PALETTE.take(5)) {
                            // A swatch is marked only when it matches the tint and no photo is
                            // set. Clicking a swatch changes only tint, so while photoPath is
                            // non-null no swatch shows as selected.
                            val sel = c == form.tint && form.photoPath == null
                            Box(
                                modifier = Modifier
                                    .size(22.dp)
                                    .clip(CircleShape)
                                    .background(Color(c))
                                    .border(
                                        if (sel) 2.5.dp else 1.5.dp,
                                        if (sel) KicauColors.gold else KicauColors.line,
                                        CircleShape
                                    )
                                    .clickableNoRipple { onChange { it.copy(tint = c) } }
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
            OutlinedTextField(
                value = form.name,
                onValueChange = { v -> onChange { it.copy(name = v) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Nama burung") },
                placeholder = { Text("Nama panggilan burung") },
                singleLine = true
            )
            Spacer(Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Jenis burung", color = KicauColors.inkSoft, fontSize = 10.5.sp,
                    fontWeight = FontWeight.SemiBold)
                // Toggle antara daftar (flow chip) dan teks manual
                Text(
                    if (form.manualSpecies) "← Pilih dari daftar"
                    else "Tidak ada di daftar? Tambah manual",
                    modifier = Modifier.clickableNoRipple {
                        // The flip reads manualSpecies from the form given to the transform, not
                        // from the captured form parameter.
                        onChange { it.copy(manualSpecies = !it.manualSpecies) }
                    },
                    color = KicauColors.gold, fontSize = 10.5.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Spacer(Modifier.height(6.dp))
            // Switching modes changes only manualSpecies and leaves species as it is. So a species
            // picked from a chip appears in the manual text field, and typed text stays when
            // returning to the list.
            if (form.manualSpecies) {
                OutlinedTextField(
                    value = form.species,
                    onValueChange = { v -> onChange { it.copy(species = v) } },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Jenis burung") },
                    placeholder = { Text("Tulis jenis burung") },
                    singleLine = true
                )
            } else {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // A chip is selected only on an exact string match with form.species. Manual
                    // text that matches no entry leaves every chip unselected.
                    for (s in COMMON_SPECIES)
                        ChoiceChip(s, form.species == s) { onChange { it.copy(species = s) } }
                }
            }
            Spacer(Modifier.height(12.dp))
            // The Number keyboard only changes which keyboard is shown. The value stays a String
            // in the form, and this field does no parsing.
            OutlinedTextField(
                value = form.price,
                onValueChange = { v -> onChange { it.copy(price = v) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Harga (Rp)") },
                placeholder = { Text("0") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
            Spacer(Modifier.height(10.dp))
            OutlinedTextField(
                value = form.note,
                onValueChange = { v -> onChange { it.copy(note = v) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Catatan singkat") },
                placeholder = { Text("Opsional") },
                singleLine = true
            )
            Spacer(Modifier.height(12.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .border(1.dp, KicauColors.line, RoundedCornerShape(12.dp))
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(Modifier.weight(1f)) {
                    Text("Sedang mabung?", color = KicauColors.ink,
                        fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
                    Text("Tandai kalau burung ini sedang dalam masa mabung",
                        color = KicauColors.inkSoft, fontSize = 10.sp)
                }
                // The switch shows form.molting and writes every change back through the same
                // transform path as the text fields.
                Switch(
                    checked = form.molting,
                    onCheckedChange = { v -> onChange { it.copy(molting = v) } },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = KicauColors.cream,
                        checkedTrackColor = KicauColors.gold
                    )
                )
            }

            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) {
                    Text("Batal", fontWeight = FontWeight.SemiBold)
                }
                // Whether confirming is allowed depends entirely on form.isValid. This sheet adds
                // no checks of its own.
                Button(
                    onClick = onConfirm, modifier = Modifier.weight(1f),
                    enabled = form.isValid,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = KicauColors.deep, contentColor = KicauColors.cream
                    )
                ) {
                    // The branches are checked in order, so isEditing wins over manualSpecies. For
                    // example, editing with manual species on still shows "Simpan Perubahan".
                    Text(
                        when {
                            form.isEditing -> "Simpan Perubahan"
                            form.manualSpecies -> "＋ Tambahkan Burung Besar"
                            else -> "+ Tambahkan Burung"
                        },
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/**
 * Draws a pill-shaped tag that is gold when selected and white with a line border otherwise, and
 * calls onClick with no ripple.
 */
@Composable
private fun ChoiceChip(text: String, selected: Boolean, onClick: () -> Unit) {
    // A 999dp corner radius is far more than half the chip's height, so the ends come out fully
    // rounded. Because clickableNoRipple is applied before padding, the padded area is tappable
    // too.
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(if (selected) KicauColors.gold else Color.White)
            .border(1.dp, if (selected) KicauColors.gold else KicauColors.line,
                RoundedCornerShape(999.dp))
            .clickableNoRipple(onClick)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        color = if (selected) KicauColors.deep else KicauColors.inkSoft,
        fontSize = 10.5.sp, fontWeight = FontWeight.SemiBold
    )
}
