package com.tellemex.app.core.model

/**
 * A series shown as one stack, represented by its lead book.
 */
data class SeriesStackSummary(
    val seriesName: String,
    val leadBook: BookSummary,
)
