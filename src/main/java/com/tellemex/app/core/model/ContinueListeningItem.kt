package com.tellemex.app.core.model

/**
 * A book in progress with the position to resume from.
 */
data class ContinueListeningItem(
    val book: BookSummary,
    val progressPercent: Double?,
    val currentTimeSeconds: Double?,
)
