/*
 * Tests the Room database and KicauRepository under Robolectric. Each test starts from a freshly
 * created database holding the first-run seed, drives repository calls, and reads the tables back
 * through the DAOs' getAllOnce. The tests cover the seed, species task templates for new birds,
 * cleanup when a bird is deleted, photo files shared with a profile, done toggling and whole-table
 * replacement.
 */
package com.ixnorex.app.data

import com.ixnorex.app.TestSupport
import com.ixnorex.app.data.db.AppDatabase
import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.data.model.GalleryPhoto
import com.ixnorex.app.data.model.HistoryEntry
import com.ixnorex.app.data.model.SpeciesSchedules
import com.ixnorex.app.data.model.tasksForBird
import com.ixnorex.app.data.repo.KicauRepository
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private lateinit var db: AppDatabase
    private lateinit var repo: KicauRepository

    @Before
    fun setUp() {
        // freshDatabase closes the earlier singleton and waits for the seed, so every test sees
        // the same four seeded birds whatever the run order.
        db = TestSupport.freshDatabase()
        repo = KicauRepository(db)
    }

    /**
     * Seeded ids come from the database, so they are looked up by name; first throws if no bird
     * has that name.
     */
    private fun birdId(name: String) = runBlocking { db.birdDao().getAllOnce().first { it.name == name }.id }

    @Test
    fun firstRunSeedsFourBirdsWithAgendaPhotoAndHistory() = runBlocking {
        val birds = db.birdDao().getAllOnce()
        assertEquals(listOf("Coki", "Jontor", "Emak", "Sultan"), birds.map { it.name })
        val tasks = db.agendaDao().getAllOnce()
        val gallery = db.galleryDao().getAllOnce()
        val history = db.historyDao().getAllOnce()
        for (bird in birds) {
            // Each seeded bird needs exactly its species template's task titles, in template
            // order, plus one gallery photo in its own tint and one history entry.
            assertEquals(SpeciesSchedules.templateFor(bird.species).map { it.title }, tasksForBird(tasks, bird.id).map { it.title })
            assertEquals(listOf(bird.tint), gallery.filter { it.birdId == bird.id }.map { it.tint })
            assertEquals(1, history.count { it.birdId == bird.id })
        }
        val emak = birds.first { it.name == "Emak" }
        assertTrue(emak.molting)
        assertEquals(12, emak.moltDay)
    }

    @Test
    fun addBirdSeedsItsSpeciesTemplateOrTheGenericOne() = runBlocking {
        val kenari = repo.addBird("Kiko", "Kenari", 1, 150_000, "", molting = true)
        val other = repo.addBird("Rara", "Jenis Langka", 2, null, "catatan")
        val tasks = db.agendaDao().getAllOnce()
        assertEquals(SpeciesSchedules.templateFor("Kenari").map { it.title }, tasksForBird(tasks, kenari).map { it.title })
        // A species with no template of its own gets the same titles as the lookup for "?".
        assertEquals(SpeciesSchedules.templateFor("?").map { it.title }, tasksForBird(tasks, other).map { it.title })
        val saved = db.birdDao().getAllOnce().first { it.id == kenari }
        assertEquals(1, saved.moltDay)
        // Kiko was added with an empty notes string, which must be stored as null.
        assertNull(saved.notes)
        assertEquals(1, db.galleryDao().getAllOnce().count { it.birdId == other })
    }

    @Test
    fun deleteBirdRemovesItsRowsAndTasksLeftWithoutBirds() = runBlocking {
        val coki = birdId("Coki")
        val jontor = birdId("Jontor")
        val shared = repo.addTask("Semprot", "pagi", "Harian", listOf(coki, jontor))
        val forAll = repo.addTask("Bersih kandang", "sore", "Harian", null)
        repo.applyBirdSelectionToTask(forAll, listOf(coki, jontor))
        // These tasks list Coki alone and must disappear with him, while shared tasks only lose
        // Coki from their list.
        val cokiOnly = tasksForBird(db.agendaDao().getAllOnce(), coki).filter { it.birdIds == listOf(coki) }
        assertTrue(cokiOnly.isNotEmpty())

        repo.deleteBird(coki)

        val tasks = db.agendaDao().getAllOnce()
        assertTrue(db.birdDao().getAllOnce().none { it.id == coki })
        assertTrue(db.galleryDao().getAllOnce().none { it.birdId == coki })
        assertTrue(db.historyDao().getAllOnce().none { it.birdId == coki })
        assertTrue(tasks.none { t -> cokiOnly.any { it.id == t.id } })
        assertEquals(listOf(jontor), tasks.first { it.id == shared }.birdIds)
        val all = tasks.first { it.id == forAll }
        // The task for all birds keeps birdIds null after the delete, and its doneBy must end as
        // Jontor alone.
        assertNull(all.birdIds)
        assertEquals(listOf(jontor), all.doneBy)
    }

    // A bird added with a picture shares that file with its first gallery photo: removing the photo keeps the profile file.
    @Test
    fun removingFirstPhotoKeepsFileSharedWithProfile() = runBlocking {
        // The profile file is written first so the test can check that it still exists after the
        // gallery row pointing at it is removed.
        val file = File(TestSupport.context.filesDir, "profil.jpg").apply { writeBytes(ByteArray(8)) }
        val id = repo.addBird("Kiko", "Kenari", 1, null, "", imagePath = file.absolutePath)
        // single requires that adding a bird with an image created exactly one gallery photo for
        // it.
        repo.removePhoto(db.galleryDao().getAllOnce().single { it.birdId == id }.id)
        assertTrue(db.galleryDao().getAllOnce().none { it.birdId == id })
        assertTrue(file.exists())
    }

    @Test
    fun toggleTaskForBirdMarksAndUnmarks() = runBlocking {
        val sultan = birdId("Sultan")
        // Picks a Sultan task not yet done by Sultan, so the first toggle must mark it and the
        // second must unmark it.
        val task = tasksForBird(db.agendaDao().getAllOnce(), sultan).first { sultan !in it.doneBy }
        repo.toggleTaskForBird(task.id, sultan)
        assertTrue(sultan in db.agendaDao().getAllOnce().first { it.id == task.id }.doneBy)
        repo.toggleTaskForBird(task.id, sultan)
        assertTrue(sultan !in db.agendaDao().getAllOnce().first { it.id == task.id }.doneBy)
    }

    @Test
    fun replaceAllKeepsOnlyTheGivenRowsWithTheirIds() = runBlocking {
        // The explicit ids 40, 7, 3 and 9 must survive replaceAll unchanged, and the gallery and
        // history rows point at bird 40.
        val bird = Bird(id = 40, name = "Baru", species = "Pleci", tint = 5, since = "1 Jan 2026")
        repo.replaceAll(
            listOf(bird),
            listOf(AgendaTask(id = 7, title = "Mandi", timeLabel = "pagi", iconName = "bath", frequency = "Harian", birdIds = null)),
            listOf(GalleryPhoto(id = 3, birdId = 40, tint = 5)),
            listOf(HistoryEntry(id = 9, birdId = 40, date = "1 Jan", items = listOf("a", "b"))),
        )
        // Equality with the single given bird shows that the seeded birds are gone and that the
        // row keeps every field, its id included.
        assertEquals(listOf(bird), db.birdDao().getAllOnce())
        assertEquals(listOf(7L), db.agendaDao().getAllOnce().map { it.id })
        assertEquals(listOf(3L), db.galleryDao().getAllOnce().map { it.id })
        assertEquals(listOf(listOf("a", "b")), db.historyDao().getAllOnce().map { it.items })
    }
}
