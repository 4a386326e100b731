/*
 * Builds the single media-style notification for the loaded book and sends its three buttons back
 * to the player as broadcasts. Each call to show rebuilds the whole notification from a
 * PlaybackUiState, so callers must call it again when the book or play state changes. Each button
 * holds an explicit intent to PlaybackActionReceiver, and the receiver maps the intent's action
 * string to a controller call. The receiver gets the controller from the Hilt singleton graph
 * because the platform constructs it.
 */
package com.tellemex.app.playback.notification

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.tellemex.app.playback.controller.PlaybackUiState
import dagger.hilt.android.EntryPointAccessors

private const val CHANNEL_ID = "playback"
/**
 * The ID is fixed, so each show replaces the same notification and cancel removes it.
 */
private const val NOTIFICATION_ID = 1001
private const val ACTION_REWIND = "com.tellemex.app.playback.REWIND"
private const val ACTION_PLAY_PAUSE = "com.tellemex.app.playback.PLAY_PAUSE"
private const val ACTION_FORWARD = "com.tellemex.app.playback.FORWARD"

/** The notification of the loaded book, with rewind, play or pause, and forward. */
class PlaybackNotification(private val context: Context) {
    private val manager = NotificationManagerCompat.from(context)

    fun show(state: PlaybackUiState) {
        // With no book loaded, the notification is removed instead of shown.
        val book = state.book ?: return cancel()
        if (!manager.areNotificationsEnabled()) return
        // Re-creating the same channel on every call does no harm because the platform keeps the
        // existing one. Low importance keeps the notification from making sound or popping up.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW).setName("Playback").build(),
        )
        val openApp = context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE)
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(book.title)
            .setContentText(book.authorName)
            .setContentIntent(openApp)
            .setOngoing(state.isPlaying)
            .setSilent(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(android.R.drawable.ic_media_rew, "Rewind", action(ACTION_REWIND))
            .addAction(
                if (state.isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                if (state.isPlaying) "Pause" else "Play",
                action(ACTION_PLAY_PAUSE),
            )
            .addAction(android.R.drawable.ic_media_ff, "Forward", action(ACTION_FORWARD))
            .setStyle(MediaStyle().setShowActionsInCompactView(0, 1, 2))
            .build()
        // Without the notification permission the player still plays.
        runCatching { manager.notify(NOTIFICATION_ID, notification) }
    }

    fun cancel() = manager.cancel(NOTIFICATION_ID)

    private fun action(action: String): PendingIntent = PendingIntent.getBroadcast(
        context,
        action.hashCode(),
        Intent(context, PlaybackActionReceiver::class.java).setAction(action),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )
}

/** Runs the notification's buttons on the player the app holds. */
class PlaybackActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val controller = EntryPointAccessors
            .fromApplication(context.applicationContext, PlaybackActionReceiverEntryPoint::class.java)
            .playbackController()
        // Broadcasts with any other action are ignored.
        when (intent.action) {
            ACTION_REWIND -> controller.skipFromNotification(forward = false)
            ACTION_PLAY_PAUSE -> controller.togglePlayPause()
            ACTION_FORWARD -> controller.skipFromNotification(forward = true)
        }
    }
}
