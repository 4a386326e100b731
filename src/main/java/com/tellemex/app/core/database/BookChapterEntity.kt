/*
 * Room row for one chapter. The key includes chapterIndex, so each book holds at most one chapter
 * per index; times are in seconds, and the end may be null.
 */
package com.tellemex.app.core.database

import androidx.room.Entity
import androidx.room.Index

/** One cached chapter of a book, keyed by its position. */
@Entity(
    tableName = "book_chapters",
    primaryKeys = ["serverId", "libraryId", "bookId", "chapterIndex"],
    indices = [Index("serverId", "libraryId", "bookId")],
)
data class BookChapterEntity(
    val serverId: String,
    val libraryId: String,
    val bookId: String,
    val chapterIndex: Int,
    val title: String,
    val startSeconds: Double,
    val endSeconds: Double?,
)
