package com.tellemex.app.core.model

/**
 * What the player plays for a book: its tracks as stream URLs from the server, or as local files
 * of a download. Chapters come with the server's source.
 */
data class PlaybackSource(
    val book: BookSummary,
    val tracks: List<PlaybackTrack>,
    val chapters: List<BookChapter> = emptyList(),
)
