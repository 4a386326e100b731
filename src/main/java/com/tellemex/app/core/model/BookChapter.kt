package com.tellemex.app.core.model

/**
 * A null end means the chapter runs to the next one or to the end of the book.
 */
data class BookChapter(
    val title: String,
    val startSeconds: Double,
    val endSeconds: Double?,
)
