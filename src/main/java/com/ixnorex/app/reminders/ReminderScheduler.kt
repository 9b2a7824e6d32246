package com.ixnorex.app.reminders

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import java.util.Calendar

/**
 * One AlarmManager alarm per task, fired once at hour:minute; ReminderReceiver shows the
 * notification and re-arms it for the next day while the task's reminder stays on.
 */
object ReminderScheduler {

    /** Next hour:minute from now (today if still ahead, else tomorrow). */
    fun schedule(context: Context, taskId: Long, title: String, subtitle: String, hour: Int, minute: Int) {
        val at = timeAt(hour, minute)
        if (at.timeInMillis <= System.currentTimeMillis()) at.add(Calendar.DAY_OF_YEAR, 1)
        set(context, taskId, title, subtitle, at.timeInMillis)
    }

    fun rescheduleForTomorrow(context: Context, taskId: Long, title: String, subtitle: String, hour: Int, minute: Int) {
        val at = timeAt(hour, minute).apply { add(Calendar.DAY_OF_YEAR, 1) }
        set(context, taskId, title, subtitle, at.timeInMillis)
    }

    fun cancel(context: Context, taskId: Long) {
        // Extras don't take part in PendingIntent matching, so the same request code finds the alarm.
        context.getSystemService(AlarmManager::class.java).cancel(pendingIntent(context, taskId, null, null))
    }

    private fun timeAt(hour: Int, minute: Int) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    private fun set(context: Context, taskId: Long, title: String, subtitle: String, atMillis: Long) {
        val alarmManager = context.getSystemService(AlarmManager::class.java)
        val operation = pendingIntent(context, taskId, title, subtitle)
        // Exact alarms need the user's consent from Android 12; without it the alarm may come a little late.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, operation)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, operation)
        }
    }

    private fun pendingIntent(context: Context, taskId: Long, title: String?, subtitle: String?): PendingIntent {
        val intent = Intent(context, ReminderReceiver::class.java)
            .putExtra(ReminderReceiver.EXTRA_TASK_ID, taskId)
            .putExtra(ReminderReceiver.EXTRA_TITLE, title)
            .putExtra(ReminderReceiver.EXTRA_SUBTITLE, subtitle)
        return PendingIntent.getBroadcast(
            context, taskId.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
