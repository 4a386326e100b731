package com.tellemex.app.data.repo

import com.tellemex.app.core.model.BookmarkEntry

// Newest bookmarks first, then by book title, then latest position first.
internal val bookmarkEntryOrder =
    compareByDescending<BookmarkEntry> {
        // Bookmarks without a creation time fall to the end of the newest-first order.
        it.bookmark.createdAtMs ?: Long.MIN_VALUE
    }.thenBy {
        // Title ties are compared without regard to case.
        it.book.title.lowercase()
    }.thenByDescending {
        it.bookmark.timeSeconds ?: Double.MIN_VALUE
    }
