/*
 * Handles reminder broadcasts that carry a task id, title and subtitle. It shows a notification
 * right away, then keeps itself alive with goAsync while it rechecks the task in the database on
 * the IO dispatcher. If the reminder is still enabled with an hour and minute set, it schedules
 * the next day's alarm. The extra keys in the companion must match whatever code builds the
 * broadcast.
 */
package com.ixnorex.app.reminders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixnorex.app.data.db.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReminderReceiver : BroadcastReceiver() {

    companion object {
        const val EXTRA_TASK_ID = "extra_task_id"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_SUBTITLE = "extra_subtitle"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val taskId = intent.getLongExtra(EXTRA_TASK_ID, -1L)
        val title = intent.getStringExtra(EXTRA_TITLE) ?: "Waktunya perawatan"
        val subtitle = intent.getStringExtra(EXTRA_SUBTITLE) ?: "Jangan lupa cek Kicau Tracker"
        // When the task id extra is missing, it reads as -1. Nothing is shown and nothing is
        // rescheduled, even though the default title and subtitle were already chosen.
        if (taskId < 0L) return

        NotificationHelper.show(
            context = context,
            notificationId = taskId.toInt(),
            title = title,
            text = subtitle
        )

        // Jadwalkan ulang untuk besok di latar belakang.
        val pending = goAsync()
        // goAsync lets this work continue after onReceive returns, until pending.finish() is
        // called.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val db = AppDatabase.get(context.applicationContext)
                val dao = db.agendaDao()
                // Loads every task and picks the one with a matching id. If the task was deleted,
                // the daily chain of reminders ends here.
                val task = dao.getAllOnce().firstOrNull { it.id == taskId } ?: return@launch
                // A disabled reminder, or a missing hour or minute, also ends the chain. The
                // notification already shown is left as it is.
                if (!task.reminderEnabled || task.reminderHour == null || task.reminderMinute == null) return@launch
                // Passes the title and subtitle from the incoming intent, not from the stored
                // task, so tomorrow's text matches today's.
                ReminderScheduler.rescheduleForTomorrow(
                    context.applicationContext,
                    taskId,
                    title,
                    subtitle,
                    task.reminderHour,
                    task.reminderMinute
                )
            } finally {
                // The finally block makes sure finish runs after an early return or an exception,
                // which releases the broadcast.
                pending.finish()
            }
        }
    }
}
