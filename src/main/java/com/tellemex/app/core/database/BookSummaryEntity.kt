/*
 * Room row for one book in a library list, keyed by server, library and book id. Several series
 * and genres fit in one row as JSON array text, while seriesName keeps a single name beside them.
 * The second index, on server and book id, covers looking up a book without its library. Progress
 * fields may be null, but isFinished is always set.
 */
package com.tellemex.app.core.database

import androidx.room.Entity
import androidx.room.Index

/** Cached list data of one book; the series and genre lists are stored as JSON arrays. */
@Entity(
    tableName = "book_summaries",
    primaryKeys = ["serverId", "libraryId", "id"],
    indices = [Index("serverId", "libraryId"), Index("serverId", "id")],
)
data class BookSummaryEntity(
    val serverId: String,
    val libraryId: String,
    val id: String,
    val title: String,
    val authorName: String,
    val narratorName: String?,
    val durationSeconds: Double?,
    val coverUrl: String?,
    val seriesName: String?,
    val seriesNamesJson: String,
    val seriesIdsJson: String,
    val seriesSequence: Double?,
    val genresJson: String,
    val publishedYear: String?,
    val addedAtMs: Long?,
    val progressPercent: Double?,
    val currentTimeSeconds: Double?,
    val isFinished: Boolean,
    val updatedAtMs: Long,
)
