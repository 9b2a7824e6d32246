/*
 * Holds the state for the app's bird-care screens and turns user actions into repository writes,
 * reminder scheduling and short-lived UI feedback. Birds and agenda tasks come from repository
 * flows as StateFlows, and birdsUi joins them into per-bird status. Dialogs, pickers and forms
 * each keep their own MutableStateFlow, exposed read-only, and the action methods read and change
 * these flows. Most writes run in viewModelScope and end with showToast. That toast clears itself,
 * as do the just-done and celebration flags, after a delay.
 */
package com.ixnorex.app.viewmodel

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import com.ixnorex.app.data.model.AgendaTask
import com.ixnorex.app.data.model.AVATAR_PALETTE
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.data.model.Frequency
import com.ixnorex.app.data.model.COMMON_SPECIES
import com.ixnorex.app.data.model.GalleryPhoto
import com.ixnorex.app.data.model.HistoryEntry
import com.ixnorex.app.data.model.IconMapping
import com.ixnorex.app.data.model.SpeciesSchedules
import com.ixnorex.app.data.model.taskAppliesToBird
import com.ixnorex.app.data.model.tasksForBird
import com.ixnorex.app.data.repo.ExportImport
import com.ixnorex.app.data.repo.KicauRepository
import com.ixnorex.app.reminders.ReminderScheduler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * repo is internal, so code in the same module can reach the repository through the view model.
 */
class KicauViewModel(
    application: Application,
    internal val repo: KicauRepository,
) : AndroidViewModel(application) {

    /**
     * WhileSubscribed(5000) keeps the upstream running for 5 s after the last collector leaves,
     * and emptyList is the value until the first emission. The collector in init keeps this flow
     * subscribed while the view model lives, so birds.value stays current.
     */
    val birds: StateFlow<List<Bird>> = repo.observeBirds()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Nothing here collects agenda permanently, so agenda.value is fresh only while the UI or
     * birdsUi is collecting it; otherwise it holds the last cached list or the empty list. Several
     * action methods read agenda.value.
     */
    val agenda: StateFlow<List<AgendaTask>> = repo.observeAgenda()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Recomputed on every emission of either birds or agenda, pairing each bird with
     * repo.birdStatusOf against the full task list.
     */
    val birdsUi: StateFlow<List<BirdUi>> =
        combine(birds, agenda, birdsUiTransform())
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Each call returns a new repository flow; nothing is cached or shared here.
     */
    fun galleryFor(birdId: Long): Flow<List<GalleryPhoto>> = repo.observeGallery(birdId)
    fun historyFor(birdId: Long): Flow<List<HistoryEntry>> = repo.observeHistory(birdId)

    private val _activeTab = MutableStateFlow(Tab.HOME)
    val activeTab: StateFlow<Tab> = _activeTab.asStateFlow()

    /**
     * Null means no bird is selected; the init collector moves it to the first bird when the
     * selected one disappears.
     */
    internal val _selectedBirdId = MutableStateFlow<Long?>(null)
    val selectedBirdId: StateFlow<Long?> = _selectedBirdId.asStateFlow()

    /**
     * A non-null value means a bird's detail view is open.
     */
    private val _detailBirdId = MutableStateFlow<Long?>(null)
    val detailBirdId: StateFlow<Long?> = _detailBirdId.asStateFlow()

    private val _toast = MutableStateFlow<ToastMessage?>(null)
    val toast: StateFlow<ToastMessage?> = _toast.asStateFlow()

    /**
     * Set by confirmBirdPicker and cleared 1150 ms later by confirmBirdPickerFollowUp.
     */
    private val _justDoneTaskId = MutableStateFlow<Long?>(null)
    val justDoneTaskId: StateFlow<Long?> = _justDoneTaskId.asStateFlow()
    /**
     * Holds the bird being celebrated for 1150 ms after all of its tasks for today are done.
     */
    private val _celebrateBirdId = MutableStateFlow<Long?>(null)
    val celebrateBirdId: StateFlow<Long?> = _celebrateBirdId.asStateFlow()

    private val _manageMode = MutableStateFlow(false)
    val manageMode: StateFlow<Boolean> = _manageMode.asStateFlow()

    private val _addTaskFormOpen = MutableStateFlow(false)
    val addTaskFormOpen: StateFlow<Boolean> = _addTaskFormOpen.asStateFlow()
    private val _addTaskForm = MutableStateFlow(AddTaskForm())
    val addTaskForm: StateFlow<AddTaskForm> = _addTaskForm.asStateFlow()

    /**
     * A non-null value means the bird picker is open for that task.
     */
    private val _birdPickerTaskId = MutableStateFlow<Long?>(null)
    val birdPickerTaskId: StateFlow<Long?> = _birdPickerTaskId.asStateFlow()
    private val _birdPickerSelection = MutableStateFlow<List<Long>>(emptyList())
    val birdPickerSelection: StateFlow<List<Long>> = _birdPickerSelection.asStateFlow()

    private val _deleteConfirmBirdId = MutableStateFlow<Long?>(null)
    val deleteConfirmBirdId: StateFlow<Long?> = _deleteConfirmBirdId.asStateFlow()

    private val _addBirdOpen = MutableStateFlow(false)
    val addBirdOpen: StateFlow<Boolean> = _addBirdOpen.asStateFlow()
    /**
     * Internal, like _selectedBirdId, so module code can write the form directly.
     */
    internal val _addBirdForm = MutableStateFlow(AddBirdForm())
    val addBirdForm: StateFlow<AddBirdForm> = _addBirdForm.asStateFlow()

    private val _lastExportAtMillis = MutableStateFlow<Long?>(null)
    val lastExportAtMillis: StateFlow<Long?> = _lastExportAtMillis.asStateFlow()

    init {
        // "Terakhir diekspor" survives a restart: it is read back from app_settings.
        viewModelScope.launch { _lastExportAtMillis.value = repo.lastExportAtMillis() }
        // Keep the selected and detail bird valid as the bird list changes.
        viewModelScope.launch {
            // Example: with the selection on bird 5 and a new list of birds [3, 7], the selection
            // becomes 3; an empty list sets it to null.
            birds.collect { list ->
                if (_selectedBirdId.value !in list.map { it.id }) {
                    _selectedBirdId.value = list.firstOrNull()?.id
                }
                // Only a detail id that points at a vanished bird is cleared; a null or
                // still-present id is kept.
                _detailBirdId.update { id -> if (id != null && list.none { b -> b.id == id }) null else id }
            }
        }
    }

    // ── Navigation ──────────────────────────────────────────────────────────
    fun setActiveTab(tab: Tab) { _activeTab.value = tab; _detailBirdId.value = null }
    /**
     * The id is not checked here; an unknown id is only corrected the next time the bird list
     * emits.
     */
    fun selectBird(id: Long) { _selectedBirdId.value = id }
    fun openBirdDetail(id: Long) { _detailBirdId.value = id }
    fun closeBirdDetail() { _detailBirdId.value = null }

    // ── Toast ───────────────────────────────────────────────────────────────
    private var toastTimer: Job? = null

    /**
     * The celebration flag is passed through in ToastMessage for the UI to style.
     */
    internal fun showToast(text: String, celebration: Boolean = false) {
        // Each toast cancels the previous toast's timer and sets the value back to null 1800 ms
        // later, so a newer toast gets its full time.
        _toast.value = ToastMessage(text, celebration)
        toastTimer?.cancel()
        toastTimer = viewModelScope.launch {
            delay(1800)
            _toast.value = null
        }
    }

    // ── Bird Picker ──────────────────────────────────────────────────────────
    fun openBirdPicker(taskId: Long) {
        // An id missing from the cached agenda leaves the picker closed.
        val task = agenda.value.find { it.id == taskId } ?: return
        _birdPickerTaskId.value = taskId
        // Pre-check the birds already marked done for this task.
        _birdPickerSelection.value = task.doneBy
    }

    /**
     * The selection is left as it is; the next openBirdPicker overwrites it.
     */
    fun closeBirdPicker() { _birdPickerTaskId.value = null }

    fun toggleBirdInPicker(birdId: Long) {
        _birdPickerSelection.update { list ->
            if (list.contains(birdId)) list - birdId else list + birdId
        }
    }

    // Persists the picker's selection for the task. The toast also covers an
    // empty selection so the user always sees a result.
    fun confirmBirdPicker() {
        val taskId = _birdPickerTaskId.value ?: return
        val task = agenda.value.find { it.id == taskId } ?: return
        // The snapshot is taken before the write so findNewlyCompletedBirds can compare the states
        // before and after.
        val before = agenda.value
        viewModelScope.launch {
            repo.applyBirdSelectionToTask(taskId, _birdPickerSelection.value)
            // Sets the just-done highlight on the agenda card behind the modal.
            _justDoneTaskId.value = taskId

            // This is a child coroutine, so the highlight clears after its own delay while the
            // completion check and any celebration delay run alongside it.
            launch { confirmBirdPickerFollowUp(taskId) }

            val all = repo.allTasksOnce()
            // all is read back after the write, so it already holds the new selection.
            val newlyComplete = repo.findNewlyCompletedBirds(before, all, birds.value)

            when {
                newlyComplete.isEmpty() -> {
                    // The count is the size of the selection that was just applied, for example 3
                    // birds checked gives 3.
                    if (_birdPickerSelection.value.isNotEmpty()) {
                        showToast("\"${task.title}\" diperbarui — ${_birdPickerSelection.value.size} burung ditandai")
                    } else {
                        showToast("\"${task.title}\" belum ditandai untuk burung manapun")
                    }
                }
                else -> {
                    // Several birds are joined into one toast, for example two birds named A and B
                    // give "A & B".
                    val names = newlyComplete.joinToString(" & ") { it.name }
                    showToast("Semua tugas $names hari ini selesai!", celebration = true)
                    // Only the first newly complete bird gets the celebration animation.
                    _celebrateBirdId.value = newlyComplete.first().id
                    delay(1150)
                    _celebrateBirdId.value = null
                }
            }
            // In the celebration branch this runs only after the 1150 ms delay, so the picker
            // stays open during the celebration; otherwise it closes right away.
            closeBirdPicker()
        }
    }

    fun toggleTaskForBird(taskId: Long, birdId: Long) {
        // Snapshot pre-toggle state for cross-task completion detection.
        val before = agenda.value
        val task = before.find { it.id == taskId } ?: return
        // Worked out from the snapshot before the toggle: true means this toggle marks the task
        // done for the bird.
        val willBeDone = !task.doneBy.contains(birdId)
        viewModelScope.launch {
            repo.toggleTaskForBird(taskId, birdId)
            // Unmarking a task shows no toast.
            if (!willBeDone) return@launch
            val all = repo.allTasksOnce()
            val bird = birds.value.find { it.id == birdId }
            val todayBefore = tasksForBird(before, birdId)
            val todayAfter = tasksForBird(all, birdId)
            // An empty task list never counts as complete. Example: the bird has daily tasks A and
            // B, and only A was done; toggling B makes wasBefore false and wasAfter true, so it
            // celebrates.
            val wasBefore = todayBefore.isNotEmpty() && todayBefore.all { it.doneBy.contains(birdId) }
            val wasAfter  = todayAfter.isNotEmpty()  && todayAfter.all  { it.doneBy.contains(birdId) }
            // Molting birds, or a bird missing from the cached list, get the plain toast even when
            // all their tasks are done.
            if (!wasBefore && wasAfter && bird != null && !bird.molting) {
                showToast("Semua tugas ${bird.name} hari ini selesai!", celebration = true)
                _celebrateBirdId.value = birdId
                delay(1150)
                _celebrateBirdId.value = null
            } else {
                showToast("\"${task.title}\" ditandai selesai")
            }
        }
    }

    // ── Add-Bird form ────────────────────────────────────────────────────────
    fun updateAddBirdForm(update: AddBirdForm.() -> AddBirdForm) {
        // The lambda gets the current form as its receiver, and its result replaces the form, for
        // example updateAddBirdForm { copy(name = "x") }.
        _addBirdForm.value = _addBirdForm.value.update()
    }
    /**
     * Resetting first keeps an earlier edit's editingBirdId out of a new bird.
     */
    fun openAddBird() {
        _addBirdForm.value = AddBirdForm()
        _addBirdOpen.value = true
    }
    fun resetAddBirdForm() {
        _addBirdForm.value = AddBirdForm()
        _addBirdOpen.value = false
    }

    // Seeds _addBirdForm from the Bird row, then sets _addBirdOpen = true.
    fun startEditBird(birdId: Long) {
        val bird = birds.value.find { it.id == birdId } ?: return
        // A species that is in neither the templated nor the common list opens the form in manual
        // species entry.
        val isCustom = !SpeciesSchedules.templatedSpecies.contains(bird.species) &&
                !COMMON_SPECIES.contains(bird.species)
        // A null price or null notes become empty strings so the text fields can show them.
        _addBirdForm.value = AddBirdForm(
            editingBirdId = bird.id,
            name = bird.name,
            species = bird.species,
            manualSpecies = isCustom,
            tint = bird.tint,
            photoPath = bird.imagePath,
            price = bird.price?.toString().orEmpty(),
            note = bird.notes.orEmpty(),
            molting = bird.molting,
        )
        _addBirdOpen.value = true
    }

    fun submitNewBird() {
        val form = _addBirdForm.value
        // An invalid form is ignored without feedback; a valid one is captured before launch, so
        // later edits don't change this submission.
        if (!form.isValid) return
        viewModelScope.launch { performSubmitNewBird(form) }
    }

    // Uses the picked image as the photo of the Add Bird form.
    fun pickPhotoForAddBirdForm(context: Context, uri: Uri) {
        // The work is done in performPickPhotoForAddBirdForm, which runs in viewModelScope.
        viewModelScope.launch { performPickPhotoForAddBirdForm(context, uri) }
    }

    // ── Delete bird ──────────────────────────────────────────────────────────
    fun requestDeleteBird(id: Long) { _deleteConfirmBirdId.value = id }
    /**
     * Closes the delete confirmation without deleting.
     */
    fun cancelDeleteBird() { _deleteConfirmBirdId.value = null }

    fun confirmDeleteBird() {
        val id = _deleteConfirmBirdId.value ?: return
        // The name is read before deleting because the bird then leaves the birds list; if it is
        // unknown, no toast is shown.
        val name = birds.value.firstOrNull { it.id == id }?.name
        viewModelScope.launch {
            repo.deleteBird(id)
            _deleteConfirmBirdId.value = null
            // The detail view is closed, since it may have been showing the deleted bird.
            _detailBirdId.value = null
            if (name != null) showToast("$name telah dihapus")
        }
    }

    // ── Gallery ──────────────────────────────────────────────────────────────
    fun addPhoto(birdId: Long) {
        viewModelScope.launch {
            // Adds a gallery entry with a random palette colour; random() throws if AVATAR_PALETTE
            // is empty.
            repo.addPhoto(birdId, AVATAR_PALETTE.random())
            showToast("Foto ditambahkan ke galeri", celebration = false)
        }
    }

    /**
     * The work is done in performPickPhotoForGallery for the given bird.
     */
    fun pickPhotoForGallery(context: Context, uri: Uri, birdId: Long) {
        viewModelScope.launch { performPickPhotoForGallery(context, uri, birdId) }
    }

    /**
     * The work is done in performPickPhotoForProfile for the given bird.
     */
    fun pickPhotoForProfile(context: Context, uri: Uri, birdId: Long) {
        viewModelScope.launch { performPickPhotoForProfile(context, uri, birdId) }
    }

    /**
     * No toast is shown for a removed photo.
     */
    fun removePhoto(photoId: Long) { viewModelScope.launch { repo.removePhoto(photoId) } }

    // ── Profile ──────────────────────────────────────────────────────────────
    fun setProfileTint(birdId: Long, tint: Int) {
        // Both profile setters show the same toast, whether the tint or the photo changed.
        viewModelScope.launch {
            repo.updateBirdTint(birdId, tint)
            showToast("Foto profil diperbarui")
        }
    }

    fun setProfilePhoto(birdId: Long, imagePath: String) {
        viewModelScope.launch {
            repo.updateBirdPhoto(birdId, imagePath)
            showToast("Foto profil diperbarui")
        }
    }

    // ── Schedule management ─────────────────────────────────────────────────
    fun toggleManageMode() { _manageMode.value = !_manageMode.value }

    /**
     * Starts from a blank form, where a null editingTaskId means a new task.
     */
    fun openAddTaskForm() {
        _addTaskForm.value = AddTaskForm()
        _addTaskFormOpen.value = true
    }

    // Seeds _addTaskForm from the task (id non-null marks edit mode). iconName
    // is taken from the task as-is, without guessing.
    fun startEditTask(taskId: Long) {
        val task = agenda.value.firstOrNull { it.id == taskId } ?: return
        // A task with no reminder time opens with 06:00 as the default, and a null birdIds means
        // the task covers all birds.
        _addTaskForm.value = AddTaskForm(
            editingTaskId = task.id,
            title = task.title,
            timeLabel = task.timeLabel,
            frequency = task.frequency,
            birdIds = task.birdIds,
            allSelected = task.birdIds == null,
            reminderEnabled = task.reminderEnabled,
            reminderHour = task.reminderHour ?: 6,
            reminderMinute = task.reminderMinute ?: 0,
            iconName = task.iconName,
        )
        // The form opens only after it has been seeded.
        _addTaskFormOpen.value = true
    }

    fun updateAddTaskForm(update: AddTaskForm.() -> AddTaskForm) {
        _addTaskForm.value = _addTaskForm.value.update()
    }

    /**
     * Turning "all" off leaves an explicit empty list, not null, so no bird is selected until one
     * is picked.
     */
    fun toggleFormBirdAll() {
        _addTaskForm.update { f ->
            if (f.allSelected) f.copy(birdIds = emptyList(), allSelected = false)
            else f.copy(birdIds = null, allSelected = true)
        }
    }

    /**
     * While "all" is on, tapping a bird narrows the selection to just that bird.
     */
    fun toggleFormBird(id: Long) {
        _addTaskForm.update { f ->
            if (f.allSelected) f.copy(birdIds = listOf(id), allSelected = false)
            else f.copy(birdIds = f.birdIds.orEmpty().let { if (it.contains(id)) it - id else it + id })
        }
    }

    // Toggles every bird in speciesBirdIds atomically: adds all when at least
    // one is missing, otherwise removes them all. Empty list is a no-op add.
    fun toggleFormSpeciesBirds(speciesBirdIds: List<Long>) {
        // Example: with {1} selected and species birds [1, 2], bird 2 is missing, so the set
        // becomes {1, 2}; calling it again removes both and leaves {}. Going through a set drops
        // duplicates and the original order.
        _addTaskForm.update { f ->
            if (f.allSelected) f.copy(birdIds = speciesBirdIds, allSelected = false)
            else {
                val cur = f.birdIds.orEmpty().toSet()
                val anyMissing = speciesBirdIds.any { it !in cur }
                val merged = if (anyMissing) cur + speciesBirdIds else cur - speciesBirdIds
                f.copy(birdIds = merged.toList())
            }
        }
    }

    /**
     * Only the flag changes; the hour and minute are kept for when it is turned back on.
     */
    fun setFormReminder(enabled: Boolean) {
        _addTaskForm.update { it.copy(reminderEnabled = enabled) }
    }

    fun setFormReminderTime(hour: Int, minute: Int) {
        _addTaskForm.update { it.copy(reminderHour = hour, reminderMinute = minute) }
    }

    fun setFormIcon(iconName: String) {
        _addTaskForm.update { it.copy(iconName = iconName) }
    }

    /**
     * Closing clears the form too, so the next open starts blank.
     */
    fun cancelTaskForm() { _addTaskForm.value = AddTaskForm(); _addTaskFormOpen.value = false }
    /**
     * Same as cancelTaskForm.
     */
    fun resetAddTaskForm() { cancelTaskForm() }

    /**
     * Uses the application context, which is not tied to any single screen.
     */
    private val appContext: Context get() = getApplication<Application>().applicationContext

    /**
     * The body text uses timeLabel, or the frequency when the label is blank; turning the reminder
     * off cancels any alarm already set for this task id.
     */
    internal fun applyReminder(taskId: Long, title: String, form: AddTaskForm) {
        if (form.reminderEnabled) {
            ReminderScheduler.schedule(
                appContext, taskId, title,
                "Waktunya: ${form.timeLabel.ifBlank { form.frequency }}",
                form.reminderHour, form.reminderMinute,
            )
        } else {
            ReminderScheduler.cancel(appContext, taskId)
        }
    }

    fun submitTaskForm() {
        val toSubmit = _addTaskForm.value
        if (!toSubmit.isValid) return
        // allSelected maps back to null birdIds, the same way startEditTask reads a task's
        // birdIds.
        val birdIds = if (toSubmit.allSelected) null else toSubmit.birdIds
        // Without a picked icon, guess one from the title.
        val finalIcon = toSubmit.iconName ?: IconMapping.guessIconName(toSubmit.title)
        // The resolved birdIds and icon are passed on so the write uses the values checked here.
        viewModelScope.launch {
            performSubmitTaskForm(toSubmit, birdIds, finalIcon)
        }
    }

    /**
     * The title is read before deleting so the toast can name the task; no toast is shown if the
     * title is unknown.
     */
    fun deleteTask(taskId: Long) {
        val title = agenda.value.firstOrNull { it.id == taskId }?.title
        viewModelScope.launch {
            // The reminder is cancelled before the task row is deleted.
            ReminderScheduler.cancel(appContext, taskId)
            repo.deleteTask(taskId)
            if (title != null) showToast("Agenda \"$title\" dihapus")
        }
    }

    /**
     * The note is saved without a toast.
     */
    fun addNote(birdId: Long, text: String) { viewModelScope.launch { repo.addNote(birdId, text) } }

    /**
     * No feedback is shown; the bird list updates through the repository flow.
     */
    fun incrementMoltDay(birdId: Long) { viewModelScope.launch { repo.incrementMoltDay(birdId) } }

    // ── Export / Import ──────────────────────────────────────────────────────
    fun exportData(resolver: ContentResolver, uri: Uri) {
        // Reads one snapshot each of birds, tasks, gallery and history, then serialises them into
        // a single payload.
        viewModelScope.launch {
            val payload = ExportImport.buildPayload(
                repo.allBirdsOnce(), repo.allTasksOnce(), repo.allGalleryOnce(), repo.allHistoryOnce(),
            )
            ExportImport.writeToUri(resolver, uri, payload)
            // The timestamp is recorded only after writeToUri returns, and it is stored in app
            // settings as well.
            _lastExportAtMillis.value = System.currentTimeMillis()
            // Just assigned above, so the value is non-null here.
            repo.setLastExportAtMillis(_lastExportAtMillis.value!!)
            showToast("Data berhasil diekspor")
        }
    }

    fun importData(resolver: ContentResolver, uri: Uri) {
        // The work is done in performImportData with the given resolver and uri.
        viewModelScope.launch { performImportData(resolver, uri) }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────
    private fun birdsUiTransform(): suspend (List<Bird>, List<AgendaTask>) -> List<BirdUi> =
        { list, tasks -> list.map { BirdUi(it, repo.birdStatusOf(it, tasks)) } }

    // Clears the just-done highlight after a moment, as the celebration is cleared.
    private suspend fun confirmBirdPickerFollowUp(taskId: Long) {
        // Waits the same 1150 ms as the celebration flag.
        delay(1150)
        // Cleared only if it still points at this task, so a newer highlight is not wiped.
        _justDoneTaskId.update { if (it == taskId) null else it }
    }

    /**
     * Returns the first daily task, in agenda order, that applies to the bird and is not yet done
     * by it; a null bird id or a fully done bird gives null.
     */
    fun nextTaskFor(birdId: Long?): AgendaTask? {
        if (birdId == null) return null
        return agenda.value.firstOrNull { t ->
            t.frequency == Frequency.HARIAN && taskAppliesToBird(t, birdId) && birdId !in t.doneBy
        }
    }

    companion object {
        /**
         * Each create builds a new KicauViewModel from the given application and repo whatever
         * modelClass is asked for, so the cast is unchecked.
         */
        fun factory(application: Application, repo: KicauRepository): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    KicauViewModel(application, repo) as T
            }
    }
}
