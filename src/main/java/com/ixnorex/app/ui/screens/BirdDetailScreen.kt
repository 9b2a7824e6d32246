/*
 * Lays out one bird's detail page (top bar, profile, this bird's tasks, a note field with history
 * entries, the photo gallery and achievements) as items of a single six-column lazy grid. Every
 * change goes out through callbacks: toggling a task, molt +1, adding a note, profile or gallery
 * photos, edit and delete. What is shown therefore changes only when the caller passes new data.
 * The one exception is the draft note text, the only state kept here, which is remembered per bird
 * id. Photo and achievement cells are drawn by content objects built once per composition and
 * invoked per index with the grid item scope.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnorex.app.data.model.AchievementKey
import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.data.model.BirdStatus
import com.ixnorex.app.data.model.GalleryPhoto
import com.ixnorex.app.data.model.HistoryEntry
import com.ixnorex.app.data.model.IconMapping
import com.ixnorex.app.data.model.formatRupiah
import com.ixnorex.app.data.model.label
import com.ixnorex.app.data.model.tasksForBird
import com.ixnorex.app.ui.components.BirdAvatar
import com.ixnorex.app.ui.components.SectionLabel
import com.ixnorex.app.ui.components.pressScale
import com.ixnorex.app.ui.theme.KicauColors

/* ===================== DETAIL BURUNG ===================== */

/**
 * One LazyVerticalGrid of six columns: gallery tiles span 2 (three a row), achievements span 3
 * (two a row), and every other part takes the full line.
 */
@Composable
fun BirdDetailScreen(
    bird: Bird, status: BirdStatus, agenda: List<AgendaTask>, history: List<HistoryEntry>, gallery: List<GalleryPhoto>,
    onBack: () -> Unit,
    onStartEditProfile: () -> Unit,
    onAddNote: (String) -> Unit,
    onToggleTask: (Long, Long) -> Unit,     // (taskId, birdId) → toggleTaskForBird
    onIncrementMolt: (Long) -> Unit,        // birdId → incrementMoltDay
    onSetProfilePhoto: (String) -> Unit,
    onSetProfileTint: (Int) -> Unit,
    onPickProfilePhoto: () -> Unit,
    onPickGalleryPhoto: () -> Unit,
    onDeleteGalleryPhoto: (Long) -> Unit,   // photo id
    onDeleteBird: () -> Unit
) {
    // Recomputed on every recomposition from the full agenda and this bird's id; each returned
    // task becomes one full-width row below.
    val myTasks = tasksForBird(agenda, bird.id)
    // Every AchievementKey constant gets a cell, in declaration order, and the number of entries
    // sets how many achievement items the grid creates.
    val achievements = AchievementKey.entries
    // Catatan baru; dikosongkan lagi setelah ditambahkan.
    var noteText by remember(bird.id) { mutableStateOf("") }
    // Built on each recomposition, not remembered; the trailing lambda receives a photo and
    // forwards only its id to onDeleteGalleryPhoto.
    val galeriItem = GaleriItemContent(gallery, bird, onSetProfilePhoto, onSetProfileTint) { onDeleteGalleryPhoto(it.id) }
    // Invoked below once per achievement index with the grid item scope, the same way galeriItem
    // is used for photos.
    val achievementItem = AchievementItemContent(achievements, bird)

    // Full-width items use maxLineSpan, which is 6 here, so changing the column count keeps them
    // full width but changes how many gallery and achievement tiles fit per row.
    LazyVerticalGrid(
        columns = GridCells.Fixed(6),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // ===== TOP BAR =====
        item(span = { GridItemSpan(maxLineSpan) }) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Kembali", tint = KicauColors.ink)
                }
                // The weighted spacer pushes the edit and delete buttons to the right end.
                Spacer(Modifier.weight(1f))
                IconButton(onClick = onStartEditProfile) {
                    Icon(Icons.Filled.Edit, contentDescription = "Edit", tint = KicauColors.ink)
                }
                // onDeleteBird is called straight from the tap; this screen shows no confirmation
                // of its own.
                IconButton(onClick = onDeleteBird) {
                    Icon(Icons.Filled.Delete, contentDescription = "Hapus", tint = KicauColors.coral)
                }
            }
        }

        // ===== PROFIL =====
        item(span = { GridItemSpan(maxLineSpan) }) {
            // Profile block, centred horizontally; each optional line is left out entirely rather
            // than shown empty.
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // With a photo the avatar loads it as a file; without one, the default icon is 96
                // × 0.72 = 69.12dp on the bird's tint.
                BirdAvatar(tint = Color(bird.tint), size = 96, imagePath = bird.imagePath)
                Spacer(Modifier.height(8.dp))
                Text(bird.name, color = KicauColors.ink, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text(bird.species, color = KicauColors.inkSoft, fontSize = 13.sp)
                // The status text and its colour both come from the same BirdStatus, so they
                // always match.
                Text(
                    status.label,
                    color = KicauColors.statusColor(status),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                // Price and notes stay hidden until recorded.
                formatRupiah(bird.price)?.let {
                    Text(it, color = KicauColors.ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                }
                // Copied to a local val so isNullOrBlank can smart-cast it to non-null; notes made
                // only of spaces are hidden as well.
                val notes = bird.notes
                if (!notes.isNullOrBlank()) {
                    Text(notes, color = KicauColors.inkSoft, fontSize = 12.sp, textAlign = TextAlign.Center)
                }
                // since is shown exactly as stored, with no formatting.
                Text("Sejak ${bird.since}", color = KicauColors.inkSoft, fontSize = 11.sp)
                // The molt row and its +1 button exist only while molting is true; moltDay is
                // shown as stored.
                if (bird.molting) {
                    Spacer(Modifier.height(6.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "Mabung hari ke-${bird.moltDay}",
                            color = KicauColors.ink,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(Modifier.width(8.dp))
                        // Tapping the pill calls onIncrementMolt with this bird's id; the day
                        // shown changes only when the caller passes a Bird with a new moltDay.
                        Box(
                            modifier = Modifier
                                .clip(CircleShape)
                                .background(KicauColors.gold)
                                .pressScale(0.9f) { onIncrementMolt(bird.id) }
                                .padding(horizontal = 10.dp, vertical = 4.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text("+1", color = KicauColors.deep, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
                // This only asks the caller to pick a photo; choosing a gallery photo as the
                // profile photo goes through onSetProfilePhoto, which is handed to galeriItem.
                OutlinedButton(onClick = onPickProfilePhoto) {
                    Icon(Icons.Filled.PhotoCamera, contentDescription = null, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.width(6.dp))
                    Text("Ganti Foto Profil", color = KicauColors.deep)
                }
            }
        }

        // ===== TUGAS BURUNG INI =====
        item(span = { GridItemSpan(maxLineSpan) }) { SectionLabel("Tugas") }
        // Keys are prefixed strings, so task, history and photo ids cannot collide.
        items(myTasks, key = { "task_${it.id}" }, span = { GridItemSpan(maxLineSpan) }) { task ->
            // Done for this bird only, whatever the other birds of the task did.
            val done = bird.id in task.doneBy
            // The whole row toggles the task for this bird only, through onToggleTask(task.id,
            // bird.id), and shrinks to 0.97 while pressed.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(if (done) KicauColors.doneRowBg else Color.White)
                    .border(1.dp, KicauColors.line, RoundedCornerShape(16.dp))
                    .pressScale(0.97f) { onToggleTask(task.id, bird.id) }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The disc turns the success colour when done and stays deep otherwise, with the
                // task icon drawn in cream on top.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(if (done) KicauColors.success else KicauColors.deep),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(IconMapping.resolve(task.iconName), null, Modifier.size(16.dp), tint = KicauColors.cream)
                }
                Spacer(Modifier.width(10.dp))
                Column(modifier = Modifier.weight(1f)) {
                    // maxLines = 1 with the default overflow clips a long title; done tasks are
                    // struck through.
                    Text(
                        task.title,
                        color = KicauColors.ink,
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight.SemiBold,
                        textDecoration = if (done) TextDecoration.LineThrough else null,
                        maxLines = 1
                    )
                    // Frequency and time label are joined with a middle dot on a single clipped
                    // line.
                    Text("${task.frequency} · ${task.timeLabel}", color = KicauColors.inkSoft, fontSize = 11.sp, maxLines = 1)
                }
                // The check circle is transparent with a line-coloured border when open, and
                // filled and bordered in the success colour when done.
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .clip(CircleShape)
                        .background(if (done) KicauColors.success else Color.Transparent)
                        .border(2.dp, if (done) KicauColors.success else KicauColors.line, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // Only the done state has a content description, so screen readers announce
                    // "Selesai" for done tasks and nothing for open ones.
                    if (done) Icon(Icons.Filled.Check, "Selesai", Modifier.size(13.dp), tint = KicauColors.cream)
                }
            }
        }

        // ===== RIWAYAT & CATATAN =====
        item(span = { GridItemSpan(maxLineSpan) }) { SectionLabel("Riwayat & Catatan") }
        // The draft lives in noteText, which is remembered per bird id, so opening another bird
        // starts with an empty field.
        item(span = { GridItemSpan(maxLineSpan) }) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // singleLine keeps the draft free of line breaks.
                OutlinedTextField(
                    value = noteText,
                    onValueChange = { noteText = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Catatan baru") },
                    singleLine = true
                )
                Spacer(Modifier.height(6.dp))
                Button(
                    onClick = {
                        // A blank note is ignored.
                        if (noteText.isNotBlank()) {
                            // The note is trimmed before it is sent, so "  mandi  " goes out as
                            // "mandi", and the field is cleared only after onAddNote returns.
                            onAddNote(noteText.trim())
                            noteText = ""
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = KicauColors.deep, contentColor = KicauColors.cream)
                ) { Text("Tambah Catatan") }
            }
        }
        // Entries come newest first, as given.
        items(history, key = { "history_${it.id}" }, span = { GridItemSpan(maxLineSpan) }) { entry ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color.White)
                    .border(1.dp, KicauColors.line, RoundedCornerShape(14.dp))
                    .padding(12.dp)
            ) {
                // The date string is shown as given; an entry with no items shows only this line.
                Text(entry.date, color = KicauColors.ink, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                entry.items.forEach { Text("• $it", color = KicauColors.inkSoft, fontSize = 12.sp) }
            }
        }

        // ===== GALERI =====
        item(span = { GridItemSpan(maxLineSpan) }) {
            // The weighted label takes the free width, so the add-photo button sits at the right
            // end.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                SectionLabel("Galeri", Modifier.weight(1f))
                TextButton(onClick = onPickGalleryPhoto) {
                    Icon(Icons.Filled.AddPhotoAlternate, contentDescription = null, modifier = Modifier.size(16.dp), tint = KicauColors.deep)
                    Spacer(Modifier.width(4.dp))
                    Text("Tambah Foto", color = KicauColors.deep)
                }
            }
        }
        // Items are created by count, and the key reads gallery[it].id; keys in a lazy grid must
        // be unique, so two photos with the same id would throw.
        items(gallery.size, key = { "photo_${gallery[it].id}" }, span = { GridItemSpan(2) }) { index ->
            val scope = this
            // Names the tile for accessibility; propagateMinConstraints keeps the tile at the cell width.
            Box(Modifier.semantics { contentDescription = "Foto galeri ${index + 1}" }, propagateMinConstraints = true) {
                // The tile's content comes from galeriItem, given the item scope and this index.
                galeriItem(scope, index)
            }
        }

        // ===== PENCAPAIAN =====
        item(span = { GridItemSpan(maxLineSpan) }) { SectionLabel("Pencapaian") }
        // No key is given, so achievement cells are tracked by position. The span comes from
        // PencapaianSpanAt, built from a lambda that ignores both its arguments and returns 3
        // columns, and the content type comes from PencapaianContentTypeAt with PencapaianNoKey.
        items(
            count = achievements.size,
            span = PencapaianSpanAt({ _, _ -> GridItemSpan(3) }, achievements),
            contentType = PencapaianContentTypeAt(PencapaianNoKey, achievements)
        ) { index -> achievementItem(this, index) }

        // With the 8dp grid spacing and 12dp bottom content padding, this leaves 24 + 8 + 12 =
        // 44dp below the last achievement row.
        item(span = { GridItemSpan(maxLineSpan) }) { Spacer(Modifier.height(24.dp)) }
    }
}
