/*
 * Formatting for book rows; durations are truncated to whole minutes, never rounded.
 */
package com.tellemex.app.core.util

import com.tellemex.app.core.model.BookSummary

/**
 * Whole minutes as "5h 07m" or "42m"; empty when the duration is unknown or not positive.
 */
fun formatDurationHoursMinutes(durationSeconds: Double?): String {
    if (durationSeconds == null || durationSeconds <= 0.0) return ""
    // Example: 18420.9 s gives 307 minutes, so "5h 07m"; 59 s gives 0 minutes and shows as "0m".
    val totalMinutes = (durationSeconds / 60.0).toLong()
    val hours = totalMinutes / 60
    val minutes = totalMinutes % 60
    // Minutes are zero-padded only when hours are shown.
    return if (hours > 0) "${hours}h ${minutes.toString().padStart(2, '0')}m" else "${minutes}m"
}

/**
 * The line under a book in results: author and duration, joined by " • ", each left out when
 * blank.
 */
fun searchMetadataLabel(book: BookSummary): String =
    listOf(book.authorName.trim(), formatDurationHoursMinutes(book.durationSeconds))
        .filter { it.isNotBlank() }
        .joinToString(" • ")
