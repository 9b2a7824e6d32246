package com.ixnorex.app.viewmodel

import android.content.ContentResolver
import android.net.Uri
import com.ixnorex.app.data.model.AchievementKey
import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.data.model.GalleryPhoto
import com.ixnorex.app.data.model.HistoryEntry
import com.ixnorex.app.data.repo.ExportImport

/**
 * Read a backup file and replace all four tables with its content; rows keep their ids.
 * A file that can't be read or parsed leaves the data as it was.
 */
internal suspend fun KicauViewModel.performImportData(resolver: ContentResolver, uri: Uri) {
    val payload = runCatching { ExportImport.readFromUri(resolver, uri) }.getOrElse {
        showToast("Gagal mengimpor data")
        return
    }
    repo.replaceAll(
        payload.birds.map {
            Bird(it.id, it.name, it.species, it.tint, it.imagePath, it.molting, it.moltDay, it.streak, it.since,
                it.price, it.notes,
                // Names unknown to this version are skipped.
                it.unlockedAchievements.mapNotNull { name -> AchievementKey.entries.firstOrNull { key -> key.name == name } })
        },
        payload.tasks.map {
            AgendaTask(it.id, it.title, it.timeLabel, it.iconName, it.frequency, it.birdIds, it.doneBy,
                it.reminderEnabled, it.reminderHour, it.reminderMinute)
        },
        payload.gallery.map { GalleryPhoto(it.id, it.birdId, it.tint, it.imagePath) },
        payload.history.map { HistoryEntry(it.id, it.birdId, it.date, it.items) },
    )
    showToast("Data berhasil diimpor")
}
