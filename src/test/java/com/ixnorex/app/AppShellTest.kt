/*
 * Runs UI tests that launch MainActivity under Robolectric on a first run with a fresh seeded
 * database, then check onboarding, tab switching and ad-gated flows. Each test waits for texts and
 * clicks them. The tabs table pairs each bottom-bar label with a text that only that tab's screen
 * shows, and tab() uses it to confirm arrival.
 */
package com.ixnorex.app

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    private val app = SeededApp(firstRun = true)
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The RuleChain runs SeededApp before the compose rule launches the activity, so the database
     * and first-run state exist at launch.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Each marker text must appear on its own tab only, because bottomBarSwitchesTabs asserts that
     * no other tab's marker is on screen.
     */
    private val tabs = listOf(
        "Home" to "Rawat burungmu hari ini",
        "Burung" to "Burung Saya",
        "Jadwal" to "Kelola",
        "Masteran" to "Sinkronkan semua",
        "Profil" to "Cadangkan Data"
    )

    private fun tab(label: String, text: String) {
        // Takes the first node carrying the label, so a label that appears more than once does not
        // fail the lookup.
        compose.onAllNodesWithText(label).onFirst().performClick()
        compose.waitForText(text)
    }

    private fun enterFromLastOnboardingPage() {
        compose.waitForText("Tambah Burung Pertama")
        repeat(2) { compose.onRoot().performTouchInput { swipeLeft() }; compose.waitForIdle() }
        compose.onNodeWithText("Mulai Sekarang").performClick()
        compose.waitForText("Rawat burungmu hari ini")
    }

    // Onboarding on first launch, its add-bird action (after the first-open ad) opens the sheet; a later launch goes to Home.
    @Test
    fun onboardingAddBirdThenLaterLaunchGoesHome() {
        compose.waitForText("Tambah Burung Pertama")
        compose.onNodeWithText("Tambah Burung Pertama").performClick()
        compose.waitForText("Tambah Burung Baru")
        compose.onNodeWithText("Batal").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Tambah Burung Baru").fetchSemanticsNodes().isEmpty() }

        // Recreating the activity acts as a later launch. The onboarding must not return, so its
        // completion has to be persisted by then.
        compose.activityRule.scenario.recreate()
        compose.waitForText("Rawat burungmu hari ini")
        assertFalse("Tambah Burung Pertama" in compose.screenTexts())
    }

    // The onboarding's Masteran action opens the Masteran tab.
    @Test
    fun onboardingMasteranActionOpensMasteran() {
        compose.waitForText("Tambah Burung Pertama")
        compose.onRoot().performTouchInput { swipeLeft() }
        compose.waitForText("Buka Masteran")
        compose.onNodeWithText("Buka Masteran").performClick()
        compose.waitForText("Sinkronkan semua")
    }

    // The bottom bar switches between the five tabs.
    @Test
    fun bottomBarSwitchesTabs() {
        enterFromLastOnboardingPage()
        // drop(1) + first() visits Burung through Profil and ends on Home, so every tab, Home
        // included, is entered by a click from another tab.
        for ((label, text) in tabs.drop(1) + tabs.first()) {
            tab(label, text)
            val others = tabs.map { it.second } - text
            assertEquals(emptyList<String>(), compose.screenTexts().filter { it in others })
        }
    }

    // AdMobManager with no ad lets every third Masteran visit and the export go on.
    @Test
    fun adsLetMasteranVisitsAndExportGoOn() {
        enterFromLastOnboardingPage()
        // Two visits here plus the one after the loop make three Masteran visits, so the third one
        // is reached.
        repeat(2) {
            tab("Masteran", "Sinkronkan semua")
            tab("Home", "Rawat burungmu hari ini")
        }
        tab("Masteran", "Sinkronkan semua")
        compose.waitForIdle()
        compose.waitForText("Sinkronkan semua")
        tab("Profil", "Cadangkan Data")
        compose.onNodeWithText("Ekspor Data").performClick()
        compose.waitForIdle()
        val shadow = shadowOf(compose.activity)
        // Drains every activity started for a result and collects their intent actions; the export
        // counts only if a create-document request is among them.
        val actions = generateSequence { shadow.nextStartedActivityForResult }.map { it.intent.action }.toList()
        assertTrue(actions.toString(), Intent.ACTION_CREATE_DOCUMENT in actions)
    }
}
