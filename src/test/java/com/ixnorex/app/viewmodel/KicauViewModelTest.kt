/*
 * Drives KicauViewModel the way the UI would, against a fresh seeded database, and checks the
 * results in the tables, the view model's state flows, its toasts, and the shadowed alarm and
 * notification services. Work runs asynchronously, so each check goes through awaitTrue. That
 * helper keeps running the main looper until the condition holds. Each test gets its own database,
 * view model and collector scope, and tearDown cancels that scope.
 */
package com.ixnorex.app.viewmodel

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.ixnorex.app.TestSupport
import com.ixnorex.app.data.db.AppDatabase
import com.ixnorex.app.data.model.SpeciesSchedules
import com.ixnorex.app.data.model.tasksForBird
import com.ixnorex.app.data.repo.KicauRepository
import com.ixnorex.app.reminders.ReminderReceiver
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** KicauViewModel as AppRoot drives it, on the real database. */
@RunWith(RobolectricTestRunner::class)
class KicauViewModelTest {
    private val app get() = TestSupport.context
    private lateinit var db: AppDatabase
    private lateinit var vm: KicauViewModel
    /**
     * Has its own Job so tearDown can cancel every collector that newViewModel launched in this
     * test instance.
     */
    private val ui = CoroutineScope(Dispatchers.Main + Job())
    /**
     * The Robolectric shadow records set and cancelled alarms, so tests can read scheduledAlarms
     * without anything actually firing.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Before
    fun setUp() {
        // A new database for each test means every test starts from the same seed of four birds,
        // the count the blank-name and bad-import checks rely on.
        db = TestSupport.freshDatabase()
        vm = newViewModel()
    }

    @After
    fun tearDown() = ui.cancel()

    /** A view model whose flows are collected, as AppRoot collects them. */
    private fun newViewModel(): KicauViewModel {
        // Tests also write through separate KicauRepository instances and raw DAO calls. The view
        // model sees those writes only through its flows.
        val model = KicauViewModel(app as Application, KicauRepository(db))
        // Keeps birdsUi collected for the whole test, since the test never stops this job itself.
        ui.launch { model.birdsUi.collect {} }
        // Waits until birdsUi holds as many birds as the table and the agenda is non-empty, so
        // every test starts from loaded state.
        awaitTrue { model.birdsUi.value.size == runBlocking { db.birdDao().getAllOnce().size } && model.agenda.value.isNotEmpty() }
        return model
    }

    /**
     * Re-checks the condition, running queued main-looper work and then sleeping 10 ms so
     * background dispatchers can progress. It throws IllegalStateException "timed out" after 5
     * seconds.
     */
    private fun awaitTrue(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!what()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Reads the table directly, bypassing the view model, and returns null when no bird has that
     * name.
     */
    private fun bird(name: String) = runBlocking { db.birdDao().getAllOnce().firstOrNull { it.name == name } }
    private fun tasks() = runBlocking { db.agendaDao().getAllOnce() }

    @Test
    fun addBirdSavesSelectsAndSeedsAgendaButNotWithABlankName() {
        vm.openAddBird()
        // A name of only a space must be rejected, so after idling the bird count is still the
        // seeded 4.
        vm.updateAddBirdForm { copy(name = " ", species = "Kenari", price = "250000") }
        vm.submitNewBird()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, runBlocking { db.birdDao().getAllOnce().size })

        // Only the name changes, so the earlier species and the price "250000" carry over and are
        // saved as 250_000L.
        vm.updateAddBirdForm { copy(name = "Kiko") }
        vm.submitNewBird()
        awaitTrue { bird("Kiko") != null && vm.selectedBirdId.value == bird("Kiko")!!.id }
        val kiko = bird("Kiko")!!
        assertEquals(250_000L, kiko.price)
        // The new bird's tasks must match the species template's titles, in the same order.
        assertEquals(SpeciesSchedules.templateFor("Kenari").map { it.title }, tasksForBird(tasks(), kiko.id).map { it.title })
        assertEquals("Kiko ditambahkan", vm.toast.value?.text)
        assertTrue(!vm.addBirdOpen.value)
    }

    @Test
    fun editBirdRestartsMoltAtDayOneAndKeepsItOtherwise() {
        val coki = bird("Coki")!!
        vm.startEditBird(coki.id)
        assertEquals("Coki", vm.addBirdForm.value.name)
        vm.updateAddBirdForm { copy(molting = true, tint = 123) }
        vm.submitNewBird()
        awaitTrue { bird("Coki")!!.molting }
        assertEquals(1, bird("Coki")!!.moltDay)
        assertEquals(123, bird("Coki")!!.tint)

        vm.startEditBird(bird("Emak")!!.id)
        vm.updateAddBirdForm { copy(name = "Emak Tua") }
        vm.submitNewBird()
        awaitTrue { bird("Emak Tua") != null }
        assertEquals(12, bird("Emak Tua")!!.moltDay)
    }

    @Test
    fun deleteBirdThroughRequestAndConfirm() {
        val jontor = bird("Jontor")!!
        // Deleting takes two steps: the request only stores the id, and nothing is removed until
        // confirmDeleteBird.
        vm.requestDeleteBird(jontor.id)
        assertEquals(jontor.id, vm.deleteConfirmBirdId.value)
        vm.confirmDeleteBird()
        awaitTrue { vm.toast.value?.text == "Jontor telah dihapus" }
        assertNull(bird("Jontor"))
        // After the delete, no task is still assigned to Jontor alone.
        assertTrue(tasks().none { it.birdIds == listOf(jontor.id) })
        assertNull(vm.deleteConfirmBirdId.value)
    }

    @Test
    fun birdPickerReplacesDoneByAndCelebratesACompletedBird() {
        val sultan = bird("Sultan")!!
        val coki = bird("Coki")!!
        val mine = tasksForBird(tasks(), sultan.id)
        // Marks all but Sultan's last task done, straight through the repository. The view model
        // must pick this up from its agenda flow.
        mine.dropLast(1).forEach { t -> runBlocking { KicauRepository(db).applyBirdSelectionToTask(t.id, listOf(sultan.id)) } }
        awaitTrue { vm.agenda.value.count { sultan.id in it.doneBy } == mine.size - 1 }

        val last = mine.last()
        vm.openBirdPicker(last.id)
        // Toggles are kept in order, so confirming stores doneBy as [sultan, coki]. Finishing
        // Sultan's last task brings the celebration toast.
        vm.toggleBirdInPicker(sultan.id)
        vm.toggleBirdInPicker(coki.id)
        vm.confirmBirdPicker()
        awaitTrue { vm.toast.value?.isCelebration == true }
        assertEquals("Semua tugas Sultan hari ini selesai!", vm.toast.value?.text)
        assertEquals(listOf(sultan.id, coki.id), tasks().first { it.id == last.id }.doneBy)
        awaitTrue { vm.agenda.value.first { it.id == last.id }.doneBy.size == 2 }

        // Picks a Coki task already done by Coki. Toggling Coki again in the picker must take Coki
        // off it.
        val other = tasksForBird(tasks(), coki.id).first { coki.id in it.doneBy }
        vm.openBirdPicker(other.id)
        vm.toggleBirdInPicker(coki.id)
        vm.confirmBirdPicker()
        awaitTrue { coki.id !in tasks().first { it.id == other.id }.doneBy }
        awaitTrue { vm.toast.value?.text == "\"${other.title}\" belum ditandai untuk burung manapun" }
    }

    @Test
    fun toggleTaskForBirdMarksItDoneWithAToast() {
        val jontor = bird("Jontor")!!
        // Picks the first of Jontor's tasks not yet done, so the toggle has to mark it done.
        val task = tasksForBird(tasks(), jontor.id).first { jontor.id !in it.doneBy }
        vm.toggleTaskForBird(task.id, jontor.id)
        awaitTrue { jontor.id in tasks().first { it.id == task.id }.doneBy }
        awaitTrue { vm.toast.value?.text == "\"${task.title}\" ditandai selesai" }
    }

    @Test
    fun taskReminderIsScheduledThenCancelledWhenTurnedOff() {
        vm.openAddTaskForm()
        vm.updateAddTaskForm { copy(title = "Mandi sore", timeLabel = "17.30") }
        vm.toggleFormBirdAll()
        vm.setFormReminder(true)
        vm.setFormReminderTime(17, 30)
        vm.submitTaskForm()
        awaitTrue { tasks().any { it.title == "Mandi sore" } }
        val task = tasks().first { it.title == "Mandi sore" }
        assertNull(task.birdIds)
        assertEquals(17, task.reminderHour)
        awaitTrue { alarms.scheduledAlarms.isNotEmpty() }
        // Exactly one alarm must exist, and its PendingIntent carries the new task's id under
        // EXTRA_TASK_ID.
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(task.id, shadowOf(alarm.operation).savedIntent.getLongExtra(ReminderReceiver.EXTRA_TASK_ID, -1))
        val at = java.util.Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(17, at.get(java.util.Calendar.HOUR_OF_DAY))
        assertEquals(30, at.get(java.util.Calendar.MINUTE))
        // The trigger must be 17:30 local time and in the future, so it falls today or tomorrow
        // depending on the current time.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())

        awaitTrue { vm.agenda.value.any { it.id == task.id } }
        // Editing the task with its reminder off must clear reminderHour and cancel the alarm.
        vm.startEditTask(task.id)
        vm.setFormReminder(false)
        vm.submitTaskForm()
        awaitTrue { vm.toast.value?.text == "Agenda \"Mandi sore\" diperbarui" }
        assertNull(tasks().first { it.id == task.id }.reminderHour)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun reminderReceiverNotifiesAndArmsTomorrowWhileTheReminderIsOn() {
        // Granting POST_NOTIFICATIONS lets the receiver post, so the notification count can be
        // checked.
        shadowOf(app as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val taskId = runBlocking {
            KicauRepository(db).addTask("Jemur", "08.00", "Harian", null, reminderEnabled = true, reminderHour = 8, reminderMinute = 0)
        }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Sends the same extras straight to ReminderReceiver, as the alarm would.
        fun fire(id: Long) = app.sendBroadcast(
            Intent(app, ReminderReceiver::class.java)
                .putExtra(ReminderReceiver.EXTRA_TASK_ID, id)
                .putExtra(ReminderReceiver.EXTRA_TITLE, "Jemur")
                .putExtra(ReminderReceiver.EXTRA_SUBTITLE, "Waktunya: 08.00")
        )
        fire(taskId)
        awaitTrue { alarms.scheduledAlarms.isNotEmpty() }
        assertEquals(1, notifications.allNotifications.size)
        // "android.title" is the title extra of the posted notification, which here comes from
        // EXTRA_TITLE.
        assertEquals("Jemur", notifications.allNotifications.single().extras.getString("android.title"))
        val tomorrow = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, 1) }
        val at = java.util.Calendar.getInstance().apply { timeInMillis = alarms.scheduledAlarms.single().triggerAtTime }
        // After firing, the receiver re-arms the reminder for tomorrow at 08 local time.
        assertEquals(tomorrow.get(java.util.Calendar.DAY_OF_YEAR), at.get(java.util.Calendar.DAY_OF_YEAR))
        assertEquals(8, at.get(java.util.Calendar.HOUR_OF_DAY))

        // Clears the re-armed alarm, then sends a broadcast with no task id. The notification
        // count must stay at 1.
        app.getSystemService(AlarmManager::class.java).cancel(alarms.scheduledAlarms.single().operation)
        app.sendBroadcast(Intent(app, ReminderReceiver::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, notifications.allNotifications.size)

        // With reminderEnabled off, firing must add no notification and arm nothing. The 200 ms
        // sleep and second idle let late work show before the last check.
        runBlocking { db.agendaDao().update(db.agendaDao().getAllOnce().first { it.id == taskId }.copy(reminderEnabled = false)) }
        fire(taskId)
        awaitTrue { notifications.allNotifications.size == 1 && alarms.scheduledAlarms.isEmpty() }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun exportThenImportBringsBackEveryTableAndTheExportTimeSurvives() {
        // A snapshot of all four tables, compared by equality with the state after import.
        val before = runBlocking { listOf(db.birdDao().getAllOnce(), db.agendaDao().getAllOnce(), db.galleryDao().getAllOnce(), db.historyDao().getAllOnce()) }
        val file = File(app.cacheDir, "backup.json")
        // A file Uri through the content resolver is enough here. A successful export sets
        // lastExportAtMillis.
        vm.exportData(app.contentResolver, Uri.fromFile(file))
        awaitTrue { vm.lastExportAtMillis.value != null && vm.toast.value?.text == "Data berhasil diekspor" }
        assertTrue(file.readText().contains("\"Coki\""))

        // Empties every table, so anything present after the import came from the file.
        runBlocking { KicauRepository(db).replaceAll(emptyList(), emptyList(), emptyList(), emptyList()) }
        vm.importData(app.contentResolver, Uri.fromFile(file))
        awaitTrue { vm.toast.value?.text == "Data berhasil diimpor" }
        val after = runBlocking { listOf(db.birdDao().getAllOnce(), db.agendaDao().getAllOnce(), db.galleryDao().getAllOnce(), db.historyDao().getAllOnce()) }
        assertEquals(before, after)

        // A second view model on the same app and database must report the same export time, so
        // that time outlives the view model instance.
        val restarted = newViewModel()
        awaitTrue { restarted.lastExportAtMillis.value == vm.lastExportAtMillis.value }

        // Unreadable content must give the failure toast and leave the restored four birds in
        // place.
        file.writeText("bukan json")
        vm.importData(app.contentResolver, Uri.fromFile(file))
        awaitTrue { vm.toast.value?.text == "Gagal mengimpor data" }
        assertEquals(4, runBlocking { db.birdDao().getAllOnce().size })
    }

    @Test
    fun addNoteGoesFirstInTheDaysEntry() {
        val coki = bird("Coki")!!
        // The note must appear as the first item, prefixed "Catatan: ", with Coki still having
        // exactly one history entry.
        vm.addNote(coki.id, "Suara mulai gacor")
        awaitTrue { runBlocking { db.historyDao().getAllOnce() }.first { it.birdId == coki.id }.items.first() == "Catatan: Suara mulai gacor" }
        assertEquals(1, runBlocking { db.historyDao().getAllOnce() }.count { it.birdId == coki.id })
    }
}
