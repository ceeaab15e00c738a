/*
 * Posts a reminder notification that opens LuckyNumbersActivity when tapped. The constructor
 * registers the channel first, so showNotification can post to CHANNEL_ID right away. Every post
 * reuses NOTIFICATION_ID, so a new reminder replaces the earlier one instead of stacking.
 */
package com.zalvotec.luckysphere

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

class NotificationHelper(private val context: Context) {

    companion object {
        /**
         * Both channel creation and the builder use this ID, so the two always match.
         */
        private const val CHANNEL_ID = "lucky_numbers_channel"
        private const val NOTIFICATION_ID = 1
    }

    init {
        createNotificationChannel()
    }

    fun showNotification() {
        val intent = Intent(context, LuckyNumbersActivity::class.java).apply {
            // NEW_TASK together with CLEAR_TASK starts the activity in a fresh task and clears any
            // activities already in that task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        // FLAG_IMMUTABLE stops the receiver from changing the intent. Because the request code is
        // 0 and the intent is the same, each call matches the same PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info) // Default Android icon
            .setContentTitle("Your Daily Lucky Numbers")
            .setContentText("Don't forget to check your lucky numbers today!")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true) // Dismisses the notification when tapped

        with(NotificationManagerCompat.from(context)) {
            notify(NOTIFICATION_ID, builder.build())
        }
    }

    private fun createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Users see this name and description in the system settings. Creating a channel whose
            // ID already exists only updates this text, so each new helper can call this again.
            val name = "Lucky Numbers Channel" // User visible name
            val descriptionText = "Channel for lucky number notifications"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
                description = descriptionText
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}
