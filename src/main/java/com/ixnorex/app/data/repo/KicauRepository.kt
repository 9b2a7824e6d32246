/*
 * Wraps the DAOs of AppDatabase so callers work with birds, agenda tasks, gallery photos, history
 * entries and one settings row through one object. Reads come either as DAO flows for live lists
 * or as one-shot snapshots. Most writes that target a single row first load the whole table with
 * getAllOnce and pick the row in memory. An agenda task links to birds through birdIds and records
 * per-bird completion in doneBy. Adding a bird seeds its gallery, history and species tasks, and
 * deleting a bird removes those rows again before deleting any image files.
 */
package com.ixnorex.app.data.repo

import com.ixnorex.app.data.ImageStorage
import com.ixnorex.app.data.db.AppDatabase
import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.AppSettings
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.data.model.BirdStatus
import com.ixnorex.app.data.model.GalleryPhoto
import com.ixnorex.app.data.model.HistoryEntry
import com.ixnorex.app.data.model.IconMapping
import com.ixnorex.app.data.model.SpeciesSchedules
import com.ixnorex.app.data.model.getBirdStatus
import com.ixnorex.app.data.model.tasksForBird
import kotlinx.coroutines.flow.Flow

/**
 * Holds no state beyond db, so each call reads or writes the tables afresh and results depend only
 * on what the DAOs hold at that moment.
 */
class KicauRepository(private val db: AppDatabase) {

    /**
     * The observe functions hand back DAO flows unchanged, while the allXOnce functions below
     * return a single snapshot list.
     */
    fun observeBirds(): Flow<List<Bird>> = db.birdDao().observeAll()
    fun observeAgenda(): Flow<List<AgendaTask>> = db.agendaDao().observeAll()
    fun observeGallery(birdId: Long): Flow<List<GalleryPhoto>> = db.galleryDao().observeForBird(birdId)
    fun observeHistory(birdId: Long): Flow<List<HistoryEntry>> = db.historyDao().observeForBird(birdId)

    suspend fun allBirdsOnce(): List<Bird> = db.birdDao().getAllOnce()
    suspend fun allTasksOnce(): List<AgendaTask> = db.agendaDao().getAllOnce()
    suspend fun allGalleryOnce(): List<GalleryPhoto> = db.galleryDao().getAllOnce()
    suspend fun allHistoryOnce(): List<HistoryEntry> = db.historyDao().getAllOnce()

    // ---- Agenda ----

    suspend fun applyBirdSelectionToTask(taskId: Long, selectedBirdIds: List<Long>) {
        // Scans every task in memory, and first throws NoSuchElementException if no task has
        // taskId. The selection replaces doneBy wholesale, so any bird left out of selectedBirdIds
        // loses its done mark.
        val task = db.agendaDao().getAllOnce().first { it.id == taskId }
        val updated = task.copy(doneBy = selectedBirdIds)
        db.agendaDao().update(updated)
    }

    suspend fun toggleTaskForBird(taskId: Long, birdId: Long) {
        val task = db.agendaDao().getAllOnce().first { it.id == taskId }
        // Example: with doneBy [3, 5], birdId 5 gives [3] and birdId 7 gives [3, 5, 7]; list minus
        // drops a single occurrence of the id.
        val newDoneBy = if (task.doneBy.contains(birdId)) task.doneBy - birdId else task.doneBy + birdId
        db.agendaDao().update(task.copy(doneBy = newDoneBy))
    }

    // returns birds (not molting) whose tasks just became fully done
    suspend fun findNewlyCompletedBirds(
        before: List<AgendaTask>,
        after: List<AgendaTask>,
        birds: List<Bird>
    ): List<Bird> {
        val completed = mutableListOf<Bird>()
        // Molting birds are skipped whatever state their tasks are in.
        for (bird in birds.filter { !it.molting }) {
            val prevBirdTasks = tasksForBird(before, bird.id)
            val newBirdTasks = tasksForBird(after, bird.id)
            // A bird with no tasks counts as not done in both snapshots and is never reported.
            // Example: bird 4 has tasks A and B, before only A lists 4 in doneBy, after both do,
            // so bird 4 is returned; passing the after list as both arguments reports nothing.
            val wasDone = prevBirdTasks.isNotEmpty() && prevBirdTasks.all { it.doneBy.contains(bird.id) }
            val isDone = newBirdTasks.isNotEmpty() && newBirdTasks.all { it.doneBy.contains(bird.id) }
            if (isDone && !wasDone) completed.add(bird)
        }
        return completed
    }

    // ---- History notes ----

    suspend fun addNote(birdId: Long, text: String, today: String = "9 Agustus") {
        // prepend to today's history entry for this bird (create if absent)
        val existing = db.historyDao().getAllOnce().firstOrNull { it.birdId == birdId && it.date == today }
        // Matching needs the same birdId and the exact date string, so any other label starts a
        // separate entry. The new note goes in front, keeping the newest note first in items.
        if (existing != null) {
            db.historyDao().update(existing.copy(items = listOf("Catatan: $text") + existing.items))
        } else {
            db.historyDao().upsert(
                HistoryEntry(birdId = birdId, date = today, items = listOf("Catatan: $text"))
            )
        }
    }

    // ---- Birds ----

    suspend fun addBird(
        name: String,
        species: String,
        tint: Int,
        price: Long?,
        note: String,
        imagePath: String? = null,
        molting: Boolean = false,
        since: String = "9 Agustus 2026"
    ): Long {
        // The id returned by upsert is what the gallery, history and task rows below are keyed to,
        // so those inserts must come after it. A blank note is stored as null.
        val newId = db.birdDao().upsert(
            Bird(
                name = name,
                species = species,
                tint = tint,
                molting = molting,
                since = since,
                price = price,
                notes = note.takeIf { it.isNotBlank() },
                imagePath = imagePath
            )
        )
        // first gallery photo uses selected photo (or just tint slot)
        db.galleryDao().upsert(
            GalleryPhoto(birdId = newId, tint = tint, imagePath = imagePath)
        )
        // Uses the same date label as the default today in addNote, so a note added with that
        // default is placed at the front of this entry.
        db.historyDao().upsert(
            HistoryEntry(birdId = newId, date = "9 Agustus", items = listOf("Ditambahkan ke Kicau Tracker"))
        )
        // seed default tasks from the species schedule template
        seedScheduleForBird(newId, species)
        return newId
    }

    /**
     * Each template entry becomes its own task attached only to this bird, with doneBy empty; an
     * empty template adds no tasks.
     */
    private suspend fun seedScheduleForBird(birdId: Long, species: String) {
        val templates = SpeciesSchedules.templateFor(species)
        for (t in templates) {
            db.agendaDao().upsert(
                AgendaTask(
                    title = t.title,
                    timeLabel = t.timeLabel,
                    iconName = t.iconName,
                    frequency = t.frequency,
                    birdIds = listOf(birdId),
                    doneBy = emptyList()
                )
            )
        }
    }

    suspend fun deleteBird(birdId: Long) {
        // The bird and its gallery rows are read before any delete so their image paths are still
        // known for the file cleanup at the end.
        val bird = db.birdDao().getAllOnce().firstOrNull { it.id == birdId }
        val galleryForBird = db.galleryDao().getAllOnce().filter { it.birdId == birdId }
        db.galleryDao().deleteForBird(birdId)
        db.historyDao().deleteForBird(birdId)
        // remove from tasks too
        val tasks = db.agendaDao().getAllOnce()
        // For each task: a null birdIds only trims doneBy; remaining birds trim both lists; if
        // this bird was the only one, the task is deleted. Example: birdIds [2, 9] minus 9 leaves
        // [2], while [9] removes the task.
        for (t in tasks) {
            val newDone = t.doneBy - birdId
            val newBirds = t.birdIds?.let { it - birdId }
            if (newBirds == null) {
                db.agendaDao().update(t.copy(doneBy = newDone))
            } else if (newBirds.isNotEmpty()) {
                db.agendaDao().update(t.copy(birdIds = newBirds, doneBy = newDone))
            } else {
                db.agendaDao().deleteById(t.id)
            }
        }
        db.birdDao().deleteById(birdId)
        // Files are deleted only after all rows are gone; an unknown birdId yields null and skips
        // the profile file.
        bird?.imagePath?.let { ImageStorage.delete(it) }
        galleryForBird.forEach { it.imagePath?.let { p -> ImageStorage.delete(p) } }
    }

    suspend fun addPhoto(birdId: Long, tint: Int) {
        db.galleryDao().upsert(GalleryPhoto(birdId = birdId, tint = tint))
    }

    suspend fun addPhotoFromPath(birdId: Long, imagePath: String, fallbackTint: Int) {
        db.galleryDao().upsert(GalleryPhoto(birdId = birdId, tint = fallbackTint, imagePath = imagePath))
    }

    suspend fun removePhoto(photoId: Long) {
        // The row is read first so its image path is still known after the delete. A bird added
        // with a picture shares that file with its first gallery photo, so a file still used as a
        // profile photo stays.
        val photo = db.galleryDao().getAllOnce().firstOrNull { it.id == photoId }
        db.galleryDao().deleteById(photoId)
        // The check compares the path against every bird's imagePath, not only the owner of the
        // photo.
        photo?.imagePath?.takeIf { p -> db.birdDao().getAllOnce().none { it.imagePath == p } }?.let { ImageStorage.delete(it) }
    }

    suspend fun updateBirdTint(birdId: Long, tint: Int) {
        val bird = db.birdDao().getAllOnce().first { it.id == birdId }
        // Picking a tint also sets imagePath to null; first throws if no bird has birdId.
        db.birdDao().update(bird.copy(tint = tint, imagePath = null))
    }

    suspend fun updateBirdPhoto(birdId: Long, imagePath: String?) {
        val bird = db.birdDao().getAllOnce().first { it.id == birdId }
        db.birdDao().update(bird.copy(imagePath = imagePath))
    }

    suspend fun updateBirdProfile(
        birdId: Long,
        name: String,
        species: String,
        price: Long?,
        notes: String,
        molting: Boolean,
        imagePath: String?,
        tint: Int
    ) {
        val bird = db.birdDao().getAllOnce().first { it.id == birdId }
        // moltDay restarts at 1 only when molting turns from false to true. Example: molting false
        // with moltDay 12, called with molting true, stores 1; staying molting or turning it off
        // keeps 12.
        val newMoltDay = if (molting && !bird.molting) 1 else bird.moltDay
        db.birdDao().update(
            bird.copy(
                name = name,
                species = species,
                price = price,
                notes = notes.takeIf { it.isNotBlank() },
                molting = molting,
                moltDay = newMoltDay,
                imagePath = imagePath,
                tint = tint
            )
        )
    }

    // ---- Agenda CRUD (custom tasks) ----

    suspend fun addTask(
        title: String,
        timeLabel: String,
        frequency: String,
        birdIds: List<Long>?,
        reminderEnabled: Boolean = false,
        reminderHour: Int? = null,
        reminderMinute: Int? = null,
        iconName: String = IconMapping.guessIconName(title)
    ): Long {
        // When iconName is omitted it is derived from the title. The task starts with an empty
        // doneBy, and the upsert result is returned as its id.
        return db.agendaDao().upsert(
            AgendaTask(
                title = title,
                timeLabel = timeLabel,
                iconName = iconName,
                frequency = frequency,
                birdIds = birdIds,
                doneBy = emptyList(),
                reminderEnabled = reminderEnabled,
                reminderHour = reminderHour,
                reminderMinute = reminderMinute
            )
        )
    }

    suspend fun updateTask(
        id: Long,
        title: String,
        timeLabel: String,
        frequency: String,
        birdIds: List<Long>?,
        reminderEnabled: Boolean,
        reminderHour: Int?,
        reminderMinute: Int?,
        iconName: String = IconMapping.guessIconName(title)
    ) {
        // An unknown id returns silently, unlike the first-based updates above. doneBy is not
        // touched, so done marks remain even when birdIds changes.
        val existing = db.agendaDao().getAllOnce().firstOrNull { it.id == id } ?: return
        db.agendaDao().update(
            existing.copy(
                title = title,
                timeLabel = timeLabel,
                iconName = iconName,
                frequency = frequency,
                birdIds = birdIds,
                reminderEnabled = reminderEnabled,
                reminderHour = reminderHour,
                reminderMinute = reminderMinute
            )
        )
    }

    suspend fun getTask(id: Long): AgendaTask? = db.agendaDao().getAllOnce().firstOrNull { it.id == id }

    suspend fun deleteTask(taskId: Long) {
        db.agendaDao().deleteById(taskId)
    }

    suspend fun incrementMoltDay(birdId: Long) {
        val bird = db.birdDao().getAllOnce().first { it.id == birdId }
        // Adds one per call whether or not the bird is molting; first throws for an unknown id.
        db.birdDao().update(bird.copy(moltDay = bird.moltDay + 1))
    }

    suspend fun replaceAll(
        birds: List<Bird>,
        tasks: List<AgendaTask>,
        gallery: List<GalleryPhoto>,
        history: List<HistoryEntry>
    ) {
        // All four tables are cleared before any insert, so afterwards they hold only the rows
        // passed in.
        db.birdDao().clearAll()
        db.agendaDao().clearAll()
        db.galleryDao().clearAll()
        db.historyDao().clearAll()
        birds.forEach { db.birdDao().upsert(it) }
        tasks.forEach { db.agendaDao().upsert(it) }
        gallery.forEach { db.galleryDao().upsert(it) }
        history.forEach { db.historyDao().upsert(it) }
    }

    // ---- Settings (single row, id 0) ----

    suspend fun lastExportAtMillis(): Long? = db.settingsDao().get()?.lastExportAtMillis

    suspend fun setLastExportAtMillis(millis: Long) {
        // Builds a new AppSettings passing only lastExportAtMillis and upserts it as the single
        // settings row.
        db.settingsDao().upsert(AppSettings(lastExportAtMillis = millis))
    }

    /**
     * Delegates to getBirdStatus with the agenda list the caller supplies; it reads nothing from
     * db.
     */
    fun birdStatusOf(bird: Bird, agenda: List<AgendaTask>): BirdStatus = getBirdStatus(bird, agenda)
}
