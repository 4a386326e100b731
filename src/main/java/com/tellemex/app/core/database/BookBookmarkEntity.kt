/*
 * Room row for one bookmark. It is scoped by server, library and book, so equal bookmark ids from
 * different books or servers never collide, and the index covers loading all bookmarks of one
 * book.
 */
package com.tellemex.app.core.database

import androidx.room.Entity
import androidx.room.Index

/** One cached bookmark of a book. */
@Entity(
    tableName = "book_bookmarks",
    primaryKeys = ["serverId", "libraryId", "bookId", "id"],
    indices = [Index("serverId", "libraryId", "bookId")],
)
data class BookBookmarkEntity(
    val serverId: String,
    val libraryId: String,
    val bookId: String,
    val id: String,
    val title: String?,
    val timeSeconds: Double?,
    val createdAtMs: Long?,
)
