package com.tellemex.app.core.model

/**
 * Lyrics of one track. When [isSynced], every line carries its start time; sourceLabel names
 * where the lyrics came from.
 */
data class NavidromeLyrics(
    val lines: List<NavidromeLyricsLine>,
    val isSynced: Boolean,
    val sourceLabel: String? = null,
)
