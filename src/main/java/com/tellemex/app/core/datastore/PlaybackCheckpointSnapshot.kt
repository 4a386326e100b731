package com.tellemex.app.core.datastore

/**
 * The last local playback position of a book on a server, saved while playing.
 */
data class PlaybackCheckpointSnapshot(
    val serverId: String,
    val libraryId: String?,
    val bookId: String,
    val currentTimeSeconds: Double,
    val durationSeconds: Double?,
    val isFinished: Boolean,
    val savedAtMs: Long,
)
