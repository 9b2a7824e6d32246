/*
 * Robolectric tests for the home, Burung and Profil screens, each run against a 411dp by 1400dp
 * window so more of every screen is laid out without scrolling. Tests drive the UI by text and
 * content description, then check app.db through blocking helpers. waitDb polls a database
 * condition, calling waitForIdle before each check so pending compositions and writes settle.
 * shown reports which of the given names currently have a node, and gone waits for a text to
 * disappear.
 */
package com.ixnorex.app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.unit.dp
import com.ixnorex.app.MainActivity
import com.ixnorex.app.SeededApp
import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.data.model.SpeciesSchedules
import com.ixnorex.app.data.repo.KicauRepository
import com.ixnorex.app.screenTexts
import com.ixnorex.app.ui.theme.KicauColors
import com.ixnorex.app.waitForText
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ScreensTest {
    private val app = SeededApp()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * app is the outer rule, so its setup runs before the activity is launched.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private fun birds(): List<Bird> = runBlocking { app.db.birdDao().getAllOnce() }
    /**
     * first returns the earliest match and, unlike single, does not fail on duplicate names.
     */
    private fun bird(name: String) = birds().first { it.name == name }
    private fun tasks(): List<AgendaTask> = runBlocking { app.db.agendaDao().getAllOnce() }
    /**
     * Keeps the order of the arguments, so results can be compared with a list.
     */
    private fun shown(vararg names: String) = names.filter { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
    private fun waitDb(condition: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); condition() }
    private fun gone(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /**
     * Clicks the first node with the tab label, then waits for a text known to be on that tab.
     */
    private fun tab(label: String, text: String) {
        compose.waitForText(label)
        compose.onAllNodesWithText(label).onFirst().performClick()
        compose.waitForText(text)
    }

    private fun openFilter() {
        compose.onNodeWithContentDescription("Filter").performClick()
        compose.waitForText("Semua status")
    }

    // Home: a tap on a ring chip selects the bird, and "+1" raises the molting bird's day.
    @Test
    fun homeRingSelectsBirdAndMoltPlusOne() {
        // At start the header names Coki; tapping Jontor's chip changes it.
        compose.waitForText("TUGAS BERIKUTNYA · COKI")
        compose.onNodeWithText("Jontor").performClick()
        compose.waitForText("TUGAS BERIKUTNYA · JONTOR")
        // With Jontor selected, the molt line still shows day 12, and the "+1" below raises Emak's
        // day, as 569 checks.
        compose.waitForText("Sedang mabung · hari ke-12")
        compose.onNodeWithText("+1").performClick()
        compose.waitForText("Sedang mabung · hari ke-13")
        assertEquals(13, bird("Emak").moltDay)
    }

    // Home ring chip: the gold ring shows around the bird's disc.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun ringChipShowsGoldRing() {
        compose.waitForText("Jontor")
        compose.waitForIdle()
        val chip = compose.onNodeWithText("Jontor").fetchSemanticsNode().boundsInWindow
        // The ring is taken as 84dp across, and the sample point sits 2dp inside its left edge.
        val (ring, edge) = with(compose.density) { 84.dp.toPx() to 2.dp.toPx() }
        val view = compose.activity.window.decorView
        val image = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        // The sample point sits 40dp left of the chip's center (42dp radius minus the 2dp inset)
        // and 42dp below its top, assuming the ring is centered on the chip and starts at its top.
        val pixel = image.getPixel((chip.center.x - ring / 2 + edge).toInt(), (chip.top + ring / 2).toInt())
        val gold = KicauColors.gold.toArgb()
        // Checks the red, green and blue bytes (shifts 16, 8, 0) each within 23 of the theme gold;
        // alpha is not compared.
        assertTrue(listOf(16, 8, 0).all { abs((pixel shr it and 0xFF) - (gold shr it and 0xFF)) < 24 })
    }

    // Home filter: once every bird of the chosen species is gone, the schedule shows the species left.
    @Test
    fun homeFilterMovesOffVanishedSpecies() {
        compose.waitForText("Buka kerodong, air & pakan")
        val repo = KicauRepository(app.db)
        // Deletes through the repository, outside the UI; the screen must react to the change by
        // itself.
        runBlocking { listOf("Coki", "Emak", "Sultan").forEach { repo.deleteBird(bird(it).id) } }
        compose.waitForText("Buka kerodong, ganti air & pakan")
    }

    // Home: an agenda row opens the bird picker, and saving two birds stores them in doneBy.
    @Test
    fun agendaRowPickerMarksTwoBirds() {
        val title = "Angin-anginkan & cek pakan"
        compose.waitForText(title)
        compose.onNodeWithText(title).performClick()
        compose.waitForText("Sore · pilih burung yang sudah menjalani ini")
        // onLast picks the name inside the picker, since the same name also appears earlier on
        // screen.
        compose.onAllNodesWithText("Coki").onLast().performClick()
        compose.onAllNodesWithText("Jontor").onLast().performClick()
        // The button label counts the selected birds, two here.
        compose.onNodeWithText("Simpan · 2 ekor").performClick()
        val ids = listOf(bird("Coki").id, bird("Jontor").id).sorted()
        // Both lists are sorted, so the order in doneBy does not matter.
        waitDb { tasks().first { it.title == title }.doneBy.sorted() == ids }
        compose.waitForText("Sore · 1/1 burung selesai")
    }

    // Burung: search and the filter menu narrow the list; the statistics panel shows the counts.
    @Test
    fun burungSearchFilterAndStatistics() {
        val all = arrayOf("Coki", "Jontor", "Emak", "Sultan")
        tab("Burung", "Sultan")
        // The lowercase "jon" still matches "Jontor", so the search ignores case.
        compose.onNode(hasSetTextAction()).performTextInput("jon")
        compose.waitUntil(5_000) { shown(*all) == listOf("Jontor") }
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.waitUntil(5_000) { shown(*all) == all.toList() }

        openFilter()
        // onLast picks the menu's species entry over other "Kacer" texts on screen.
        compose.onAllNodesWithText("Kacer").onLast().performClick()
        compose.waitUntil(5_000) { shown(*all) == listOf("Coki") }
        openFilter()
        compose.onNodeWithText("Semua jenis").performClick()
        // Picking an entry closes the menu; gone waits until its "Semua status" item is gone.
        gone("Semua status")
        openFilter()
        compose.onAllNodesWithText("Mabung").onLast().performClick()
        compose.waitUntil(5_000) { shown(*all) == listOf("Emak") }
        gone("Semua status")

        compose.onNodeWithText("Statistik").performClick()
        compose.waitForText("STATISTIK BURUNG")
        val pairs = compose.screenTexts().zipWithNext()
        // screenTexts lists each value right before its label, so value-label pairs are adjacent.
        for (pair in listOf("4" to "Total Burung", "19 hari" to "Streak Rata-rata", "0" to "Selesai Hari Ini", "1" to "Sedang Mabung")) {
            assertTrue("$pair in $pairs", pair in pairs)
        }
        // Exactly four texts read "1 ekor" on the statistics panel.
        assertEquals(4, compose.screenTexts().count { it == "1 ekor" })
    }

    // Add a bird through the sheet: disabled while blank; saved, it shows in Burung with its species agenda.
    @Test
    fun addBirdThroughSheet() {
        tab("Burung", "Sultan")
        compose.onNodeWithText("+ Tambah").performClick()
        compose.waitForText("Tambah Burung Baru")
        // The add button stays disabled until a name is given.
        compose.onNodeWithText("+ Tambahkan Burung").assertIsNotEnabled()
        compose.onNodeWithText("Nama burung").performTextInput("Kiko")
        compose.onNodeWithText("Kenari").performClick()
        compose.onNodeWithText("+ Tambahkan Burung").assertIsEnabled().performClick()
        waitDb { birds().any { it.name == "Kiko" } }
        gone("Tambah Burung Baru")
        compose.waitForText("Kiko")
        val kiko = bird("Kiko")
        assertEquals("Kenari", kiko.species)
        // The tasks expected for the new bird are the titles of the Kenari template.
        val titles = SpeciesSchedules.templateFor("Kenari").map { it.title }.sorted()
        // Every template task is stored for Kiko alone, and no other task has birdIds exactly
        // [Kiko].
        waitDb { tasks().filter { it.birdIds == listOf(kiko.id) }.map { it.title }.sorted() == titles }
    }

    // Edit a bird's name from its detail screen.
    @Test
    fun editBirdName() {
        tab("Burung", "Jontor")
        compose.onNodeWithText("Jontor").performClick()
        compose.waitForText("Sejak 3 Feb 2026")
        compose.onNodeWithContentDescription("Edit").performClick()
        compose.waitForText("Edit Profil Burung")
        // The name field is found by its current value and replaced in full.
        compose.onNode(hasSetTextAction() and hasText("Jontor")).performTextReplacement("Jontor Jr")
        compose.onNodeWithText("Simpan Perubahan").performClick()
        waitDb { birds().any { it.name == "Jontor Jr" } }
        gone("Edit Profil Burung")
        compose.waitForText("Jontor Jr")
        // The rename leaves exactly four birds, with no copy under the old name.
        assertEquals(listOf("Coki", "Emak", "Jontor Jr", "Sultan"), birds().map { it.name }.sorted())
    }

    // Delete a bird through the detail's confirm sheet: the bird and its tasks leave the database.
    @Test
    fun deleteBirdThroughConfirmSheet() {
        tab("Burung", "Sultan")
        val sultan = bird("Sultan")
        compose.onNodeWithText("Sultan").performClick()
        compose.waitForText("Sejak 9 Mar 2026")
        compose.onNodeWithContentDescription("Hapus").performClick()
        compose.waitForText("Hapus Sultan?")
        compose.onNodeWithText("Hapus permanen").performClick()
        waitDb { birds().none { it.name == "Sultan" } }
        // orEmpty lets tasks with null birdIds pass; no task may keep Sultan in birdIds or doneBy.
        assertTrue(tasks().none { sultan.id in it.birdIds.orEmpty() || sultan.id in it.doneBy })
        compose.waitForText("Burung Saya")
        gone("Sultan")
    }

    // Profil shows the bird count and the best streak.
    @Test
    fun profilShowsCountAndBestStreak() {
        tab("Profil", "Cadangkan Data")
        compose.waitForText("31")
        val pairs = compose.screenTexts().zipWithNext()
        // Passing the pairs as the message shows the texts on screen when the check fails.
        assertTrue(pairs.toString(), ("4" to "Burung") in pairs && ("31" to "Streak terbaik") in pairs)
    }
}
