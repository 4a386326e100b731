/*
 * Room row holding one book's detail fields, one row per server, library and book id. updatedAtMs
 * is a required millisecond timestamp, while the other fields may be null.
 */
package com.tellemex.app.core.database

import androidx.room.Entity
import androidx.room.Index

/** Cached detail fields of one book, beside its [BookSummaryEntity]. */
@Entity(
    tableName = "book_details",
    primaryKeys = ["serverId", "libraryId", "bookId"],
    indices = [Index("serverId", "libraryId")],
)
data class BookDetailEntity(
    val serverId: String,
    val libraryId: String,
    val bookId: String,
    val description: String?,
    val publishedYear: String?,
    val sizeBytes: Long?,
    val updatedAtMs: Long,
)
