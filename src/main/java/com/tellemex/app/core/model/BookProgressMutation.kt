package com.tellemex.app.core.model

/**
 * A local change to one book's progress, applied to every screen that shows the book.
 */
data class BookProgressMutation(
    val bookId: String,
    val progressPercent: Double?,
    val currentTimeSeconds: Double?,
    val durationSeconds: Double?,
    val isFinished: Boolean,
)
