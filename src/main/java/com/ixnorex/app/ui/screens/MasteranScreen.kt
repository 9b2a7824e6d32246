/*
 * Shows a per-species library of reference audio as one lazy list and plays one track at a time
 * through a single shared MediaPlayer. Picking a species chip selects the tracks for that species.
 * Effects then fill snapshot maps keyed by url with download state, download progress and
 * duration, and each row reads those maps. Tapping a row downloads the file first if it is
 * missing, then opens a repeat-count sheet. Confirming the sheet prepares the player
 * asynchronously and replays the track from its completion callback until the chosen count runs
 * out. Playback stopping and bulk sync are top-level functions that receive the state holders as
 * parameters, and the player is released when the screen leaves composition.
 */
package com.ixnorex.app.ui.screens

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.DownloadDone
import androidx.compose.material.icons.filled.ImageNotSupported
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.ixnorex.app.data.BirdSpeciesImage
import com.ixnorex.app.data.MasteranDuration
import com.ixnorex.app.data.MasteranStorage
import com.ixnorex.app.data.model.MasteranLibrary
import com.ixnorex.app.data.model.MasteranTrack
import com.ixnorex.app.ui.components.pressScale
import com.ixnorex.app.ui.theme.KicauColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Choices offered in the repeat sheet. pendingRepeatCount is reset to 1 each time the sheet opens,
 * which matches the first option, so one chip always starts selected.
 */
private val REPEAT_OPTIONS = listOf(1, 2, 3, 5, 10)

/**
 * Tab MasteranScreen — perpustakaan audio acuan per jenis burung:
 *   - Pilih jenis burung.
 *   - Tap baris untuk putar; tap lagi untuk jeda/lanjut.
 *   - Ikon unduh di kanan baris: unduh supaya bisa diputar dari file lokal;
 *     tekan lagi untuk menghapus file lokalnya.
 *   - Tombol "Sinkronkan semua" mengunduh seluruh audio dan foto jenis burung sekaligus di balik layar.
 */
@Composable
fun MasteranScreen() {
    // Passed to the storage, duration and image helpers, which all need a Context.
    val context = LocalContext.current
    // Downloads and sync are launched in this composition-bound scope, so they are cancelled when
    // the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Starts on the first available species, or null when there are none; with null, tracks is
    // empty and only the empty-state text is listed.
    var selectedSpecies by remember {
        mutableStateOf(MasteranLibrary.availableSpecies.firstOrNull())
    }
    // Holds at most one url, the one whose last download or playback failed. Only startPlayback
    // clears it, so the row keeps its error text until that track is started again.
    var errorUrl by remember { mutableStateOf<String?>(null) }

    // Sisa berapa kali track yang sedang diputar masih harus diulang.
    var repeatsRemaining by remember { mutableStateOf(1) }

    // -- MediaPlayer tunggal: cukup satu lagu diputar dalam satu waktu.
    var currentUrl by remember { mutableStateOf<String?>(null) }
    // These two are held as MutableState objects, not only as delegates, so the top-level
    // stopPlayback can write them; the local delegates below read and write the same state.
    val isBufferingState = remember { mutableStateOf(false) }
    val isPlayingState = remember { mutableStateOf(false) }
    var isBuffering by isBufferingState
    var isPlaying by isPlayingState

    // -- Popup pilih jumlah pengulangan, ditampilkan setelah lagu dipilih
    // (di-nullkan saat ditutup/dikonfirmasi).
    var pendingTrack by remember { mutableStateOf<MasteranTrack?>(null) }
    // Repeat count chosen in the open sheet, read by onConfirm when playback starts.
    var pendingRepeatCount by remember { mutableStateOf(1) }

    // -- Sinkronkan semua.
    val isSyncing = remember { mutableStateOf(false) }
    val syncTotal = remember { mutableStateOf(0) }
    val syncDone = remember { mutableStateOf(0) }

    // -- State per-url, disimpan dalam mutableStateMap.
    val downloadedUrls = remember { mutableStateMapOf<String, Boolean>() }
    val downloadingUrls = remember { mutableStateMapOf<String, Boolean>() }
    // May store null for an unknown duration; the effects test key presence with `in`, so a stored
    // null is not read again.
    val durations = remember { mutableStateMapOf<String, Long?>() }
    // A null value means no offline image path was found for that species.
    val speciesImages = remember { mutableStateMapOf<String, String?>() }

    // Created once for the life of this composition; audio attributes are set before any data
    // source is assigned.
    val player = remember {
        MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
        }
    }
    // Releases the native player when the screen leaves composition; after that the player must
    // not be used.
    DisposableEffect(Unit) {
        onDispose { player.release() }
    }

    // Recomputed on every recomposition; the effect below restarts only when this list is unequal
    // to the previous one, because effect keys are compared with equals.
    val tracks = selectedSpecies?.let { MasteranLibrary.tracksFor(it) } ?: emptyList()

    // Cek ketersediaan lokal + baca durasi untuk track yang sedang tampil.
    LaunchedEffect(tracks) {
        // Availability is checked before duration, so a duration is read only once the file is
        // known to be local. Downloads that finish later fill in their own duration.
        for (track in tracks) {
            if (track.url !in downloadedUrls) {
                downloadedUrls[track.url] = MasteranStorage.isDownloaded(context, track.url)
            }
            if (downloadedUrls[track.url] == true && track.url !in durations) {
                durations[track.url] = MasteranDuration.getMillis(context, track.url)
            }
        }
    }

    // Ambil foto jenis burung yang dipilih kalau belum ada.
    LaunchedEffect(selectedSpecies) {
        // Returns early while no species is selected.
        val species = selectedSpecies ?: return@LaunchedEffect
        // Key presence, not a null value, decides whether to fetch, so a species that got null is
        // not retried on reselection; syncAll retries it because it tests for null instead.
        if (species !in speciesImages) {
            speciesImages[species] = BirdSpeciesImage.getOfflinePath(context, species)
        }
    }

    // Local wrapper that binds the shared player and flags.
    fun stopPlayback() {
        stopPlayback(player, isPlayingState, isBufferingState)
        // A stopped player can't resume, so the next tap on this row starts the track afresh.
        currentUrl = null
    }

    // Callers reach this only through the repeat sheet's confirm action, after the file is known
    // to be downloaded.
    fun startPlayback(url: String, times: Int) {
        errorUrl = null
        // Catat berapa kali lagu ini harus diputar.
        repeatsRemaining = times
        // reset returns the player to its idle state whatever state it was in, which is what makes
        // setDataSource legal on a reused player.
        runCatching { player.reset() }
        currentUrl = url
        isBuffering = true
        isPlaying = false
        // Path from which the player loads the track, supplied by MasteranStorage for this url.
        val path = MasteranStorage.playablePath(context, url)
        runCatching {
            player.setDataSource(path)
            // Listeners are set on every start and replace those of the previous track. Buffering
            // ends only here, when preparation completes.
            player.setOnPreparedListener {
                it.start()
                isBuffering = false
                isPlaying = true
            }
            // Dipanggil setiap satu putaran selesai. Kalau pengulangan belum habis,
            // putar lagi dari awal; kalau sudah habis, berhenti normal.
            player.setOnCompletionListener {
                // Worked example with times = 3: the first completion leaves 2 and restarts, the
                // second leaves 1 and restarts, the third leaves 0 and stops, so the track plays
                // three times in all.
                repeatsRemaining -= 1
                if (repeatsRemaining > 0) {
                    it.seekTo(0)
                    it.start()
                } else {
                    // currentUrl is left as it is, so the row stays highlighted as the current
                    // track after the last pass.
                    isPlaying = false
                }
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener for this failure.
            player.setOnErrorListener { _, _, _ ->
                isBuffering = false
                isPlaying = false
                errorUrl = url
                true
            }
            // Preparation runs in the background; the prepared listener starts playback once the
            // player is ready.
            player.prepareAsync()
        }.onFailure {
            // Reached when setDataSource or a listener setup throws; isPlaying is already false
            // from the steps above.
            isBuffering = false
            errorUrl = url
        }
    }

    // Routes a row tap to one of three outcomes: pause or resume for the current track, the repeat
    // sheet for a downloaded track, or a download that opens the sheet once it finishes.
    fun onRowTap(track: MasteranTrack) {
        // A tap on the current track toggles pause and resume without opening the modal. Resume is
        // skipped while buffering, because start before the prepared callback is an illegal state
        // for MediaPlayer. A track that failed can't resume, so a tap starts it afresh.
        if (currentUrl == track.url && errorUrl != track.url) {
            // Ketuk lagu yang sedang diputar: jeda/lanjut langsung tanpa tanya popup lagi.
            if (isPlaying) {
                runCatching { player.pause() }
                isPlaying = false
            } else if (!isBuffering) {
                runCatching {
                    player.start()
                    isPlaying = true
                }
            }
            return
        }

        // Lagu baru dipilih: kalau file lokal sudah ada langsung tanya popup-nya.
        // Kalau belum diunduh, ketuk baris sekaligus memulai unduhan — popup
        // ditampilkan segera setelah unduhan selesai.
        if (downloadedUrls[track.url] == true) {
            // Opening the sheet does not touch the player, so any other track keeps playing until
            // the user confirms.
            pendingTrack = track
            pendingRepeatCount = 1
            return
        }

        // Guards against launching a second download when the row is tapped again while its first
        // download is still running.
        if (downloadingUrls[track.url] == true) return
        downloadingUrls[track.url] = true
        scope.launch {
            val ok = MasteranStorage.download(context, track.url)
            downloadingUrls[track.url] = false
            downloadedUrls[track.url] = ok
            if (ok) {
                // The duration is read before the sheet opens, so the sheet can show the per-pass
                // time and the total. The sheet opens even if the user has switched species while
                // the download ran.
                durations[track.url] = MasteranDuration.getMillis(context, track.url)
                // Lagu berhasil diunduh: langsung tanya berapa kali diputar.
                pendingTrack = track
                pendingRepeatCount = 1
            } else {
                // On failure no sheet opens, and the row shows the error text until the track is
                // started again.
                errorUrl = track.url
            }
        }
    }

    // The same button deletes the local file when it exists and downloads it when it does not.
    // A tap while the file is still downloading does nothing.
    fun toggleDownload(url: String) {
        if (downloadingUrls[url] == true) return
        if (downloadedUrls[url] == true) {
            // Only the availability flag is cleared; the cached duration stays in durations for
            // this url.
            MasteranStorage.delete(context, url)
            downloadedUrls[url] = false
            return
        }
        downloadingUrls[url] = true
        scope.launch {
            val ok = MasteranStorage.download(context, url)
            downloadingUrls[url] = false
            downloadedUrls[url] = ok
            // The duration is read only after a successful download.
            if (ok) durations[url] = MasteranDuration.getMillis(context, url)
        }
    }

    // Local wrapper that passes this screen's state holders to the shared sync routine.
    fun syncAll() {
        syncAll(scope, isSyncing, syncTotal, syncDone, context, downloadedUrls, downloadingUrls, durations, speciesImages)
    }

    LazyColumn(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // While syncing, the label shows steps done over total steps, for example
                // "Menyinkronkan... 3/14"; one step is counted per track and one per species.
                Text(if (isSyncing.value) "Menyinkronkan... ${syncDone.value}/${syncTotal.value}" else "Sinkronkan semua")
                // The button stays enabled; presses made during a sync are ignored by the
                // isSyncing guard in syncAll.
                Button(onClick = ::syncAll) { Text("Unduh") }
            }
        }
        item {
            // Pilihan jenis burung; berganti jenis menghentikan lagu yang sedang diputar.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                for (species in MasteranLibrary.availableSpecies) {
                    val selected = selectedSpecies == species
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(if (selected) KicauColors.deep else Color.White)
                            .border(1.dp, if (selected) KicauColors.deep else KicauColors.line, RoundedCornerShape(999.dp))
                            .pressScale(0.94f) {
                                // Stops the current track first, so audio from a track of the old
                                // species does not keep playing while another species' list is
                                // shown; this also clears currentUrl.
                                stopPlayback()
                                selectedSpecies = species
                            }
                            .padding(horizontal = 12.dp, vertical = 6.dp)
                    ) {
                        Text(
                            species,
                            color = if (selected) KicauColors.cream else KicauColors.ink,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }
        item {
            // Nothing is drawn in this item while no species is selected.
            selectedSpecies?.let { species ->
                SpeciesHeroImage(species = species, imagePath = speciesImages[species])
            }
        }
        // Keyed by url, so urls must be unique within a species' track list, because LazyColumn
        // rejects duplicate keys.
        items(tracks, key = { it.url }) { track ->
            MasteranRow(
                track = track,
                durationMillis = durations[track.url],
                isCurrent = currentUrl == track.url,
                isPlaying = isPlaying && currentUrl == track.url,
                isBuffering = isBuffering && currentUrl == track.url,
                isError = errorUrl == track.url,
                isDownloaded = downloadedUrls[track.url] == true,
                isDownloading = downloadingUrls[track.url] == true,
                onClick = { onRowTap(track) },
                onToggleDownload = { toggleDownload(track.url) }
            )
        }
        if (tracks.isEmpty()) {
            item {
                Text(
                    "Belum ada audio masteran untuk jenis ini.",
                    color = KicauColors.inkSoft,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(vertical = 16.dp)
                )
            }
        }
        item {
            Spacer(Modifier.height(24.dp))
        }
    }

    // The sheet is composed only while pendingTrack is set. Confirm starts playback before
    // clearing pendingTrack, so the lambda still uses the captured track and count.
    pendingTrack?.let { track ->
        RepeatCountModal(
            track = track,
            durationMillis = durations[track.url],
            selectedCount = pendingRepeatCount,
            onSelectCount = { pendingRepeatCount = it },
            onDismiss = { pendingTrack = null },
            onConfirm = {
                startPlayback(track.url, pendingRepeatCount)
                pendingTrack = null
            }
        )
    }
}

// Shared by MasteranScreen's local stopPlayback and MasteranSpeciesClick.
internal fun stopPlayback(player: MediaPlayer, isPlaying: MutableState<Boolean>, isBuffering: MutableState<Boolean>) {
    // A player still preparing is reset, so its prepared callback never starts the old track.
    // currentUrl is left unchanged.
    runCatching { if (player.isPlaying) player.stop() else if (isBuffering.value) player.reset() }
    // Both flags are cleared even when the player call throws, for example on a player that was
    // never prepared.
    isPlaying.value = false
    isBuffering.value = false
}

// Shared by MasteranScreen's local syncAll and MasteranItemContent.
internal fun syncAll(
    scope: CoroutineScope,
    isSyncing: MutableState<Boolean>,
    syncTotal: MutableState<Int>,
    syncDone: MutableState<Int>,
    context: Context,
    downloadedUrls: SnapshotStateMap<String, Boolean>,
    downloadingUrls: SnapshotStateMap<String, Boolean>,
    durations: SnapshotStateMap<String, Long?>,
    speciesImages: SnapshotStateMap<String, String?>,
) {
    // Re-entry guard: a second call while a sync is running returns without doing anything.
    if (isSyncing.value) return
    isSyncing.value = true
    scope.launch {
        val all = MasteranLibrary.tracks
        val allSpecies = MasteranLibrary.availableSpecies
        // Progress denominator; for example 10 tracks and 4 species give 14 steps.
        syncTotal.value = all.size + allSpecies.size
        syncDone.value = 0
        // Tracks are processed one after another in this coroutine, so at most one sync download
        // runs at a time, and each row shows its spinner while its turn is in progress.
        for (track in all) {
            // The file is checked in storage each time, rather than trusting the map, so files
            // downloaded elsewhere are picked up.
            if (MasteranStorage.isDownloaded(context, track.url)) {
                downloadedUrls[track.url] = true
            } else {
                downloadingUrls[track.url] = true
                val ok = MasteranStorage.download(context, track.url)
                downloadingUrls[track.url] = false
                downloadedUrls[track.url] = ok
            }
            // A duration is read only for downloaded urls that have no entry yet, so existing
            // entries, including null ones, are kept.
            if (downloadedUrls[track.url] == true && track.url !in durations) {
                durations[track.url] = MasteranDuration.getMillis(context, track.url)
            }
            // Counted whether the download succeeded or failed, so syncDone reaches syncTotal
            // either way.
            syncDone.value++
        }
        for (species in allSpecies) {
            // Unlike the species effect, a stored null counts as missing here, so a species whose
            // earlier lookup returned null is tried again.
            if (speciesImages[species] == null) {
                speciesImages[species] = BirdSpeciesImage.getOfflinePath(context, species)
            }
            syncDone.value++
        }
        // Cleared only after every track and species has been processed.
        isSyncing.value = false
    }
}

/**
 * Popup pilihan jumlah pengulangan lagu, muncul setelah lagu dipilih dan file
 * lokalnya tersedia.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RepeatCountModal(
    track: MasteranTrack,
    durationMillis: Long?,
    selectedCount: Int,
    onSelectCount: (Int) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Dismissing by swipe or by tapping outside calls the same onDismiss as the cancel button,
    // which clears pendingTrack in the caller.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(),
        containerColor = KicauColors.cream,
    ) {
        Column(modifier = Modifier.padding(horizontal = 20.dp).padding(bottom = 20.dp)) {
            Text(track.title, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            Text(
                "Durasi per putaran: ${MasteranDuration.format(durationMillis)}",
                color = KicauColors.inkSoft,
                fontSize = 11.sp
            )
            Spacer(Modifier.padding(top = 14.dp))
            Text(
                "Putar berapa kali?",
                color = KicauColors.inkSoft,
                fontSize = 10.5.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.padding(top = 6.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each chip only reports its value upward; the selection highlight follows
                // selectedCount, which the caller holds.
                for (option in REPEAT_OPTIONS) {
                    val selected = selectedCount == option
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(if (selected) KicauColors.deep else Color.White)
                            .border(1.dp, if (selected) KicauColors.deep else KicauColors.line, RoundedCornerShape(999.dp))
                            .pressScale(0.94f) { onSelectCount(option) }
                            .padding(horizontal = 14.dp, vertical = 8.dp)
                    ) {
                        Text(
                            "${option}x",
                            color = if (selected) KicauColors.cream else KicauColors.ink,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
            Spacer(Modifier.padding(top = 16.dp))
            // Total estimasi waktu putar.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(KicauColors.surface)
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text("Total waktu putar", color = KicauColors.inkSoft, fontSize = 12.sp)
                // The total is the per-pass duration times the chosen count, for example 45_000 ms
                // × 3 = 135_000 ms passed to format; with no known duration a fixed text is shown
                // instead.
                Text(
                    text = if (durationMillis != null) MasteranDuration.format(durationMillis * selectedCount) else "Tidak diketahui",
                    color = KicauColors.gold,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.padding(top = 18.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both buttons take equal width through weight(1f).
                OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text("Batal") }
                Button(
                    onClick = onConfirm,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = KicauColors.deep, contentColor = KicauColors.cream)
                ) { Text("Putar") }
            }
        }
    }
}

/**
 * Stateless row whose flags are all computed by the caller for this track. A tap on the row body
 * calls onClick, and a tap on the small circle calls onToggleDownload.
 */
@Composable
private fun MasteranRow(
    track: MasteranTrack,
    durationMillis: Long?,
    isCurrent: Boolean,
    isPlaying: Boolean,
    isBuffering: Boolean,
    isError: Boolean,
    isDownloaded: Boolean,
    isDownloading: Boolean,
    onClick: () -> Unit,
    onToggleDownload: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(if (isCurrent) KicauColors.unlockedAchievementBg else Color.White)
            .border(1.dp, if (isCurrent) KicauColors.gold else KicauColors.line, RoundedCornerShape(16.dp))
            .pressScale(0.97f, onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Avatar play/jeda.
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(CircleShape)
                .background(if (isCurrent) KicauColors.gold else KicauColors.deep),
            contentAlignment = Alignment.Center
        ) {
            // One spinner covers both a running download and buffering before playback, since
            // neither can be played yet.
            if (isBuffering || isDownloading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    strokeWidth = 2.dp,
                    color = if (isCurrent) KicauColors.deep else KicauColors.cream
                )
            } else {
                Icon(
                    imageVector = if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = if (isCurrent) KicauColors.deep else KicauColors.cream
                )
            }
        }
        Spacer(Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(track.title, color = KicauColors.ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text(
                text = when {
                    isError -> "Gagal — cek koneksi internet"
                    isDownloading -> "Mengunduh..."
                    isBuffering -> "Memuat..."
                    isPlaying -> "Sedang diputar"
                    // Shown for a downloaded track that is idle or paused.
                    isDownloaded -> MasteranDuration.format(durationMillis)
                    else -> "Ketuk untuk unduh & putar"
                },
                color = if (isError) KicauColors.coral else KicauColors.inkSoft,
                fontSize = 10.5.sp
            )
        }
        Spacer(Modifier.width(6.dp))
        // Tombol unduh/hapus (area sentuh terpisah dari tap seluruh baris).
        val downloadBorder = if (isDownloaded) KicauColors.success else KicauColors.line
        Box(
            modifier = Modifier
                .size(30.dp)
                .clip(CircleShape)
                .background(if (isDownloaded) KicauColors.success.copy(alpha = 0.15f) else Color.Transparent)
                .border(1.dp, downloadBorder, CircleShape)
                .pressScale(0.85f, onToggleDownload),
            contentAlignment = Alignment.Center
        ) {
            // A running download outranks the downloaded state, so during a re-download the
            // spinner shows and not the done icon.
            when {
                isDownloading -> CircularProgressIndicator(
                    modifier = Modifier.size(14.dp),
                    strokeWidth = 2.dp,
                    color = KicauColors.gold
                )
                isDownloaded -> Icon(Icons.Filled.DownloadDone, null, modifier = Modifier.size(15.dp), tint = KicauColors.success)
                else -> Icon(Icons.Filled.Download, null, modifier = Modifier.size(15.dp), tint = KicauColors.inkSoft)
            }
        }
    }
}

/**
 * Gambar/foto jenis burung di atas daftar masteran. Kalau foto belum tersimpan
 * offline, tampil placeholder.
 */
@Composable
private fun SpeciesHeroImage(species: String, imagePath: String?) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp)
            .padding(bottom = 14.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(KicauColors.surface)
            .border(1.dp, KicauColors.line, RoundedCornerShape(18.dp)),
        contentAlignment = Alignment.Center
    ) {
        // A null path shows the placeholder branch; once the path is known, AsyncImage loads it
        // from that path.
        if (imagePath != null) {
            AsyncImage(
                model = imagePath,
                contentDescription = species,
                modifier = Modifier.fillMaxWidth().height(150.dp).clip(RoundedCornerShape(18.dp)),
                contentScale = ContentScale.Crop
            )
            // The species name sits on a translucent dark pill at the bottom-left so it stays
            // readable over the cropped photo.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(10.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(Color.Black.copy(alpha = 0.45f))
                    .padding(horizontal = 10.dp, vertical = 4.dp)
            ) {
                Text(species, color = KicauColors.cream, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            }
        } else {
            // Placeholder shown while no offline image path is known for this species.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(Icons.Filled.ImageNotSupported, contentDescription = null, modifier = Modifier.size(28.dp), tint = KicauColors.inkSoft)
                Text(
                    "Memuat foto $species (butuh internet 1x, lalu tersimpan offline)...",
                    color = KicauColors.inkSoft,
                    fontSize = 11.sp,
                    modifier = Modifier.padding(top = 6.dp).padding(horizontal = 16.dp),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
