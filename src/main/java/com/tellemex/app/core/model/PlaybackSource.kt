package com.tellemex.app.core.model

/**
 * What the player plays for a book: its tracks as stream URLs from the server, or as local files
 * of a download.
 */
data class PlaybackSource(
    val book: BookSummary,
    val tracks: List<PlaybackTrack>,
)
