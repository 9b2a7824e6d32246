package com.ixnorex.app.viewmodel

/**
 * Create or update a task from an [AddTaskForm], persist it for the
 * given bird(s), apply its reminder, and close the form.
 *
 * Reminder semantics:
 * - `reminderEnabled` is always persisted.
 * - `reminderHour/Minute` are null when the reminder is off.
 */
internal suspend fun KicauViewModel.performSubmitTaskForm(
    form: AddTaskForm,
    birdIds: List<Long>?,
    iconName: String
) {
    if (!form.isEditing) {
        // Hour and minute are passed only when the reminder is on, so a disabled reminder never
        // stores a leftover time.
        val tid = repo.addTask(
            title = form.title.trim(),
            timeLabel = form.timeLabel.trim(),
            frequency = form.frequency,
            birdIds = birdIds,
            reminderEnabled = form.reminderEnabled,
            reminderHour = if (form.reminderEnabled) form.reminderHour else null,
            reminderMinute = if (form.reminderEnabled) form.reminderMinute else null,
            iconName = iconName
        )
        // Runs after addTask so the reminder uses the id the repository assigned.
        applyReminder(tid, form.title.trim(), form)
        showToast("Agenda \"${form.title.trim()}\" ditambahkan")
        cancelTaskForm()
    } else {
        // isEditing must come with a non-null editingTaskId, or the !! throws before the update.
        val id = form.editingTaskId!!
        repo.updateTask(
            id = id,
            title = form.title.trim(),
            timeLabel = form.timeLabel.trim(),
            frequency = form.frequency,
            birdIds = birdIds,
            reminderEnabled = form.reminderEnabled,
            reminderHour = if (form.reminderEnabled) form.reminderHour else null,
            reminderMinute = if (form.reminderEnabled) form.reminderMinute else null,
            iconName = iconName
        )
        applyReminder(id, form.title.trim(), form)
        showToast("Agenda \"${form.title.trim()}\" diperbarui")
        cancelTaskForm()
    }
}
