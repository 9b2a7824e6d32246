/*
 * Renders the schedule screen as one scrolling LazyColumn: a title row, an optional add/edit form,
 * a manage-mode hint, a species filter, agenda rows grouped by frequency, an empty state and a
 * footer. The screen reads the agenda, birds, form and flags from its caller and reports every
 * change back through callbacks. Text and chip edits to the form go through onFormChange as
 * AddTaskForm copy transformations. The only local state is the chosen filter species and whether
 * the user picked it; the filter chips write it and the agenda filter reads it. Selection
 * highlights in AddTaskPanel come from form.allSelected and form.birdIds, so the caller's toggle
 * handlers decide what is actually selected.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.data.model.Frequency
import com.ixnorex.app.data.model.IconMapping
import com.ixnorex.app.data.model.isTaskFullyDone
import com.ixnorex.app.data.model.targetLabel
import com.ixnorex.app.ui.components.BirdAvatar
import com.ixnorex.app.ui.components.pressScale
import com.ixnorex.app.ui.theme.KicauColors
import com.ixnorex.app.viewmodel.AddTaskForm

/**
 * Schedule screen: header, add-task form, species filter and the agenda grouped
 * by frequency, all inside one scrolling list.
 */
@Composable
fun JadwalScreen(
    agenda: List<AgendaTask>,
    birds: List<Bird>,
    manageMode: Boolean,
    formOpen: Boolean,
    form: AddTaskForm,
    onToggleManageMode: () -> Unit,
    onToggleFormOpen: () -> Unit,
    onFormChange: (AddTaskForm.() -> AddTaskForm) -> Unit,
    onToggleFormAll: () -> Unit,
    onToggleFormBird: (Long) -> Unit,
    onToggleFormSpecies: (List<Long>) -> Unit,
    onSetReminderEnabled: (Boolean) -> Unit,
    onSetReminderTime: (Int, Int) -> Unit,
    onSetIcon: (String) -> Unit,
    onSubmitTask: () -> Unit,
    onCancelForm: () -> Unit,
    onEditTask: (Long) -> Unit,
    onOpenTask: (Long) -> Unit,
    onDeleteTask: (Long) -> Unit,
) {
    // Single species filter; the first species is picked until the user chooses one.
    val speciesList = birds.map { it.species }.distinct()
    // Null means no filter, so the whole agenda is shown. remember keeps the value across
    // recompositions, but it resets if this composable leaves composition.
    var selectedFilterSpecies by remember { mutableStateOf<String?>(null) }
    // The filter chip callback sets this to true, so the auto-pick effect below never replaces a
    // species the user chose.
    var userPickedFilter by remember { mutableStateOf(false) }

    // Keyed on speciesList, so the effect reruns whenever the distinct species change by list
    // equality. For example, if birds load after the first frame, the first run sees an empty list
    // and does nothing. A later run with ["A", "B"] then selects "A".
    LaunchedEffect(speciesList) {
        // The effect skips the auto-pick when the user has already chosen, when a species is
        // already selected, or when there are no birds yet.
        if (!userPickedFilter && selectedFilterSpecies == null && speciesList.isNotEmpty()) {
            selectedFilterSpecies = speciesList.first()
        }
    }

    // Tasks without bird ids are kept under every filter.
    val filteredAgenda = if (selectedFilterSpecies == null) agenda
    else agenda.filter { t ->
        t.birdIds?.any { id -> birds.firstOrNull { it.id == id }?.species == selectedFilterSpecies } ?: true
    }

    // The horizontal padding applies to every item below, and items are composed only as they
    // scroll into view.
    LazyColumn(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
        item { ManageHeaderContent(manageMode, onToggleManageMode, formOpen, onToggleFormOpen) }

        // Add-task form inside the scroll, just under the header.
        item {
            // The item is always emitted but stays empty while the form is closed, so the item
            // count does not depend on formOpen.
            if (formOpen) {
                // Every callback is passed straight through. AddTaskPanel keeps no state of its
                // own and shows only what the caller's form holds.
                AddTaskPanel(
                    form = form,
                    birds = birds,
                    onFormChange = onFormChange,
                    onToggleFormAll = onToggleFormAll,
                    onToggleFormBird = onToggleFormBird,
                    onToggleFormSpecies = onToggleFormSpecies,
                    onSetReminderEnabled = onSetReminderEnabled,
                    onSetReminderTime = onSetReminderTime,
                    onSetIcon = onSetIcon,
                    onSubmitTask = onSubmitTask,
                    onCancelForm = onCancelForm,
                )
            }
        }

        // The hint sits between the form and the filter and is emitted only in manage mode.
        if (manageMode) item { ManageModeHint() }

        item {
            // Choosing a chip stores the species and marks it as user-picked, so the
            // LaunchedEffect above will not overwrite it later.
            FilterSectionContent(speciesList, birds, selectedFilterSpecies) { selectedFilterSpecies = it; userPickedFilter = true }
        }

        // Grouping runs on the filtered list at every recomposition. Each group adds one header
        // item followed by its task rows.
        groupedByFrequency(filteredAgenda).forEach { (frequency, tasks) ->
            item { FrequencyHeaderContent(frequency) }
            // Keys come from task ids, so rows keep their identity when tasks are added or
            // removed. Compose requires these keys to be unique within the list.
            items(tasks, key = { it.id }) { t -> TaskRowContent(t, birds, manageMode, onOpenTask, onEditTask, onDeleteTask) }
        }

        // This branch runs both when the filter hides every task and when the agenda is empty.
        // EmptyAgendaContent receives the unfiltered agenda rather than the filtered one.
        if (filteredAgenda.isEmpty()) {
            item { EmptyAgendaContent(agenda) }
        }

        // The footer is the last item, so the final row does not sit flush against the bottom
        // edge.
        item { ListFooter() }
    }
}

/** Group agenda rows by free-text frequency, canonical order first then the rest. */
private fun groupedByFrequency(agenda: List<AgendaTask>): List<Pair<String, List<AgendaTask>>> {
    // Collects (frequency, tasks) pairs in display order. Within each group, tasks keep their
    // order from the agenda.
    val out = mutableListOf<Pair<String, List<AgendaTask>>>()
    // The first pass walks the canonical frequencies in their fixed order and skips empty groups,
    // so no header appears without rows. For example, with task frequencies c2, z, c1, z, where c1
    // precedes c2 in CANONICAL_ORDER and z is not in it, the result is c1, c2, then z holding both
    // z tasks.
    for (f in Frequency.CANONICAL_ORDER) {
        val g = agenda.filter { it.frequency == f }
        if (g.isNotEmpty()) out += f to g
    }
    // The second pass handles frequencies outside the canonical list, in order of their first
    // appearance. Matching is exact string equality, so values that differ only in case or spacing
    // form separate groups.
    agenda.map { it.frequency }.distinct()
        .filter { it !in Frequency.CANONICAL_ORDER }
        .forEach { f -> out += f to agenda.filter { it.frequency == f } }
    // Each frequency costs one full scan of the agenda, because every group comes from its own
    // filter call.
    return out
}

/**
 * Pads both parts to two digits, so (7, 5) becomes "07:05".
 */
private fun timeString(hour: Int, minute: Int) =
    "%02d:%02d".format(hour, minute)

/**
 * The opt-in is needed for FlowRow, which this panel uses for the icon, frequency and bird chips.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun AddTaskPanel(
    form: AddTaskForm,
    birds: List<Bird>,
    onFormChange: (AddTaskForm.() -> AddTaskForm) -> Unit,
    onToggleFormAll: () -> Unit,
    onToggleFormBird: (Long) -> Unit,
    onToggleFormSpecies: (List<Long>) -> Unit,
    onSetReminderEnabled: (Boolean) -> Unit,
    onSetReminderTime: (Int, Int) -> Unit,
    onSetIcon: (String) -> Unit,
    onSubmitTask: () -> Unit,
    onCancelForm: () -> Unit,
) {
    // The outer bottom padding comes before clip and border, so it leaves a gap under the card.
    // The clip comes before background, so the fill follows the rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 20.dp)
            .clip(RoundedCornerShape(18.dp))
            .border(1.dp, KicauColors.gold, RoundedCornerShape(18.dp))
            .background(KicauColors.unlockedAchievementBg)
            .padding(14.dp),
    ) {
        // The same panel serves both adding and editing, and only the heading depends on
        // form.isEditing.
        Text(
            if (form.isEditing) "Edit Agenda" else "Tambah Agenda Baru",
            color = KicauColors.ink, fontWeight = FontWeight.Bold, fontSize = 12.5.sp,
        )
        Spacer(Modifier.height(10.dp))

        // Each keystroke sends a copy transformation, and the field shows the caller's form.title.
        // If the caller does not apply the change, the text does not change.
        OutlinedTextField(
            value = form.title,
            onValueChange = { onFormChange { copy(title = it) } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Nama agenda") },
            placeholder = { Text("mis. Mandikan burung") },
            singleLine = true,
        )

        Spacer(Modifier.height(10.dp))

        Text("Ikon", color = KicauColors.inkSoft, fontWeight = FontWeight.SemiBold, fontSize = 10.5.sp)
        Spacer(Modifier.height(6.dp))
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            IconMapping.SELECTABLE.forEach { (value, label) ->
                val selected = value == (form.iconName ?: IconMapping.guessIconName(form.title))
                // A fixed 56dp width keeps the icon columns aligned and lets long labels wrap onto
                // at most two lines.
                Column(
                    modifier = Modifier.width(56.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .clip(CircleShape)
                            .background(if (selected) KicauColors.gold else Color.White)
                            .border(1.5.dp, if (selected) KicauColors.gold else KicauColors.line, CircleShape)
                            .pressScale(pressedScale = 0.9f) { onSetIcon(value) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // There is no content description because the text label below names the
                        // icon.
                        Icon(IconMapping.resolve(value), null, Modifier.size(17.dp), tint = if (selected) KicauColors.deep else KicauColors.inkSoft)
                    }
                    Text(
                        label,
                        color = if (selected) KicauColors.ink else KicauColors.inkSoft,
                        fontSize = 8.5.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 10.sp,
                        maxLines = 2,
                    )
                }
            }
        }

        Spacer(Modifier.height(14.dp))

        // timeLabel is free text that is stored as typed. It is independent of the reminder hour
        // and minute below.
        OutlinedTextField(
            value = form.timeLabel,
            onValueChange = { onFormChange { copy(timeLabel = it) } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Waktu") },
            placeholder = { Text("mis. 07.00") },
            singleLine = true,
        )

        Spacer(Modifier.height(10.dp))

        Text("Frekuensi", color = KicauColors.inkSoft, fontWeight = FontWeight.SemiBold, fontSize = 10.5.sp)
        Spacer(Modifier.height(6.dp))
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Only the quick picks are offered. If form.frequency holds some other value, no chip
            // is highlighted, but that value stays in the form until a chip is tapped.
            for (f in Frequency.QUICK_PICKS) {
                val selected = form.frequency == f
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(if (selected) KicauColors.deep else Color.White)
                        .border(1.dp, if (selected) KicauColors.deep else KicauColors.line, RoundedCornerShape(999.dp))
                        .pressScale(pressedScale = 0.95f) { onFormChange { copy(frequency = f) } }
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                ) { Text(f, color = if (selected) KicauColors.cream else KicauColors.inkSoft, fontWeight = FontWeight.SemiBold, fontSize = 11.sp) }
            }
        }

        Spacer(Modifier.height(14.dp))

        // Reminder toggle
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White)
                .border(1.dp, KicauColors.line, RoundedCornerShape(12.dp))
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The bell is tinted gold while the reminder is on, mirroring the switch.
            Icon(Icons.Filled.NotificationsActive, null, Modifier.size(16.dp), tint = if (form.reminderEnabled) KicauColors.gold else KicauColors.inkSoft)
            Spacer(Modifier.width(8.dp))
            Column(Modifier.weight(1f)) {
                Text("Set Timer", color = KicauColors.ink, fontWeight = FontWeight.SemiBold, fontSize = 12.5.sp)
                Text("Ingatkan saya tiap hari pada jam ini", color = KicauColors.inkSoft, fontSize = 10.sp)
            }
            // The switch shows form.reminderEnabled and only reports taps. The caller decides
            // whether the flag actually flips.
            Switch(
                checked = form.reminderEnabled,
                onCheckedChange = onSetReminderEnabled,
                colors = SwitchDefaults.colors(checkedThumbColor = KicauColors.cream, checkedTrackColor = KicauColors.gold),
            )
        }

        // The time inputs exist only while the reminder is on. Hiding them leaves reminderHour and
        // reminderMinute in the form unchanged.
        if (form.reminderEnabled) {
            Spacer(Modifier.height(10.dp))
            // The hour field shows empty only when the time is 00:00 and the title is blank;
            // otherwise it shows the zero-padded hour. Input is stripped of non-digits, cut to the
            // first two digits and clamped to 0..23, and an empty result becomes 0. For example,
            // "1a8" gives 18, "30" gives 23, and "" gives 0, which then shows as "00" unless the
            // empty-form case applies.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Hour input
                OutlinedTextField(
                    value = if (form.reminderHour == 0 && form.reminderMinute == 0 && form.title.isBlank()) "" else form.reminderHour.toString().padStart(2, '0'),
                    onValueChange = { raw ->
                        val digits = raw.filter { it.isDigit() }
                        val h = digits.take(2).toIntOrNull()?.coerceIn(0, 23) ?: 0
                        onSetReminderTime(h, form.reminderMinute)
                    },
                    modifier = Modifier.weight(1f),
                    label = { Text("Jam") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                )
                // The minute field after this separator parses the same way but clamps to 0..59,
                // and it always shows the padded value. For example, "75" gives 59, and the
                // current hour is sent along unchanged.
                Text(":", color = KicauColors.ink, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                // Minute input
                OutlinedTextField(
                    value = form.reminderMinute.toString().padStart(2, '0'),
                    onValueChange = { raw ->
                        val digits = raw.filter { it.isDigit() }
                        val m = digits.take(2).toIntOrNull()?.coerceIn(0, 59) ?: 0
                        onSetReminderTime(form.reminderHour, m)
                    },
                    modifier = Modifier.weight(1f),
                    label = { Text("Menit") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                )
                // Previews the stored time after clamping, so hour 23 and minute 59 show "23:59".
                Text(
                    timeString(form.reminderHour, form.reminderMinute),
                    color = KicauColors.gold,
                    fontWeight = FontWeight.Bold,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }
        }

        Spacer(Modifier.height(14.dp))

        // Per-species chips, with an "(N)" count when a species has more than one bird.
        // Shown only when there is more than one species or one species with several birds.
        val birdsBySpecies = birds.groupBy { it.species }
        // The species chips are hidden when there are no birds or a single bird. One species with
        // two birds shows them, and so do two species with one bird each.
        if (birdsBySpecies.size > 1 || (birdsBySpecies.size == 1 && birdsBySpecies.values.first().size > 1)) {
            Text("Pilih per jenis burung", color = KicauColors.inkSoft, fontWeight = FontWeight.SemiBold, fontSize = 10.5.sp)
            Spacer(Modifier.height(6.dp))
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // groupBy keeps the order in which each species first appears in birds.
                birdsBySpecies.entries.forEach { (species, birdList) ->
                    val ids = birdList.map { it.id }
                    // A species chip is highlighted only when "Semua" is off and every bird of
                    // that species is in birdIds; null birdIds counts as empty. For example, ids
                    // [1, 2] with birdIds [1] is not highlighted, while birdIds [1, 2, 5] is.
                    val selected = !form.allSelected && ids.isNotEmpty() && ids.all { it in (form.birdIds ?: emptyList()) }
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(if (selected) KicauColors.deep else Color.White)
                            .border(1.dp, if (selected) KicauColors.deep else KicauColors.line, RoundedCornerShape(999.dp))
                            .pressScale(pressedScale = 0.95f) { onToggleFormSpecies(ids) }
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                    ) {
                        // A species with several birds gets a count suffix, such as "Murai (3)". A
                        // single-bird species shows its plain name.
                        Text(
                            if (birdList.size > 1) "$species (${birdList.size})" else species,
                            color = if (selected) KicauColors.cream else KicauColors.ink,
                            fontWeight = FontWeight.SemiBold, fontSize = 11.sp,
                        )
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
        }

        // Per-bird chips
        Text("Untuk burung", color = KicauColors.inkSoft, fontWeight = FontWeight.SemiBold, fontSize = 10.5.sp)
        Spacer(Modifier.height(6.dp))
        // The "Semua" chip comes first, followed by one chip per bird in the order of birds.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The highlight comes only from form.allSelected. A tap reports onToggleFormAll
            // without changing any bird ids here.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(if (form.allSelected) KicauColors.gold else Color.Transparent)
                    .border(1.5.dp, KicauColors.gold, RoundedCornerShape(999.dp))
                    .pressScale(pressedScale = 0.94f) { onToggleFormAll() }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
            ) { Text("Semua", color = if (form.allSelected) KicauColors.deep else KicauColors.ink, fontWeight = FontWeight.Bold, fontSize = 11.sp) }

            // A bird chip is highlighted only when "Semua" is off and its id is in birdIds. While
            // "Semua" is on, no single chip lights up even if its id is stored.
            birds.forEach { b ->
                val selected = !form.allSelected && b.id in (form.birdIds ?: emptyList())
                // A selected chip is filled and bordered with the bird's own tint, so every bird
                // keeps its own color.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(if (selected) Color(b.tint) else Color.White)
                        .border(1.5.dp, if (selected) Color(b.tint) else KicauColors.line, RoundedCornerShape(999.dp))
                        .pressScale(pressedScale = 0.94f) { onToggleFormBird(b.id) }
                        .padding(start = 6.dp, end = 12.dp, top = 5.dp, bottom = 5.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The avatar uses the same tint plus the bird's image path at a 16 size to fit
                    // the chip height.
                    BirdAvatar(Color(b.tint), size = 16, imagePath = b.imagePath)
                    Spacer(Modifier.width(6.dp))
                    Text(b.name, color = if (selected) KicauColors.cream else KicauColors.ink, fontWeight = FontWeight.SemiBold, fontSize = 11.sp)
                }
            }
        }

        Spacer(Modifier.height(14.dp))

        // Buttons
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Cancel only calls onCancelForm, which is a separate callback from the header's
            // open/close toggle.
            OutlinedButton(onClick = onCancelForm, modifier = Modifier.weight(1f)) {
                CancelLabel()
            }
            // Save stays disabled until form.isValid is true, and that rule lives in the form
            // model, not in this panel.
            Button(
                onClick = onSubmitTask,
                modifier = Modifier.weight(1f),
                enabled = form.isValid,
                colors = ButtonDefaults.buttonColors(containerColor = KicauColors.deep, contentColor = KicauColors.cream),
            ) {
                SubmitLabel()
            }
        }
    }
}

/** Title row with the manage-mode toggle and the button that opens or closes the form. */
@Composable
private fun ManageHeaderContent(
    manageMode: Boolean,
    onToggleManageMode: () -> Unit,
    formOpen: Boolean,
    onToggleFormOpen: () -> Unit,
) {
    // The title takes weight(1f), which pushes both header buttons to the end of the row.
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("Jadwal", color = KicauColors.ink, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        // The manage toggle's label reads "Selesai" while manage mode is on and "Kelola"
        // otherwise.
        OutlinedButton(onClick = onToggleManageMode) { Text(if (manageMode) "Selesai" else "Kelola") }
        // One button both opens and closes the form through onToggleFormOpen. Its label follows
        // formOpen.
        Button(
            onClick = onToggleFormOpen,
            colors = ButtonDefaults.buttonColors(containerColor = KicauColors.deep, contentColor = KicauColors.cream),
        ) { Text(if (formOpen) "Tutup" else "+ Tambah") }
    }
}

@Composable
private fun ManageModeHint() {
    // The hint is static text on a butter background at 35% alpha, padded inside its rounded clip.
    Text(
        "Mode kelola: ketuk ikon pensil untuk mengedit atau ikon tempat sampah untuk menghapus agenda.",
        color = KicauColors.ink,
        fontSize = 11.sp,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 14.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(KicauColors.butter.copy(alpha = 0.35f))
            .padding(10.dp),
    )
}

/**
 * One agenda row. A tap opens the bird picker, except in manage mode, where the row shows edit
 * and delete buttons instead.
 */
@Composable
private fun TaskRowContent(
    task: AgendaTask,
    birds: List<Bird>,
    manageMode: Boolean,
    onOpenTask: (Long) -> Unit,
    onEditTask: (Long) -> Unit,
    onDeleteTask: (Long) -> Unit,
) {
    // Done is computed from the task and the full bird list. It drives the row background, the
    // icon circle color and the strike-through on the title.
    val done = isTaskFullyDone(task, birds)
    // The whole-row click is built by JadwalTaskOpenClick from manageMode, onOpenTask and the
    // task, so row taps depend on the mode.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(if (done) KicauColors.doneRowBg else Color.White)
            .border(1.dp, KicauColors.line, RoundedCornerShape(16.dp))
            .pressScale(pressedScale = 0.97f, onClick = JadwalTaskOpenClick(manageMode, onOpenTask, task))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(if (done) KicauColors.success else KicauColors.deep),
            contentAlignment = Alignment.Center,
        ) {
            // The icon comes from task.iconName through IconMapping.resolve. It is always drawn in
            // cream on the colored circle.
            Icon(IconMapping.resolve(task.iconName), null, Modifier.size(16.dp), tint = KicauColors.cream)
        }
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            // The title is struck through only when the task counts as fully done.
            Text(
                task.title,
                color = KicauColors.ink,
                fontWeight = FontWeight.SemiBold,
                fontSize = 13.5.sp,
                textDecoration = if (done) TextDecoration.LineThrough else null,
            )
            // Blank parts are left out, e.g. a task with no time shows only its birds.
            Text(
                listOf(task.timeLabel, targetLabel(task, birds)).filter { it.isNotBlank() }.joinToString(" · "),
                color = KicauColors.inkSoft,
                fontSize = 11.sp,
            )
        }
        // The edit and delete buttons appear only in manage mode. Their click handlers are built
        // from the callback and the task.
        if (manageMode) {
            IconButton(onClick = JadwalTaskEditClick(onEditTask, task)) {
                Icon(Icons.Filled.Edit, contentDescription = "Edit", tint = KicauColors.ink)
            }
            IconButton(onClick = JadwalTaskDeleteClick(onDeleteTask, task)) {
                // Delete is tinted coral so it stands apart from the edit pencil.
                Icon(Icons.Filled.Delete, contentDescription = "Hapus", tint = KicauColors.coral)
            }
        }
    }
}

@Composable
private fun ListFooter() {
    // Adds 24dp of empty space after the last list item.
    Spacer(Modifier.height(24.dp))
}

/**
 * The RowScope receiver lets this label be called from a button's content, which is a RowScope;
 * the receiver itself is not used.
 */
@Composable
private fun RowScope.CancelLabel() {
    Text("Batal")
}

/**
 * This also has a RowScope receiver, so it fits the Save button's content lambda.
 */
@Composable
private fun RowScope.SubmitLabel() {
    Text("Simpan")
}
