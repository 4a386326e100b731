/*
 * Applies a progress change to the book models that lists show. It also turns the player's live
 * position into such a change, so lists can show the playing position.
 */
package com.tellemex.app.ui.common

import com.tellemex.app.core.model.BookProgressMutation
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.ContinueListeningItem
import com.tellemex.app.playback.controller.PlaybackUiState

/** The book with the mutation's progress when the mutation is about it; otherwise unchanged. */
fun BookSummary.withBookProgressMutation(mutation: BookProgressMutation): BookSummary =
    if (id != mutation.bookId) {
        this
    } else {
        // A null duration in the mutation keeps the book's known duration. The other progress
        // fields are overwritten.
        copy(
            progressPercent = mutation.progressPercent,
            currentTimeSeconds = mutation.currentTimeSeconds,
            durationSeconds = mutation.durationSeconds ?: durationSeconds,
            isFinished = mutation.isFinished,
        )
    }

/**
 * This function has the same JVM signature as the extension above, so it needs its own JVM name to
 * compile.
 */
@JvmName("withBookProgressMutationOf")
fun withBookProgressMutation(book: BookSummary, mutation: BookProgressMutation): BookSummary =
    book.withBookProgressMutation(mutation)

fun ContinueListeningItem.withBookProgressMutation(mutation: BookProgressMutation): ContinueListeningItem =
    if (book.id != mutation.bookId) {
        this
    } else {
        // The item's own percent and time are replaced as well, not only its nested book.
        ContinueListeningItem(book.withBookProgressMutation(mutation), mutation.progressPercent, mutation.currentTimeSeconds)
    }

/** The loaded book's live position as a progress change; null without a book or a known length. */
fun PlaybackUiState.toLiveBookProgressMutation(): BookProgressMutation? {
    val book = book ?: return null
    if (durationMs <= 0L) return null
    // Example: 90 000 ms of 360 000 ms gives 0.25. A finished book reads 1.0 whatever its
    // position.
    val percent = if (book.isFinished) 1.0 else (positionMs.toDouble() / durationMs).coerceIn(0.0, 1.0)
    return BookProgressMutation(book.id, percent, positionMs / 1000.0, durationMs / 1000.0, book.isFinished)
}
