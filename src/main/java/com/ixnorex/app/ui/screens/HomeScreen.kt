/*
 * Renders the home dashboard as one lazy list: a header with the bird ring, today's progress and
 * the selected bird's next task, an optional row of species chips, the daily agenda, and the
 * molting birds. HomeScreen gets all its data as parameters and reports taps only through its
 * callbacks. The only state it owns is the chosen species filter and whether the user has tapped a
 * chip. It keeps only Frequency.HARIAN tasks, derives the progress percentage from them, and
 * either narrows them to one species or groups them by the species of the birds each task names.
 * AgendaRow, HomeHeader and MoltItemRow draw rows from the values passed in and forward taps to
 * the given callbacks.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.data.model.Frequency
import com.ixnorex.app.data.model.IconMapping
import com.ixnorex.app.data.model.applicableBirdIds
import com.ixnorex.app.data.model.isTaskFullyDone
import com.ixnorex.app.ui.components.BirdAvatar
import com.ixnorex.app.ui.components.HorizontalBarRow
import com.ixnorex.app.ui.components.RingChip
import com.ixnorex.app.ui.components.pressScale
import com.ixnorex.app.ui.theme.KicauColors
import com.ixnorex.app.viewmodel.BirdUi

/* ===================== HOME / DASHBOARD ===================== */

@Composable
fun HomeScreen(
    birdsUi: List<BirdUi>,
    agenda: List<AgendaTask>,
    selectedBirdId: Long?,
    celebrateBirdId: Long?,
    nextTask: AgendaTask?,
    onSelectBird: (Long) -> Unit,
    onOpenAddBird: () -> Unit,
    onOpenTask: (Long) -> Unit,
    onIncrementMolt: (Long) -> Unit
) {
    val birds = birdsUi.map { it.bird }
    // Null when selectedBirdId is null or names no bird in birdsUi; the header then hides the
    // next-task card.
    val selectedUi = birdsUi.firstOrNull { it.bird.id == selectedBirdId }
    // Only daily tasks count toward progress and appear in the agenda rows; tasks of other
    // frequencies are not listed on this screen.
    val dailyAgenda = agenda.filter { it.frequency == Frequency.HARIAN }
    val doneCount = dailyAgenda.count { isTaskFullyDone(it, birds) }
    // Integer division truncates, so 2 of 3 tasks done gives 200 / 3 = 66. An empty daily agenda
    // gives 0 instead of dividing by zero.
    val progressPct = if (dailyAgenda.isEmpty()) 0 else (doneCount * 100) / dailyAgenda.size
    // Each bird flagged molting gets its own row at the end of the list, in the order of birds.
    val moltingBirds = birds.filter { it.molting }

    // Filter jenis burung untuk timeline jadwal
    val speciesList = birds.map { it.species }.distinct()
    // The selection is remembered without a key, so it outlives changes to the bird list. If the
    // chosen species disappears, the effect below moves it to the first species left.
    val selectedFilterSpecies = remember { mutableStateOf<String?>(null) }
    // Flag: apakah user sudah secara eksplisit memilih filter (bukan auto-seed dari LaunchedEffect)
    val userPickedFilter = remember { mutableStateOf(false) }

    // Auto-select jenis pertama saat list burung siap.
    // userPickedFilter mencegah LaunchedEffect me-reset filter user saat speciesList berubah
    // (mis. habis tambah/hapus burung).
    LaunchedEffect(speciesList) {
        // The effect reruns whenever speciesList is no longer equal to the previous list. When no
        // birds remain, firstOrNull clears the selection back to null.
        if (selectedFilterSpecies.value != null && selectedFilterSpecies.value !in speciesList) {
            selectedFilterSpecies.value = speciesList.firstOrNull()
        }
        // The first species is seeded only while nothing is selected and the user has never tapped
        // a chip. A later change to speciesList leaves a choice that is still listed alone.
        if (!userPickedFilter.value && selectedFilterSpecies.value == null && speciesList.isNotEmpty()) {
            selectedFilterSpecies.value = speciesList.first()
        }
    }

    // LazyColumn needs distinct keys. Task rows use the task id, grouped rows put the species in
    // front of it, and molt rows put "molt_" in front of the bird id. So the agenda must not
    // repeat a task id.
    LazyColumn(modifier = Modifier.fillMaxWidth()) {

        item {
            HomeHeader(
                selectedUi = selectedUi,
                progressPct = progressPct,
                onOpenAddBird = onOpenAddBird,
                birdsUi = birdsUi,
                selectedBirdId = selectedBirdId,
                celebrateBirdId = celebrateBirdId,
                onSelectBird = onSelectBird,
                nextTask = nextTask
            )
        }

        item { Spacer(Modifier.height(10.dp)) }

        // ===== FILTER JENIS BURUNG (hanya tampil jika >1 jenis) =====
        if (speciesList.size > 1) {
            // With zero or one species the chips are hidden. After seeding, the single species
            // still stays selected, so the flat, filtered view below is used.
            item {
                val scrollState = rememberScrollState()
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(scrollState)
                        .padding(horizontal = 20.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    speciesList.forEach { species ->
                        val isSelected = selectedFilterSpecies.value == species
                        // Each chip takes the tint of the first bird of its species, in list
                        // order.
                        val tint = birds.firstOrNull { it.species == species }?.let { Color(it.tint) }
                            ?: KicauColors.inkSoft
                        // The click marks the choice as the user's, which stops the effect from
                        // reseeding. Tapping the chip that is already selected keeps it selected,
                        // because the click only ever assigns a species.
                        Row(
                            modifier = Modifier
                                .clip(RoundedCornerShape(999.dp))
                                .background(if (isSelected) tint.copy(alpha = 0.18f) else Color.White)
                                .border(
                                    1.dp,
                                    if (isSelected) tint else KicauColors.line,
                                    RoundedCornerShape(999.dp)
                                )
                                .clickable { userPickedFilter.value = true; selectedFilterSpecies.value = species }
                                .padding(horizontal = 12.dp, vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Text(
                                text = species,
                                color = if (isSelected) tint else KicauColors.ink,
                                fontSize = 11.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                            )
                        }
                    }
                }
            }
        }

        // ===== JADWAL HARIAN (filtered) =====
        val filteredAgenda = if (selectedFilterSpecies.value == null) {
            // With no species chosen, the whole daily agenda passes unfiltered.
            dailyAgenda
        } else {
            // A task with null birdIds applies to every bird and always passes. Otherwise it
            // passes if any of its ids resolves to a bird of the chosen species; an id with no
            // matching bird gives a null species and never matches. Example: birdIds [4, 9], where
            // bird 4 is species A and bird 9 is species B, passes under either filter.
            dailyAgenda.filter { task ->
                // Tampilkan task yang berlaku untuk jenis yang dipilih
                task.birdIds == null || task.birdIds.any { birdId ->
                    birds.firstOrNull { it.id == birdId }?.species == selectedFilterSpecies.value
                }
            }
        }

        // Jika belum ada jenis yang dipilih, group per jenis burung.
        // Syarat: lebih dari 1 jenis DAN belum ada satu jenis pun yang dipilih spesifik (null = semua).
        if (selectedFilterSpecies.value == null && speciesList.size > 1) {
            // Grouped view: species follow the order of their first bird in birds. A species with
            // no matching task gets neither a header nor rows.
            speciesList.forEach { species ->
                val speciesAgenda = dailyAgenda.filter { task ->
                    task.birdIds == null || task.birdIds.any { id ->
                        birds.firstOrNull { it.id == id }?.species == species
                    }
                }
                if (speciesAgenda.isNotEmpty()) {
                    // The species header item has no key, so the lazy list tracks it by its
                    // position.
                    item {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp, vertical = 4.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(KicauColors.butter.copy(alpha = 0.35f))
                                .padding(horizontal = 10.dp, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            Text(
                                text = species,
                                color = KicauColors.deep,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    // A task for all birds, or for birds of several species, shows under each of
                    // them, so the key carries the species too.
                    items(speciesAgenda, key = { "${species}_${it.id}" }) { task ->
                        AgendaRow(task = task, birds = birds, onClick = { onOpenTask(task.id) })
                    }
                }
            }
        } else {
            // Flat view, used whenever a species is selected or fewer than two species exist.
            items(filteredAgenda, key = { it.id }) { task ->
                AgendaRow(task = task, birds = birds, onClick = { onOpenTask(task.id) })
            }
            // The placeholder appears only for a chosen species with no tasks. With nothing
            // selected, an empty agenda shows no rows and no message.
            if (filteredAgenda.isEmpty() && selectedFilterSpecies.value != null) {
                item {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp).padding(horizontal = 20.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("Belum ada jadwal untuk jenis ini", color = KicauColors.inkSoft, fontSize = 13.sp)
                    }
                }
            }
        }

        if (moltingBirds.isNotEmpty()) {
            // Molt rows follow the agenda in both views. The row's "+1" handler is a
            // MoltIncrementAction built from onIncrementMolt and this bird.
            items(moltingBirds, key = { "molt_${it.id}" }) { bird ->
                MoltItemRow(bird = bird, onIncrement = MoltIncrementAction(onIncrementMolt, bird))
            }
        }

        item { Spacer(Modifier.height(24.dp)) }
    }
}

/**
 * Shows one daily task as a tappable card: an icon badge, the title (struck through once done), a
 * line with the time and how many counted birds are done, up to three bird dots, and a check
 * circle. The row background, the badge colour, the strike-through and the check all follow the
 * single isTaskFullyDone result computed first.
 */
@Composable
internal fun AgendaRow(
    task: AgendaTask,
    birds: List<Bird>,
    onClick: () -> Unit
) {
    val isFullyDone = isTaskFullyDone(task, birds)
    // These are the birds this task covers, in birds order; all of them when birdIds is null. Ids
    // that name no bird in the list drop out here.
    val applicableBirds = birds.filter { task.birdIds == null || task.birdIds.contains(it.id) }
    // The denominator comes from applicableBirdIds, while the numerator below counts the
    // applicableBirds whose id is in doneBy. Example: birdIds [1, 2], doneBy {2} and timeLabel
    // "07:00" read "07:00 · 1/2 burung selesai" when the helper yields two ids.
    val totalBirds = applicableBirdIds(task, birds).size

    // Modifier order matters here. Clip before background rounds the fill, and padding after
    // pressScale keeps the inner 12 dp inside the tappable area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 4.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(if (isFullyDone) KicauColors.doneRowBg else Color.White)
            .border(1.dp, KicauColors.line, RoundedCornerShape(16.dp))
            .pressScale(pressedScale = 0.97f, onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(if (isFullyDone) KicauColors.success else KicauColors.deep),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = IconMapping.resolve(task.iconName),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = KicauColors.cream
            )
        }
        Spacer(Modifier.width(10.dp))
        // Weight 1 gives the text only the width left after the badge, the dots and the check.
        // Long titles are therefore cut at one line instead of pushing those items off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = task.title,
                color = KicauColors.ink,
                fontSize = 13.5.sp,
                fontWeight = FontWeight.SemiBold,
                textDecoration = if (isFullyDone) TextDecoration.LineThrough else null,
                maxLines = 1
            )
            // A blank time label, or one equal to "—", drops both the time and its separator and
            // leaves only the count, as in "0/3 burung selesai".
            Text(
                text = "${if (task.timeLabel.isNotBlank() && task.timeLabel != "—") "${task.timeLabel} · " else ""}${applicableBirds.count { it.id in task.doneBy }}/${totalBirds} burung selesai",
                color = KicauColors.inkSoft,
                fontSize = 11.sp,
                maxLines = 1
            )
        }

        // Avatar stack
        Row {
            // Only the first three covered birds get a dot, and there is no sign of any beyond
            // them. A dot is fully opaque once its bird is in doneBy and 35% opaque before that.
            applicableBirds.take(3).forEach { bird ->
                Box(
                    modifier = Modifier
                        .size(18.dp)
                        .clip(CircleShape)
                        .background(Color(bird.tint).copy(alpha = if (bird.id in task.doneBy) 1f else 0.35f))
                        .border(1.5.dp, KicauColors.cream, CircleShape)
                )
            }
        }
        Spacer(Modifier.width(6.dp))
        // The check circle is an outlined empty ring until the task is fully done; then it is
        // filled with the success colour and shows the check icon.
        Box(
            modifier = Modifier
                .size(24.dp)
                .clip(CircleShape)
                .background(if (isFullyDone) KicauColors.success else Color.Transparent)
                .border(2.dp, if (isFullyDone) KicauColors.success else KicauColors.line, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            if (isFullyDone) Icon(
                Icons.Filled.Check,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = KicauColors.cream
            )
        }
    }
}

/**
 * Title and add button, the ring of birds (tap to select), the day's progress and the selected
 * bird's next daily task.
 */
@Composable
private fun HomeHeader(
    selectedUi: BirdUi?,
    progressPct: Int,
    onOpenAddBird: () -> Unit,
    birdsUi: List<BirdUi>,
    selectedBirdId: Long?,
    celebrateBirdId: Long?,
    onSelectBird: (Long) -> Unit,
    nextTask: AgendaTask?
) {
    Column(modifier = Modifier.fillMaxWidth().padding(top = 20.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text("Kicau Tracker", color = KicauColors.ink, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text("Rawat burungmu hari ini", color = KicauColors.inkSoft, fontSize = 12.sp)
            }
            // The add button holds no state; it only calls onOpenAddBird.
            Button(
                onClick = onOpenAddBird,
                contentPadding = PaddingValues(horizontal = 12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = KicauColors.deep, contentColor = KicauColors.cream)
            ) {
                Text("+ Tambah", fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }

        Spacer(Modifier.height(14.dp))
        // Cincin burung: yang dipilih terangkat, yang baru selesai semua tugasnya "pop".
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // One chip per birdsUi entry, in order. active and celebrate are true only for the
            // bird whose id matches selectedBirdId or celebrateBirdId, and a null id marks no
            // bird. Each click handler is a BirdSelectAction built from onSelectBird and the
            // entry.
            birdsUi.forEach { ui ->
                RingChip(
                    bird = ui.bird,
                    status = ui.status,
                    active = ui.bird.id == selectedBirdId,
                    celebrate = ui.bird.id == celebrateBirdId,
                    onClick = BirdSelectAction(onSelectBird, ui)
                )
            }
        }

        Spacer(Modifier.height(14.dp))
        // Progres harian
        Box(modifier = Modifier.padding(horizontal = 20.dp)) {
            // progressPct is passed together with 100 and its own text, so a value of 66 comes
            // with the label "66%".
            HorizontalBarRow("Progres hari ini", progressPct, 100, KicauColors.success, "$progressPct%")
        }

        // Tugas berikutnya untuk burung yang dipilih; tanpa burung terpilih kartu ini tidak tampil.
        if (selectedUi != null) {
            Spacer(Modifier.height(12.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
                    .border(1.dp, KicauColors.line, RoundedCornerShape(16.dp))
                    .padding(12.dp)
            ) {
                // Kotlin's uppercase() ignores the device locale, so the name is upper-cased the
                // same way everywhere.
                Text(
                    "TUGAS BERIKUTNYA · ${selectedUi.bird.name.uppercase()}",
                    color = KicauColors.gold,
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.sp
                )
                Spacer(Modifier.height(4.dp))
                // nextTask is chosen by the caller. When it is null while a bird is selected, the
                // card shows the all-done message instead of staying empty.
                if (nextTask != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = IconMapping.resolve(nextTask.iconName),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = KicauColors.deep
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(nextTask.title, color = KicauColors.ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                        // Same rule as AgendaRow: a blank label or "—" means no time is shown.
                        if (nextTask.timeLabel.isNotBlank() && nextTask.timeLabel != "—") {
                            Text(nextTask.timeLabel, color = KicauColors.inkSoft, fontSize = 11.sp)
                        }
                    }
                } else {
                    Text("Semua tugas harian sudah selesai", color = KicauColors.success, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

/** A molting bird: its molt day and a "+1" that moves it to the next day. */
@Composable
private fun MoltItemRow(bird: Bird, onIncrement: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 4.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .border(1.dp, KicauColors.line, RoundedCornerShape(16.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The avatar is 36 dp, like the task badge in AgendaRow, so molt rows and task rows line
        // up.
        BirdAvatar(tint = Color(bird.tint), size = 36, imagePath = bird.imagePath)
        Spacer(Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(bird.name, color = KicauColors.ink, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            // moltDay is shown as stored. This row never changes it itself; it only calls
            // onIncrement.
            Text("Sedang mabung · hari ke-${bird.moltDay}", color = KicauColors.inkSoft, fontSize = 11.sp)
        }
        // Clip and background come before pressScale, so the gold pill is what reacts to a press.
        // Padding after it keeps the whole pill tappable, and pressScale uses its default scale
        // here.
        Text(
            "+1",
            modifier = Modifier
                .clip(RoundedCornerShape(999.dp))
                .background(KicauColors.gold)
                .pressScale(onClick = onIncrement)
                .padding(horizontal = 14.dp, vertical = 6.dp),
            color = KicauColors.deep,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
