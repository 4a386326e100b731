package com.tellemex.app.core.model

/**
 * A bookmark in one book; timeSeconds is the position in the book.
 */
data class BookBookmark(
    val id: String,
    val bookId: String,
    val title: String?,
    val timeSeconds: Double?,
    val createdAtMs: Long?,
)
