package com.tellemex.app.core.model

/**
 * A bookmark together with its book, as the bookmarks list shows it.
 */
data class BookmarkEntry(
    val book: BookSummary,
    val bookmark: BookBookmark,
)
