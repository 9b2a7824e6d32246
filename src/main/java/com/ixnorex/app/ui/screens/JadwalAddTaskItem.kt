/*
 * Wraps the add-task panel as a lazy-list item that animates in and out as formOpen changes. The
 * form state, bird list and callbacks are fixed at construction, so each recomposition with new
 * state builds a fresh instance. Calling invoke with the item scope renders the panel.
 */
package com.ixnorex.app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ixnorex.app.data.model.Bird
import com.ixnorex.app.viewmodel.AddTaskForm

/**
 * Lazy-list item that shows the add-task panel while formOpen is true. Every callback is passed to
 * AddTaskPanel unchanged.
 */
private class JadwalAddTaskItem(
    private val formOpen: Boolean,
    private val form: AddTaskForm,
    private val birds: List<Bird>,
    private val onFormChange: (transform: (AddTaskForm) -> AddTaskForm) -> Unit,
    private val onToggleFormAll: () -> Unit,
    private val onToggleFormBird: (birdId: Long) -> Unit,
    private val onToggleFormSpecies: (birdIds: List<Long>) -> Unit,
    private val onSetReminderEnabled: (enabled: Boolean) -> Unit,
    private val onSetReminderTime: (hour: Int, minute: Int) -> Unit,
    private val onSetIcon: (icon: String) -> Unit,
    private val onSubmitTask: () -> Unit,
    private val onCancelForm: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Entering fades in while growing in height, and exiting fades out while shrinking, so
        // items below move smoothly instead of jumping when formOpen flips.
        AnimatedVisibility(
            visible = formOpen,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically()
        ) {
            // AnimatedVisibility keeps this content composed until the exit animation finishes, so
            // the panel still shows the captured form while it shrinks away.
            AddTaskPanel(
                form = form,
                birds = birds,
                onFormChange = onFormChange,
                onToggleFormAll = onToggleFormAll,
                onToggleFormBird = onToggleFormBird,
                onToggleFormSpecies = onToggleFormSpecies,
                onSetReminderEnabled = onSetReminderEnabled,
                onSetReminderTime = onSetReminderTime,
                onSetIcon = onSetIcon,
                onSubmitTask = onSubmitTask,
                onCancelForm = onCancelForm
            )
        }
    }
}
