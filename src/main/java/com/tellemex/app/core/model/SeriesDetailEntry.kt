/*
 * The default keys prefix the id with the row kind, so a book and a subseries sharing an id still
 * get distinct keys, for example "book:7" and "subseries:7".
 */
package com.tellemex.app.core.model

/**
 * One row of a series: a book or a nested subseries. stableId keys the row in lists and in the
 * cache.
 */
sealed class SeriesDetailEntry {
    abstract val stableId: String

    data class BookItem(
        val book: BookSummary,
        override val stableId: String = "book:${book.id}",
    ) : SeriesDetailEntry()

    data class SubseriesItem(
        val id: String,
        val name: String,
        val bookCount: Int?,
        val coverUrl: String?,
        val sequenceLabel: String?,
        override val stableId: String = "subseries:$id",
    ) : SeriesDetailEntry()
}
