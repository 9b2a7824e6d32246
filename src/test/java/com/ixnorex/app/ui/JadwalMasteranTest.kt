/*
 * Robolectric tests for the Jadwal and Masteran tabs and for the storage helpers they use. UI
 * tests open a tab with openTab and then check rows through agendaDao, scheduled alarms through
 * the shadow AlarmManager, and audio through ShadowMediaPlayer, whose declared durations let the
 * main looper be advanced to stand for playback time. Network tests start a JDK HttpServer on a
 * loopback port chosen by the system. routeHttpsTo installs a process-wide URL stream handler
 * factory that sends https requests over http to that server, so code asking for https paths is
 * answered locally.
 */
package com.ixnorex.app.ui

import android.app.AlarmManager
import android.media.MediaMetadataRetriever
import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.ixnorex.app.MainActivity
import com.ixnorex.app.SeededApp
import com.ixnorex.app.TestSupport
import com.ixnorex.app.data.BirdSpeciesImage
import com.ixnorex.app.data.MasteranStorage
import com.ixnorex.app.data.SpeciesImageStorage
import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.IconMapping
import com.ixnorex.app.data.model.MasteranLibrary
import com.ixnorex.app.data.model.MasteranTrack
import com.ixnorex.app.reminders.ReminderReceiver
import com.ixnorex.app.screenTexts
import com.ixnorex.app.waitForText
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLStreamHandler
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class JadwalMasteranTest {
    private val app = SeededApp()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * app is the outer rule, so its setup runs before the compose rule launches MainActivity.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private val context get() = TestSupport.context
    /**
     * The one node with a scroll-to-index action; the interaction fails if there are zero or
     * several.
     */
    private val list get() = compose.onNode(hasScrollToIndexAction())

    private fun openTab(tab: String) {
        compose.waitForText("Coki")
        // onFirst, because the tab label may match more than one node.
        compose.onAllNodesWithText(tab).onFirst().performClick()
        compose.waitForIdle()
    }

    private fun tasks(): List<AgendaTask> = runBlocking { app.db.agendaDao().getAllOnce() }
    private fun birdId(name: String) = runBlocking { app.db.birdDao().getAllOnce().single { it.name == name }.id }

    /**
     * Keeps the alarms whose PendingIntent carries this task's id in
     * ReminderReceiver.EXTRA_TASK_ID; alarms without the extra read as -1.
     */
    private fun alarmsFor(taskId: Long) = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .filter { shadowOf(it.operation).savedIntent.getLongExtra(ReminderReceiver.EXTRA_TASK_ID, -1) == taskId }

    /**
     * Finds an editable field whose text matches the label given.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /** The first track, already on disk, as a 60 s source for ShadowMediaPlayer. */
    private fun localTrack(): Pair<MasteranTrack, DataSource> {
        val track = MasteranLibrary.tracks.first()
        // localFile maps the track URL to its on-disk path; writing 16 bytes makes the file exist,
        // so the track counts as downloaded.
        val file = MasteranStorage.localFile(context, track.url).apply { writeBytes(ByteArray(16)) }
        val source = DataSource.toDataSource(file.absolutePath)
        // MediaInfo(60_000, 0) gives this source a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(60_000, 0))
        return track to source
    }

    // Jadwal add form: blank title blocks submit; the task is stored with guessed icon, birds and reminder, listed under its frequency, alarm set.
    @Test
    fun addTaskThroughForm() {
        openTab("Jadwal")
        compose.onNodeWithText("+ Tambah").performClick()
        compose.onNodeWithText("Coki").performScrollTo().performClick()
        compose.onNodeWithText("Jontor").performScrollTo().performClick()
        // Three spaces keep the title blank, so Simpan stays disabled until real text replaces
        // them.
        field("Nama agenda").performScrollTo().performTextInput("   ")
        compose.onNodeWithText("Simpan").performScrollTo().assertIsNotEnabled()
        field("Nama agenda").performScrollTo().performTextReplacement("Mandi sore")
        compose.onNodeWithText("Simpan").assertIsEnabled()
        compose.onNodeWithText("Berkala").performScrollTo().performClick()
        // Assumes the reminder switch is the form's only toggleable node; onNode fails if several
        // match.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        field("Jam").performTextReplacement("17")
        field("Menit").performTextReplacement("30")
        // Once hour and minute are filled the form shows them as "17:30".
        compose.waitForText("17:30")
        compose.onNodeWithText("Simpan").performScrollTo().performClick()
        compose.waitForText("Agenda \"Mandi sore\" ditambahkan")

        val task = tasks().single { it.title == "Mandi sore" }
        // The icon is derived from the title by IconMapping.guessIconName and is not picked in the
        // form.
        assertEquals(IconMapping.guessIconName("Mandi sore"), task.iconName)
        assertEquals("Berkala", task.frequency)
        // Compared as a set; birdIds must be non-null here because two birds were chosen.
        assertEquals(setOf(birdId("Coki"), birdId("Jontor")), task.birdIds!!.toSet())
        assertEquals(Triple(true, 17, 30), Triple(task.reminderEnabled, task.reminderHour, task.reminderMinute))
        // Converts the one alarm's trigger time to a local Calendar so hour and minute can be
        // checked.
        val at = Calendar.getInstance().apply { timeInMillis = alarmsFor(task.id).single().triggerAtMs }
        assertEquals(17 to 30, at.get(Calendar.HOUR_OF_DAY) to at.get(Calendar.MINUTE))

        list.performScrollToNode(hasText("Mandi sore"))
        val texts = compose.screenTexts()
        val i = texts.indexOf("Mandi sore")
        // In screen order the upper-case frequency header comes right before the title, and the
        // chosen birds follow, joined by ", ".
        assertEquals(listOf("BERKALA", "Mandi sore", "Coki, Jontor"), texts.subList(i - 1, i + 2))
    }

    // Jadwal manage mode: edit keeps the task's icon and sets its reminder; delete removes row, list entry and alarm.
    @Test
    fun manageModeEditsThenDeletesTask() {
        openTab("Jadwal")
        val coki = birdId("Coki")
        // The seeded Kerodong task assigned to Coki alone; single fails if it is missing or
        // repeated.
        val kerodong = tasks().single { it.title == "Kerodong" && it.birdIds == listOf(coki) }
        compose.onNodeWithText("Kelola").performClick()
        list.performScrollToNode(hasText("Kerodong"))
        // hasParent picks the Edit icon inside the Kerodong row and not another row's.
        compose.onNode(hasContentDescription("Edit") and hasParent(hasText("Kerodong"))).performClick()
        list.performScrollToNode(hasText("Edit Agenda"))
        field("Nama agenda").performTextReplacement("Mandi malam")
        // Flips the reminder switch before saving; 313 then expects exactly one alarm for the
        // task.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        compose.onNodeWithText("Simpan").performScrollTo().performClick()
        compose.waitForText("Agenda \"Mandi malam\" diperbarui")

        val edited = tasks().single { it.id == kerodong.id }
        assertEquals("Mandi malam", edited.title)
        // Renaming does not guess a new icon; the task keeps the one it had.
        assertEquals(kerodong.iconName, edited.iconName)
        assertEquals(1, alarmsFor(kerodong.id).size)

        list.performScrollToNode(hasText("Mandi malam"))
        compose.onNode(hasContentDescription("Hapus") and hasParent(hasText("Mandi malam"))).performClick()
        compose.waitForText("Agenda \"Mandi malam\" dihapus")
        assertTrue(tasks().none { it.id == kerodong.id })
        // Deleting the task also cancels its alarm.
        assertTrue(alarmsFor(kerodong.id).isEmpty())
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Mandi malam").fetchSemanticsNodes().isEmpty() }
    }

    // Jadwal species filter: first species picked by itself, a chip narrows the list, tapping it again clears it; all-bird tasks always stay.
    @Test
    fun speciesFilterNarrowsList() {
        // null birdIds makes this a task for every bird, with an empty time label.
        runBlocking { app.db.agendaDao().upsert(AgendaTask(title = "Semprot kandang", timeLabel = "", iconName = "Bell", frequency = "Harian", birdIds = null)) }
        openTab("Jadwal")
        val kacerRow = "Buka kerodong, air & pakan"
        val muraiRow = "Buka kerodong, ganti air & pakan"
        fun shown(title: String) = compose.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty()

        // Before any tap, only the first species' row is listed.
        compose.waitForText(kacerRow)
        assertFalse(shown(muraiRow))
        // performScrollToNode fails if nothing matches, so this asserts that the all-bird task is
        // listed under the first filter.
        list.performScrollToNode(hasText("Semprot kandang"))

        // Scrolls back to the top, where the species chips are.
        list.performScrollToIndex(0)
        compose.onNodeWithText("Murai Batu").performClick()
        compose.waitForText(muraiRow)
        assertFalse(shown(kacerRow))
        list.performScrollToNode(hasText("Semprot kandang"))

        list.performScrollToIndex(0)
        // Tapping the selected chip again clears the filter, so 344 and 345 find the rows of both
        // species.
        compose.onNodeWithText("Murai Batu").performClick()
        compose.waitForText(kacerRow)
        list.performScrollToNode(hasText(muraiRow))
    }

    // Masteran storage: a track is downloaded from a local server and deleted again; a 404 leaves no file.
    @Test
    fun storageDownloadsAndDeletesTrack() {
        // Values cycle 0..250, so a chunk written at the wrong offset would not compare equal.
        val bytes = ByteArray(3000) { (it % 251).toByte() }
        val halfway = CountDownLatch(1)
        val finish = CountDownLatch(1)
        // Port 0 lets the system choose a free port; backlog 0 uses the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The /lambat.mp3 path sends 1000 bytes, flushes, releases halfway, then waits up to 10 s
        // for finish before sending the rest under the full declared length.
        server.createContext("/kicau/") { ex ->
            if (ex.requestURI.path.endsWith("/lambat.mp3")) {
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes, 0, 1000); it.flush(); halfway.countDown(); finish.await(10, TimeUnit.SECONDS); it.write(bytes, 1000, bytes.size - 1000) }
            } else if (ex.requestURI.path.endsWith("/lagu-uji.mp3")) {
                ex.sendResponseHeaders(200, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) }
            } else {
                // A 404 with length -1 sends no body.
                ex.sendResponseHeaders(404, -1); ex.close()
            }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}/kicau"
            val url = "$base/lagu-uji.mp3"
            assertTrue(runBlocking { MasteranStorage.download(context, url) })
            assertArrayEquals(bytes, MasteranStorage.localFile(context, url).readBytes())
            assertTrue(MasteranStorage.isDownloaded(context, url))
            // playablePath gives the local file path while the file exists and the original URL
            // otherwise, as 375 checks after delete.
            assertEquals(MasteranStorage.localFile(context, url).absolutePath, MasteranStorage.playablePath(context, url))
            MasteranStorage.delete(context, url)
            assertFalse(MasteranStorage.localFile(context, url).exists())
            assertEquals(url, MasteranStorage.playablePath(context, url))

            val missing = "$base/tidak-ada.mp3"
            // A 404 makes download return false and leaves no file behind.
            assertFalse(runBlocking { MasteranStorage.download(context, missing) })
            assertFalse(MasteranStorage.localFile(context, missing).exists())

            // A download still in progress is not yet downloaded.
            val slow = "$base/lambat.mp3"
            // Runs the download on another thread so this one can inspect storage while the server
            // holds back the second part.
            val download = CompletableFuture.supplyAsync { runBlocking { MasteranStorage.download(context, slow) } }
            assertTrue(halfway.await(5, TimeUnit.SECONDS))
            // Twenty checks about 50 ms apart while only 1000 of 3000 bytes have arrived; a
            // partial file must not count as downloaded.
            repeat(20) { assertFalse(MasteranStorage.isDownloaded(context, slow)); Thread.sleep(50) }
            finish.countDown()
            // Once finish is released the download completes within 10 s and the file holds all
            // 3000 bytes.
            assertTrue(download.get(10, TimeUnit.SECONDS))
            assertArrayEquals(bytes, MasteranStorage.localFile(context, slow).readBytes())
        } finally {
            server.stop(0)
        }
    }

    // Masteran repeat sheet: a downloaded track played "2x" starts again after the first pass and stops after the second.
    @Test
    fun repeatSheetPlaysTrackChosenTimes() {
        val (track, source) = localTrack()
        // The retriever reports 60000 ms for this source, which the list shows as "1:00".
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000")
        var player: ShadowMediaPlayer? = null
        // Keeps the shadow of the player the app creates so its state can be checked.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        val looper = shadowOf(Looper.getMainLooper())

        openTab("Masteran")
        compose.waitForText("1:00")
        compose.onNodeWithText(track.title).performClick()
        compose.waitForText("Putar berapa kali?")
        compose.onNodeWithText("2x").performClick()
        // Choosing 2x shows the total time for two passes, "2:00".
        compose.waitForText("2:00")
        compose.onNodeWithText("Putar").performClick()
        compose.waitForText("Sedang diputar")
        assertEquals(ShadowMediaPlayer.State.STARTED, player!!.state)

        // Advancing the main looper by one track length ends the first pass; the player is STARTED
        // again for the second.
        looper.idleFor(Duration.ofMillis(60_000))
        compose.waitForIdle()
        assertEquals(ShadowMediaPlayer.State.STARTED, player!!.state)
        compose.onNodeWithText("Sedang diputar").assertExists()

        // A second track length ends the second pass; the player stays PLAYBACK_COMPLETED and
        // "Sedang diputar" disappears.
        looper.idleFor(Duration.ofMillis(60_000))
        compose.waitForText("1:00")
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player!!.state)
        assertTrue(compose.onAllNodesWithText("Sedang diputar").fetchSemanticsNodes().isEmpty())
    }

    // Masteran: a track stopped by a species switch, or whose playback failed, opens the repeat sheet again on the next tap.
    @Test
    fun stoppedOrFailedTrackStartsAfreshOnTap() {
        val (track, source) = localTrack()

        openTab("Masteran")
        compose.onNodeWithText(track.title).performClick()
        compose.waitForText("Putar berapa kali?")
        compose.onNodeWithText("Putar").performClick()
        compose.waitForText("Sedang diputar")
        // Switching to another species chip stops the playing track.
        compose.onNodeWithText("Murai Batu").performClick()
        // Switches back to the track's species; onFirst because its name can match more than one
        // node.
        compose.onAllNodesWithText(track.species).onFirst().performClick()
        compose.waitForText(track.title)
        // The stopped track opens the repeat sheet again instead of resuming.
        compose.onNodeWithText(track.title).performClick()
        compose.waitForText("Putar berapa kali?")

        // From now on, setting this data source throws IOException, so the next Putar fails.
        ShadowMediaPlayer.addException(source, IOException("rusak"))
        compose.onNodeWithText("Putar").performClick()
        compose.waitForText("Gagal — cek koneksi internet")
        // After the failure a tap opens the sheet again.
        compose.onNodeWithText(track.title).performClick()
        compose.waitForText("Putar berapa kali?")
    }

    // Masteran over https, sent to a server on this machine: a tapped track's sheet shows its length once downloaded, and a two-word species' photo is found.
    @Test
    fun downloadedTrackShowsLengthAndTwoWordSpeciesPhotoIsFound() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = when {
                // The summary request for "Murai Batu" returns JSON whose thumbnail source is an
                // https address with the path /murai.jpg, which the rerouting handler sends back
                // to this server.
                ex.requestURI.path == "/api/rest_v1/page/summary/Murai Batu" -> """{"thumbnail":{"source":"https://upload.test/murai.jpg"}}""".toByteArray()
                ex.requestURI.path.endsWith(".mp3") || ex.requestURI.path == "/murai.jpg" -> ByteArray(16)
                else -> null
            }
            // Missing paths get a 404 with no body; use still closes the response body in both
            // cases.
            if (body == null) ex.sendResponseHeaders(404, -1) else ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { if (body != null) it.write(body) }
        }
        server.start()
        // From here on, https requests made through java.net.URL reach this server.
        routeHttpsTo(server.address.port)
        try {
            // Deletes any cached photo first so getOfflinePath has to fetch it and write it to
            // this file.
            val photo = SpeciesImageStorage.localFile(context, "Murai Batu").apply { delete() }
            assertEquals(photo.absolutePath, runBlocking { BirdSpeciesImage.getOfflinePath(context, "Murai Batu") })

            val track = MasteranLibrary.tracks.first()
            // Duration metadata is registered for the path the track will be downloaded to, so
            // "1:00" can only show once that file is in place.
            val local = DataSource.toDataSource(MasteranStorage.localFile(context, track.url).absolutePath)
            ShadowMediaMetadataRetriever.addMetadata(local, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000")
            openTab("Masteran")
            compose.onNodeWithText(track.title).performClick()
            compose.waitForText("Putar berapa kali?")
            compose.waitForText("1:00")
        } finally {
            server.stop(0)
        }
    }

    /** Sends every https request made through java.net.URL to [port] on this machine, same path; the handler is set once per JVM. */
    private fun routeHttpsTo(port: Int) {
        System.setProperty("kicau.test.httpsPort", "$port")
        // URL.setURLStreamHandlerFactory throws on a second call in the same JVM; runCatching
        // swallows that, and the factory already installed keeps reading the updated property.
        runCatching {
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(u: URL) =
                        URL("http", "127.0.0.1", System.getProperty("kicau.test.httpsPort").toInt(), u.file).openConnection()
                }
            }
        }
    }
}
