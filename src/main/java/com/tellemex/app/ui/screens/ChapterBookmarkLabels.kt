/*
 * Formats the text of chapter and bookmark rows: clock-style durations, bookmark dates and times,
 * and a small playing icon.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.tellemex.app.core.model.BookChapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Marks the chapter or bookmark being played. */
@Composable
fun ChapterPlaybackIndicator(color: Color) {
    Icon(Icons.Filled.GraphicEq, contentDescription = "Playing", tint = color, modifier = Modifier.size(18.dp))
}

/** "m:ss", or "h:mm:ss" from an hour on. */
fun formatSecondsAsHms(seconds: Double): String {
    // Negative input clamps to zero and fractions are dropped. For example, 3725.9 gives 1 h, 125
    // / 60 = 2 min and 5 s, so "1:02:05"; 59.9 gives "0:59".
    val total = seconds.coerceAtLeast(0.0).toLong()
    val h = total / 3600
    val m = total % 3600 / 60
    val s = total % 60
    return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%d:%02d", m, s)
}

/**
 * A null timestamp yields no date text; the month name follows the device locale.
 */
fun formatBookmarkDate(createdAtMs: Long?): String =
    createdAtMs?.let { SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(Date(it)) } ?: ""

/**
 * A null timestamp shows "--:--"; both formatters use the device's default time zone.
 */
fun formatBookmarkTime24(createdAtMs: Long?): String =
    createdAtMs?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(it)) } ?: "--:--"

/** A chapter's length: to its end, else to the next chapter, else to the end of the book. */
fun formatChapterDurationForRow(
    chapter: BookChapter,
    index: Int,
    chapters: List<BookChapter>,
    bookDurationSeconds: Double?,
): String {
    // Uses the first end that is known along this chain; with none, the row shows no length. An
    // end before the start clamps to "0:00" in formatSecondsAsHms.
    val end = chapter.endSeconds ?: chapters.getOrNull(index + 1)?.startSeconds ?: bookDurationSeconds ?: return ""
    return formatSecondsAsHms(end - chapter.startSeconds)
}
