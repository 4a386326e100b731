package com.tellemex.app.core.model

/**
 * A listening position; any field may be unknown.
 */
data class PlaybackProgress(
    val progressPercent: Double?,
    val currentTimeSeconds: Double?,
    val durationSeconds: Double?,
)
