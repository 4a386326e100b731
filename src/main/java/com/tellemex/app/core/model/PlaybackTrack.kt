package com.tellemex.app.core.model

/**
 * One audio file of a book, placed by its offset in the whole book.
 */
data class PlaybackTrack(
    val startOffsetSeconds: Double,
    val durationSeconds: Double?,
    val streamUrl: String,
)
