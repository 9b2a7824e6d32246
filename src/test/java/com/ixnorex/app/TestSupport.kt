package com.ixnorex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.WindowManagerGlobal
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import com.ixnorex.app.data.OnboardingPrefs
import com.ixnorex.app.data.SpeciesImageStorage
import com.ixnorex.app.data.model.MasteranLibrary
import com.ixnorex.app.data.db.AppDatabase
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/** Test helpers: a fresh seeded database per test, and waiting for text in the app. */
object TestSupport {
    val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Drops the database singleton left by an earlier test and waits for the first-run seed. */
    fun freshDatabase(): AppDatabase {
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
        context.deleteDatabase("kicau-tracker.db")
        val db = AppDatabase.get(context)
        runBlocking {
            val deadline = System.currentTimeMillis() + 10_000
            while (db.historyDao().getAllOnce().size < 4 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        }
        return db
    }
}

/** Outer rule for createAndroidComposeRule: a seeded database, onboarding done unless [firstRun]. */
class SeededApp(private val firstRun: Boolean = false) : ExternalResource() {
    lateinit var db: AppDatabase
    override fun before() {
        db = TestSupport.freshDatabase()
        // A species photo already on disk keeps Masteran off the network (its hosts are unreachable here).
        MasteranLibrary.availableSpecies.forEach { SpeciesImageStorage.localFile(TestSupport.context, it).writeBytes(ByteArray(1)) }
        if (!firstRun) OnboardingPrefs.setCompleted(TestSupport.context)
    }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) =
    waitUntil(timeoutMillis) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

/** Every text on screen, in tree order. */
fun SemanticsNodeInteractionsProvider.screenTexts(): List<String> {
    val out = mutableListOf<String>()
    fun walk(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
        node.children.forEach(::walk)
    }
    walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
    return out
}

/** Saves what the app's windows show (sheets and dialogs on top) as a PNG; needs GraphicsMode NATIVE. */
fun ComponentActivity.savePng(file: File) {
    val view = window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val windows = WindowManagerGlobal.getInstance()
    windows.viewRootNames.forEach { windows.getRootView(it).draw(canvas) }
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
