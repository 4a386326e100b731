package com.tellemex.app.core.util

import com.tellemex.app.core.model.BookSummary

/**
 * Finished when the server says so or the progress has reached the end.
 */
fun BookSummary.hasFinishedProgress(): Boolean = isFinished || (progressPercent ?: 0.0) >= 1.0

/**
 * Started once any listening progress exists; a finished book counts as started.
 */
fun hasStartedProgress(book: BookSummary): Boolean =
    book.hasFinishedProgress() ||
        (book.progressPercent ?: 0.0) > 0.0 ||
        (book.currentTimeSeconds ?: 0.0) > 0.0
