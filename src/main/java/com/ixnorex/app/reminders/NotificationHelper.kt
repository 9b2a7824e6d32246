/*
 * Posts high-priority care reminders on one app channel, making sure the channel exists before
 * each post. show builds a notification that opens MainActivity when tapped, and uses the caller's
 * id both as the notification id and as the PendingIntent request code.
 */
package com.ixnorex.app.reminders

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.ixnorex.app.MainActivity
import com.ixnorex.app.R

object NotificationHelper {

    const val CHANNEL_ID = "kicau_reminders"

    fun ensureChannel(context: Context) {
        // Fetches the platform NotificationManager, because channel creation and lookup are not
        // done through the compat wrapper here.
        val nm = context.getSystemService(NotificationManager::class.java)
        // A channel's importance is controlled by the user once it exists. That is why the channel
        // is created only when it is missing, and changing IMPORTANCE_HIGH here does not affect
        // installs that already have the channel.
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            val ch = NotificationChannel(
                CHANNEL_ID,
                "Pengingat Jadwal Perawatan",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Notifikasi pengingat agenda perawatan burung"
            }
            nm.createNotificationChannel(ch)
        }
    }

    fun show(context: Context, notificationId: Int, title: String, text: String) {
        // Calls ensureChannel first, so show works even if nothing created the channel earlier.
        ensureChannel(context)
        val openIntent = Intent(context, MainActivity::class.java).apply {
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task instead of
            // stacking a new copy on top.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Using notificationId as the request code gives each reminder its own PendingIntent.
        // FLAG_IMMUTABLE is required on newer Android versions.
        val pi = PendingIntent.getActivity(
            context,
            notificationId,
            openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val n = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(title)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .build()

        // Izin notifikasi bisa tidak diberikan; kegagalan diabaikan.
        runCatching {
            // Posting again with the same id replaces that reminder's earlier notification instead
            // of adding a second one.
            NotificationManagerCompat.from(context).notify(notificationId, n)
        }
    }
}
