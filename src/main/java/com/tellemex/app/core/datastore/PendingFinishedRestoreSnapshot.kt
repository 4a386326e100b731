package com.tellemex.app.core.datastore

/**
 * A book's progress from just before it was marked finished, kept so the mark can be undone.
 */
data class PendingFinishedRestoreSnapshot(
    val bookId: String,
    val currentTimeSeconds: Double,
    val durationSeconds: Double?,
    val wasFinished: Boolean,
    val progressPercent: Double?,
)
