/*
 * Robolectric UI tests that drive MainActivity's bird detail screen through Compose semantics and
 * then check the rows behind it in app.db. Each test reaches the screen through openDetail, which
 * waits for the home content, switches to Burung, scrolls the grid to the named bird, opens it and
 * waits for the back button. Database reads are blocking helpers, so every UI action is followed
 * by a waitForText or waitUntil before reading, letting the write land first.
 */
package com.ixnorex.app.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.ixnorex.app.MainActivity
import com.ixnorex.app.SeededApp
import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.screenTexts
import com.ixnorex.app.waitForText
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BirdDetailTest {
    private val app = SeededApp()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * RuleChain makes app the outer rule, so its setup runs before the compose rule launches the
     * activity and its teardown runs after the activity is gone.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Matches the one node that has a scroll-to-index action; the interaction fails if the screen
     * shows none or more than one such container.
     */
    private val grid get() = compose.onNode(hasScrollToIndexAction())

    /**
     * single throws when no bird or more than one bird has this name, so the names used here must
     * be unique in the data.
     */
    private fun bird(name: String): Bird = runBlocking { app.db.birdDao().getAllOnce().single { it.name == name } }

    private fun openDetail(name: String) {
        compose.waitForText("Coki")
        // onFirst is used because "Burung" can match more than one node; the first match is the
        // one clicked.
        compose.onAllNodesWithText("Burung").onFirst().performClick()
        compose.waitForText("Burung Saya")
        grid.performScrollToNode(hasText(name))
        compose.onNodeWithText(name).performClick()
        // The "Kembali" button only exists on the detail screen, so its appearance marks the end
        // of navigation.
        compose.waitUntil { compose.onAllNodesWithContentDescription("Kembali").fetchSemanticsNodes().isNotEmpty() }
    }

    // Bird detail: profile and history shown, a note lands first in the day's entry (a blank one is ignored), back returns to Burung.
    @Test
    fun detailShowsBirdAndAddsNote() {
        openDetail("Coki")
        compose.onNodeWithText("Kacer").assertExists()
        compose.onNodeWithText("Sejak 12 Mei 2026").assertExists()
        // performScrollToNode fails when no item matches, so this also asserts that the history
        // entry is present.
        grid.performScrollToNode(hasText("• Pengembunan & pakan pagi"))
        val coki = bird("Coki").id
        // Reads the items of this bird's history row for that day; single fails if the row is
        // missing or duplicated.
        fun dayItems() = runBlocking { app.db.historyDao().getAllOnce().single { it.birdId == coki && it.date == "9 Agustus" }.items }

        grid.performScrollToNode(hasText("Tambah Catatan"))
        compose.onNodeWithText("Tambah Catatan").performClick()
        // The input carries spaces on both sides; the stored item at 79 is trimmed and prefixed
        // with "Catatan: ".
        compose.onNode(hasSetTextAction() and hasText("Catatan baru")).performTextInput("  Voer diganti  ")
        // The same button first opens the input and then submits it.
        compose.onNodeWithText("Tambah Catatan").performClick()
        compose.waitForText("• Catatan: Voer diganti")
        // The new note is at index 0, ahead of the entries that were already there, and the list
        // holds exactly four items.
        assertEquals(listOf("Catatan: Voer diganti", "Pengembunan & pakan pagi", "Mandi", "Jemur 30 menit"), dayItems())
        val texts = compose.screenTexts()
        // screenTexts returns texts in screen order, so the item right after the date header is
        // the day's first entry.
        assertEquals("• Catatan: Voer diganti", texts[texts.indexOf("9 Agustus") + 1])

        // Scrolls back to the top so the back button can be reached.
        grid.performScrollToIndex(0)
        compose.onNodeWithContentDescription("Kembali").performClick()
        compose.waitForText("Burung Saya")
        // The detail's history title is absent once the list screen is back.
        assertTrue(compose.onAllNodesWithText("Riwayat & Catatan").fetchSemanticsNodes().isEmpty())
    }

    // Bird detail tasks: a tap marks a shared task done for this bird only, a second tap unmarks it.
    @Test
    fun tappingTaskTogglesItForThisBird() {
        val jontor = bird("Jontor").id
        // The task has null birdIds and Jontor already in doneBy; upsert returns the id used to
        // read it back.
        val taskId = runBlocking {
            app.db.agendaDao().upsert(AgendaTask(title = "Semprot kandang", timeLabel = "Pagi", iconName = "Bell", frequency = "Harian", birdIds = null, doneBy = listOf(jontor)))
        }
        openDetail("Coki")
        val coki = bird("Coki").id
        fun doneBy() = runBlocking { app.db.agendaDao().getAllOnce().single { it.id == taskId }.doneBy }
        val row = hasText("Semprot kandang")

        grid.performScrollToNode(row)
        // Jontor's done mark does not show as done on Coki's detail.
        compose.onNode(row and hasContentDescription("Selesai")).assertDoesNotExist()
        compose.onNode(row).performClick()
        compose.waitForText("\"Semprot kandang\" ditandai selesai")
        // Compared as sets, so the order inside doneBy is not asserted.
        assertEquals(setOf(jontor, coki), doneBy().toSet())
        compose.onNode(row and hasContentDescription("Selesai")).assertExists()

        compose.onNode(row).performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(row and hasContentDescription("Selesai")).fetchSemanticsNodes().isEmpty() }
        // The second tap removes only Coki, leaving exactly Jontor.
        assertEquals(listOf(jontor), doneBy())
    }

    // Bird detail gallery: a tile sets the profile tint; a photo from the picker grows the grid and its ✕ removes it with its file.
    @Test
    fun galleryTintPickAndRemove() {
        val coki0 = bird("Coki")
        // Gives Coki a known tint before the screen opens, so the tile click at 123 has a value to
        // replace.
        runBlocking { app.db.birdDao().update(coki0.copy(tint = 0xFF123456.toInt())) }
        openDetail("Coki")
        fun photos() = runBlocking { app.db.galleryDao().getAllOnce().filter { it.birdId == coki0.id } }
        // single asserts that Coki starts with exactly one gallery photo.
        val seeded = photos().single()

        grid.performScrollToNode(hasContentDescription("Foto galeri 1"))
        compose.onNodeWithContentDescription("Foto galeri 1").performClick()
        compose.waitForText("Foto profil diperbarui")
        assertEquals(seeded.tint, bird("Coki").tint)
        // Choosing a gallery tile leaves the profile with no image path.
        assertNull(bird("Coki").imagePath)

        // Writes a real 4x4 PNG into the cache directory to serve as the picked photo.
        val png = File(compose.activity.cacheDir, "pick.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        compose.onNodeWithText("Tambah Foto").performClick()
        // The Robolectric shadow records the picker intent that "Tambah Foto" started for a
        // result.
        val activity = shadowOf(compose.activity)
        val request = activity.nextStartedActivityForResult
        // Delivers RESULT_OK with a file Uri to that request on the UI thread, as the picker
        // would.
        compose.runOnUiThread { activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png))) }
        compose.waitForText("Foto ditambahkan ke galeri")
        val added = photos().single { it.id != seeded.id }
        // The stored gallery file is a byte-for-byte copy of the picked PNG.
        assertEquals(png.readBytes().toList(), File(added.imagePath!!).readBytes().toList())
        grid.performScrollToNode(hasContentDescription("Foto galeri 2"))

        // Each tile has its own "Hapus foto" button, so the ancestor check chooses the second
        // tile's.
        compose.onNode(hasContentDescription("Hapus foto") and hasAnyAncestor(hasContentDescription("Foto galeri 2"))).performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Foto galeri 2").fetchSemanticsNodes().isEmpty() }
        // Waits for idle after the tile leaves the screen so the deletion has finished before the
        // database and file are read.
        compose.waitForIdle()
        assertEquals(seeded.id, photos().single().id)
        assertFalse(File(added.imagePath!!).exists())
    }

    // Bird detail molt: a molting bird's "+1" raises its molt day.
    @Test
    fun moltingBirdDayIncrements() {
        openDetail("Emak")
        // The screen opens at molt day 12; the tap below moves it to 13.
        compose.onNodeWithText("Mabung hari ke-12").assertExists()
        compose.onNodeWithText("+1").performClick()
        compose.waitForText("Mabung hari ke-13")
        assertEquals(13, bird("Emak").moltDay)
    }

    // Bird detail edit: "Edit" opens the Add Bird sheet filled with this bird.
    @Test
    fun editOpensFilledSheet() {
        openDetail("Jontor")
        compose.onNodeWithContentDescription("Edit").performClick()
        compose.waitForText("Edit Profil Burung")
        // The name field is found by its label and must already hold this bird's name.
        compose.onNode(hasSetTextAction() and hasText("Nama burung")).assert(hasText("Jontor"))
    }
}
