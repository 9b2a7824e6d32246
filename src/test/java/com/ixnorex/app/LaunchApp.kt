package com.ixnorex.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): launches MainActivity on a first run, goes through the splash and the
 * onboarding, then every tab; each screen is saved as target/screens/NN-name.png and its texts printed.
 * Kept out of the default test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    private val app = SeededApp(firstRun = true)
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private var shot = 0

    private fun show(name: String) {
        // Room's first emissions come from another thread: let them land before drawing.
        repeat(5) { Thread.sleep(100); compose.waitForIdle() }
        compose.activity.window.decorView.invalidate()
        compose.mainClock.advanceTimeByFrame()
        val file = File("target/screens/%02d-%s.png".format(++shot, name))
        compose.activity.savePng(file)
        println("== ${file.path}\n" + compose.screenTexts().joinToString(" | "))
    }

    @Test
    fun launch() {
        compose.waitForText("Tambah Burung Pertama")
        show("onboarding")
        repeat(2) { compose.onRoot().performTouchInput { swipeLeft() }; compose.waitForIdle() }
        compose.waitForText("Mulai Sekarang")
        show("onboarding-last")
        compose.onAllNodesWithText("Mulai Sekarang").onFirst().performClick()
        compose.waitForText("Coki")
        show("home")
        for (tab in listOf("Burung", "Jadwal", "Masteran", "Profil")) {
            compose.onAllNodesWithText(tab).onFirst().performClick()
            show(tab.lowercase())
        }
    }
}
