/*
 * Turns the app's birds, tasks, gallery photos and history into one BackupPayload, and moves that
 * payload to or from a document URI as JSON. buildPayload copies each model into its Backup
 * counterpart and stamps the export time. writeToUri and readFromUri share one Json instance and
 * run on Dispatchers.IO. Both throw an IllegalStateException when the resolver returns no stream.
 */
package com.ixnorex.app.data.repo

import android.content.ContentResolver
import android.net.Uri
import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.BackupBird
import com.ixnorex.app.data.model.BackupGalleryPhoto
import com.ixnorex.app.data.model.BackupHistoryEntry
import com.ixnorex.app.data.model.BackupPayload
import com.ixnorex.app.data.model.BackupTask
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.data.model.GalleryPhoto
import com.ixnorex.app.data.model.HistoryEntry
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Cadangan data sebagai satu file JSON (BackupPayload). Achievements travel as their names.
 */
object ExportImport {

    /**
     * ignoreUnknownKeys lets a file with fields that BackupPayload does not declare still decode
     * instead of failing.
     */
    private val json = Json { prettyPrint = true; ignoreUnknownKeys = true }

    /**
     * Uses local time to the minute, so two exports in the same minute get the same suggested
     * name.
     */
    fun suggestedFileName(): String =
        "kicau-tracker-${SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(Date())}.json"

    fun buildPayload(
        birds: List<Bird>,
        tasks: List<AgendaTask>,
        gallery: List<GalleryPhoto>,
        history: List<HistoryEntry>,
    ) = BackupPayload(
        exportedAt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(Date()),
        birds = birds.map {
            // Arguments are positional, so they must follow BackupBird's parameter order; swapping
            // two fields of the same type would still compile.
            BackupBird(it.id, it.name, it.species, it.tint, it.imagePath, it.molting, it.moltDay, it.streak,
                it.since, it.price, it.notes, it.unlockedAchievements.map { key -> key.name })
        },
        tasks = tasks.map {
            BackupTask(it.id, it.title, it.timeLabel, it.iconName, it.frequency, it.birdIds, it.doneBy,
                it.reminderEnabled, it.reminderHour, it.reminderMinute)
        },
        gallery = gallery.map { BackupGalleryPhoto(it.id, it.birdId, it.tint, it.imagePath) },
        history = history.map { BackupHistoryEntry(it.id, it.birdId, it.date, it.items) },
    )

    /**
     * Mode "wt" truncates the target first, so writing over a longer, older backup leaves none of
     * its bytes behind.
     */
    suspend fun writeToUri(resolver: ContentResolver, uri: Uri, payload: BackupPayload) = withContext(Dispatchers.IO) {
        val stream = resolver.openOutputStream(uri, "wt") ?: error("Tidak bisa menulis $uri")
        stream.use { it.write(json.encodeToString(BackupPayload.serializer(), payload).toByteArray()) }
    }

    suspend fun readFromUri(resolver: ContentResolver, uri: Uri): BackupPayload = withContext(Dispatchers.IO) {
        val stream = resolver.openInputStream(uri) ?: error("Tidak bisa membaca $uri")
        // The whole file is read into memory and decoded as UTF-8, which matches the default
        // charset toByteArray uses on write; malformed JSON makes decodeFromString throw.
        json.decodeFromString(BackupPayload.serializer(), stream.use { it.readBytes().decodeToString() })
    }
}
