package com.tellemex.app.core.model

/**
 * A book with the fields only its detail screen shows.
 */
data class BookDetail(
    val book: BookSummary,
    val description: String?,
    val publishedYear: String?,
    val sizeBytes: Long?,
    val chapters: List<BookChapter>,
    val bookmarks: List<BookBookmark>,
)
