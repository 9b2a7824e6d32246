/*
 * Immutable state of a task add-or-edit form; a non-null editingTaskId marks edit mode.
 */
package com.ixnorex.app.viewmodel

import com.ixnorex.app.data.model.Frequency

data class AddTaskForm(
    val editingTaskId: Long? = null,
    val title: String = "",
    val timeLabel: String = "",
    val frequency: String = Frequency.HARIAN,
    val birdIds: List<Long>? = null,
    val allSelected: Boolean = false,
    val reminderEnabled: Boolean = false,
    val reminderHour: Int = 6,
    val reminderMinute: Int = 0,
    val iconName: String? = null,
) {
    val isEditing: Boolean get() = editingTaskId != null

    /**
     * Needs a non-blank title plus either allSelected or at least one bird id; null or empty
     * birdIds both fail.
     */
    val isValid: Boolean get() = title.isNotBlank() && (allSelected || !birdIds.isNullOrEmpty())
}
