/*
 * Serialises a pending finished-restore snapshot to JSON, or clears it for a null snapshot or a
 * blank bookId. Current time is floored at 0. A duration of 0 or less is left out, so
 * getPendingFinishedRestoreSnapshot reads it back as null.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import org.json.JSONObject

internal suspend fun SessionPreferences.applyPendingFinishedRestoreSnapshot(
    preferences: MutablePreferences,
    snapshot: PendingFinishedRestoreSnapshot?
) {
    if (snapshot == null || snapshot.bookId.isBlank()) {
        preferences.remove(pendingFinishedRestoreSnapshotKey)
    } else {
        preferences[pendingFinishedRestoreSnapshotKey] = JSONObject()
            .put("bookId", snapshot.bookId)
            .put("currentTimeSeconds", snapshot.currentTimeSeconds.coerceAtLeast(0.0))
            .put("wasFinished", snapshot.wasFinished)
            .apply {
                snapshot.durationSeconds
                    ?.takeIf { it > 0.0 }
                    ?.let { put("durationSeconds", it) }
                snapshot.progressPercent?.let {
                    // Progress is clamped into 0..1, e.g. 1.3 stores as 1.0.
                    put("progressPercent", it.coerceIn(0.0, 1.0))
                }
            }
            .toString()
    }
}
