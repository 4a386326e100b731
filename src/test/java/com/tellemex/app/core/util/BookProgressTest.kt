/*
 * Checks the pure helpers for book progress and labels: when a BookSummary counts as finished or
 * started, how a duration in seconds is formatted, and how the search metadata label joins the
 * author and the duration.
 */
package com.tellemex.app.core.util

import com.tellemex.app.core.model.BookSummary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BookProgressTest {
    /**
     * The book is built with only the five constructor arguments, and each test varies it with
     * copy.
     */
    private val book = BookSummary("b1", "lib", "Title", "Author", null)

    @Test
    fun finishedByFlagOrByReachingTheEnd() {
        assertFalse(book.hasFinishedProgress())
        // 0.99 is not finished; only a progress of 1.0 or the isFinished flag counts.
        assertFalse(book.copy(progressPercent = 0.99).hasFinishedProgress())
        assertTrue(book.copy(progressPercent = 1.0).hasFinishedProgress())
        assertTrue(book.copy(isFinished = true, progressPercent = 0.2).hasFinishedProgress())
    }

    @Test
    fun startedByPercentTimeOrFinishedState() {
        assertFalse(hasStartedProgress(book))
        assertFalse(hasStartedProgress(book.copy(progressPercent = 0.0, currentTimeSeconds = 0.0)))
        assertTrue(hasStartedProgress(book.copy(currentTimeSeconds = 12.0)))
        assertTrue(hasStartedProgress(book.copy(progressPercent = 0.01)))
        assertTrue(hasStartedProgress(book.copy(isFinished = true)))
    }

    @Test
    fun durationIsWholeHoursAndPaddedMinutesOrEmpty() {
        // 3,959 s is 65 min 59 s; the leftover seconds are dropped and the minutes padded, giving
        // "1h 05m".
        assertEquals("1h 05m", formatDurationHoursMinutes(3_959.0))
        // 2,579 s is under an hour, so there is no hours part and the 59 s are dropped: "42m".
        assertEquals("42m", formatDurationHoursMinutes(42 * 60.0 + 59))
        assertEquals("", formatDurationHoursMinutes(null))
        assertEquals("", formatDurationHoursMinutes(0.0))
    }

    @Test
    fun metadataLabelLeavesOutBlankParts() {
        assertEquals("Author • 2h 00m", searchMetadataLabel(book.copy(durationSeconds = 7_200.0)))
        assertEquals("Author", searchMetadataLabel(book))
        // A blank author is left out together with its separator.
        assertEquals("2h 00m", searchMetadataLabel(book.copy(authorName = " ", durationSeconds = 7_200.0)))
    }
}
