/*
 * Shows the bird list screen, which can switch to a statistics panel. The search text, species,
 * status, stats toggle and menu flag are held as remembered state in BurungScreen. Child sections
 * get these values plus lambdas that write back to that state, so each change recomposes the
 * screen and recomputes the filtered list. The stats panel computes every figure from birdsUi and
 * agenda on each composition and caches nothing.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.BirdStatus
import com.ixnorex.app.data.model.label
import com.ixnorex.app.data.model.tasksForBird
import com.ixnorex.app.ui.components.BirdAvatar
import com.ixnorex.app.ui.components.HorizontalBarRow
import com.ixnorex.app.ui.components.ProportionSegment
import com.ixnorex.app.ui.components.StackedProportionBar
import com.ixnorex.app.ui.components.StatMetricCard
import com.ixnorex.app.ui.components.pressScale
import com.ixnorex.app.ui.theme.KicauColors
import com.ixnorex.app.viewmodel.BirdUi
import kotlin.math.roundToInt

/**
 * The screen holds all filter state itself and passes it down as value and callback pairs. Only
 * birdsUi and agenda come from outside, and opening a bird or adding one goes back to the caller
 * through the two callbacks.
 */
@Composable
fun BurungScreen(
    birdsUi: List<BirdUi>,
    agenda: List<AgendaTask>,
    onOpenDetail: (Long) -> Unit,
    onOpenAddBird: () -> Unit,
) {
    // These values are kept with plain `remember`, so they survive recomposition but are reset
    // when the composable leaves the composition or the activity is recreated.
    var searchQuery by remember { mutableStateOf("") }
    var selectedSpecies by remember { mutableStateOf<String?>(null) }
    var selectedStatus by remember { mutableStateOf<BirdStatus?>(null) }
    var showStats by remember { mutableStateOf(false) }
    var filterMenuExpanded by remember { mutableStateOf(false) }

    // This is recomputed only when the birdsUi list instance changes. Example: species ["Murai",
    // "Kenari", "Murai"] become ["Kenari", "Murai"].
    val speciesList = remember(birdsUi) {
        birdsUi.map { it.bird.species }.distinct().sorted()
    }

    // filterActive counts only the species and status choices and goes to the filter section.
    // filtersActive also counts the search text and goes to the empty-list note.
    val filterActive = selectedSpecies != null || selectedStatus != null
    val filtersActive = searchQuery.isNotBlank() || filterActive

    // The keys cover every input the filter reads, so the result is never stale. A change to any
    // one of them rebuilds the whole list.
    val filtered = remember(birdsUi, searchQuery, selectedSpecies, selectedStatus) {
        birdsUi.filter {
            // Search text that is blank or only spaces matches every bird. Otherwise the text is a
            // case-insensitive substring match on name or species, so "mur" matches species
            // "Murai".
            val matchesSearch = searchQuery.isBlank() ||
                it.bird.name.contains(searchQuery, ignoreCase = true) ||
                it.bird.species.contains(searchQuery, ignoreCase = true)

            // Unlike the search, the species match is exact and case-sensitive. This works because
            // the chosen value comes from speciesList, which is built from the same field.
            val matchesSpecies = selectedSpecies == null || it.bird.species == selectedSpecies
            val matchesStatus = selectedStatus == null || it.status == selectedStatus

            matchesSearch && matchesSpecies && matchesStatus
        }
    }

    LazyColumn(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 20.dp)) {
        item {
            BurungHeader(onOpenAddBird = onOpenAddBird, showStats = showStats, onToggleStats = { showStats = it })
        }

        // Showing the stats hides the filter section and the list, but the filter state is kept,
        // so the same filters apply again when the list comes back.
        if (showStats) {
            item { BurungStatsPanel(birdsUi, agenda) }
        } else {
            item {
                BurungFilterSection(
                    searchQuery = searchQuery,
                    onSearchQueryChange = { searchQuery = it },
                    filterActive = filterActive,
                    filterMenuExpanded = filterMenuExpanded,
                    onFilterMenuExpandedChange = { filterMenuExpanded = it },
                    speciesList = speciesList,
                    selectedSpecies = selectedSpecies,
                    onSelectedSpeciesChange = { selectedSpecies = it },
                    selectedStatus = selectedStatus,
                    onSelectedStatusChange = { selectedStatus = it }
                )
            }

            if (filtered.isEmpty()) {
                item { BurungEmptyFilterNote(filtersActive) }
            } else {
                // Items are keyed by bird id so rows keep their identity when the filter changes.
                // LazyColumn throws if two items share a key, so ids in birdsUi must be unique.
                items(
                    count = filtered.size,
                    key = { idx -> filtered[idx].bird.id }
                ) { idx ->
                    BirdListItem(filtered = filtered, index = idx, onOpenDetail = onOpenDetail)
                }
            }
        }

        // The footer is added in both modes, below either the stats panel or the list.
        item { BurungFooter() }
    }
}

/**
 * Statistik buat semua burung. Semuanya hasil itung sendiri dari data nyata: rata-rata streak
 * tiap burung, distribusi status, jumlah burung per jenis, streak terpanjang, dan penyelesaian
 * agenda per burung (jumlah agenda yang sudah dijalani burung itu dibanding semua agenda yang
 * berlaku buatnya). Gak ngarang angka.
 */
@Composable
private fun BurungStatsPanel(birdsUi: List<BirdUi>, agenda: List<AgendaTask>, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .border(1.dp, KicauColors.line, RoundedCornerShape(16.dp))
            .padding(16.dp),
    ) {
        Text("STATISTIK BURUNG", color = KicauColors.gold, fontSize = 10.5.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
        Spacer(Modifier.height(12.dp))

        // Returning early is needed because average() of an empty list gives NaN, and calling
        // roundToInt on NaN throws.
        if (birdsUi.isEmpty()) {
            Text("Belum ada data buat ditampilkan.", color = KicauColors.inkSoft, fontSize = 11.5.sp)
            return@Column
        }

        // Example: streaks 3 and 4 average to 3.5, which roundToInt turns into 4, shown as "4
        // hari".
        val avgStreak = birdsUi.map { it.bird.streak }.average()
        val moltingCount = birdsUi.count { it.status == BirdStatus.MOLTING }
        val doneCount = birdsUi.count { it.status == BirdStatus.DONE }
        val pendingCount = birdsUi.count { it.status == BirdStatus.PENDING }

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            StatMetricCard("Total Burung", birdsUi.size.toString(), Modifier.weight(1f))
            StatMetricCard("Streak Rata-rata", "${avgStreak.roundToInt()} hari", Modifier.weight(1f))
        }
        Spacer(Modifier.height(8.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            StatMetricCard("Selesai Hari Ini", doneCount.toString(), Modifier.weight(1f))
            StatMetricCard("Sedang Mabung", moltingCount.toString(), Modifier.weight(1f))
        }

        Spacer(Modifier.height(18.dp))
        Text("Distribusi Status", color = KicauColors.ink, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        // BirdStatus has exactly these three values, so the three counts always add up to
        // birdsUi.size.
        StackedProportionBar(
            segments = listOf(
                ProportionSegment(BirdStatus.DONE.label, doneCount, KicauColors.success),
                ProportionSegment(BirdStatus.PENDING.label, pendingCount, KicauColors.coral),
                ProportionSegment(BirdStatus.MOLTING.label, moltingCount, KicauColors.gold),
            ),
        )

        // Ties keep the order in which species first appear, because groupBy preserves insertion
        // order and sortedByDescending is stable.
        val speciesCounts = birdsUi.groupBy { it.bird.species }.mapValues { it.value.size }.entries.sortedByDescending { it.value }
        // This section is skipped when there is only one species, since a single bar would always
        // be full.
        if (speciesCounts.size > 1) {
            val maxCount = speciesCounts.maxOf { it.value }
            Spacer(Modifier.height(18.dp))
            Text("Jenis Burung", color = KicauColors.ink, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(4.dp))
            speciesCounts.forEach { (species, count) ->
                HorizontalBarRow(label = species, value = count, maxValue = maxCount, color = KicauColors.deep, trailing = "$count ekor")
            }
        }

        // Birds with equal streaks keep their input order. The section is skipped when every top
        // streak is zero.
        val topStreaks = birdsUi.sortedByDescending { it.bird.streak }.take(5)
        if (topStreaks.any { it.bird.streak > 0 }) {
            val maxStreak = topStreaks.maxOf { it.bird.streak }.coerceAtLeast(1)
            Spacer(Modifier.height(18.dp))
            Text("Perkembangan Streak (Top 5)", color = KicauColors.ink, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(4.dp))
            topStreaks.forEach { bu ->
                HorizontalBarRow(label = bu.bird.name, value = bu.bird.streak, maxValue = maxStreak, color = KicauColors.gold, trailing = "${bu.bird.streak} hari")
            }
        }

        /**
         * Penyelesaian agenda per burung: buat tiap burung, hitung berapa agenda yang sudah
         * dilakukan di antara semua agenda yang berlaku buatnya, lalu tampilkan dalam persen.
         */
        if (agenda.isNotEmpty()) {
            // Integer division rounds down. Example: a bird has 3 applicable tasks and its id is
            // in doneBy for 2 of them, so 200 / 3 gives 66.
            fun percentOf(bu: BirdUi): Int {
                val tasks = tasksForBird(agenda, bu.bird.id)
                // A bird with no applicable tasks returns 0 here, which avoids dividing by zero.
                if (tasks.isEmpty()) return 0
                val done = tasks.count { it.doneBy.contains(bu.bird.id) }
                return (done * 100) / tasks.size
            }

            Spacer(Modifier.height(18.dp))
            Text("Aktivitas — Penyelesaian Agenda", color = KicauColors.ink, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(2.dp))
            Text("Persentase agenda yang sudah dijalani tiap burung dari semua agenda yang berlaku buatnya.", color = KicauColors.inkSoft, fontSize = 9.5.sp)
            Spacer(Modifier.height(6.dp))
            // Burung tanpa agenda diurutkan paling bawah, di bawah yang 0%.
            birdsUi.sortedByDescending { bu -> if (tasksForBird(agenda, bu.bird.id).isEmpty()) -1 else percentOf(bu) }.forEach { bu ->
                val pct = percentOf(bu)
                // percentOf is called again here after sorting, so tasksForBird runs up to three
                // times for each bird. A bird with no tasks still gets a row, showing 0%.
                HorizontalBarRow(label = bu.bird.name, value = pct, maxValue = 100, color = KicauColors.success, trailing = "$pct%")
            }
        }
    }
}

/** Judul layar, tombol Statistik/Daftar dan tombol tambah burung. */
@Composable
private fun BurungHeader(onOpenAddBird: () -> Unit, showStats: Boolean, onToggleStats: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Burung Saya", color = KicauColors.ink, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        // One button switches between the list and the stats panel.
        OutlinedButton(onClick = { onToggleStats(!showStats) }, contentPadding = PaddingValues(horizontal = 12.dp)) {
            Text(if (showStats) "Daftar" else "Statistik", color = KicauColors.ink, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
        Spacer(Modifier.width(8.dp))
        Button(
            onClick = onOpenAddBird,
            contentPadding = PaddingValues(horizontal = 12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = KicauColors.deep, contentColor = KicauColors.cream)
        ) {
            Text("+ Tambah", fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/** Shown when the list is empty: a filter note while filters are on, otherwise a first-bird hint. */
@Composable
private fun BurungEmptyFilterNote(filtersActive: Boolean) {
    Text(
        if (filtersActive) "Tidak ada burung yang cocok dengan pencarian atau filter."
        else "Belum ada burung. Tambahkan burung pertamamu!",
        modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
        color = KicauColors.inkSoft,
        fontSize = 12.sp,
        textAlign = TextAlign.Center
    )
}

/** One bird row: avatar, name and species, and the status in its colour. A tap opens the detail. */
@Composable
private fun BirdListItem(filtered: List<BirdUi>, index: Int, onOpenDetail: (Long) -> Unit) {
    val ui = filtered[index]
    val bird = ui.bird
    val statusColor = KicauColors.statusColor(ui.status)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .border(1.dp, KicauColors.line, RoundedCornerShape(16.dp))
            .pressScale(pressedScale = 0.97f) { onOpenDetail(bird.id) }
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        BirdAvatar(tint = Color(bird.tint), size = 44, imagePath = bird.imagePath)
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(bird.name, color = KicauColors.ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            Text(bird.species, color = KicauColors.inkSoft, fontSize = 11.sp, maxLines = 1)
        }
        Text(
            ui.status.label,
            modifier = Modifier
                .clip(RoundedCornerShape(999.dp))
                .background(statusColor.copy(alpha = 0.15f))
                .padding(horizontal = 10.dp, vertical = 4.dp),
            color = statusColor,
            fontSize = 10.5.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
private fun BurungFooter() {
    Spacer(Modifier.height(24.dp))
}
