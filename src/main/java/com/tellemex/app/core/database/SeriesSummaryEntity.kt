package com.tellemex.app.core.database

import androidx.room.Entity
import androidx.room.Index

/** Cached summary of one series. */
@Entity(
    tableName = "series_summaries",
    primaryKeys = ["serverId", "libraryId", "id"],
    indices = [Index("serverId", "libraryId"), Index("serverId", "name")],
)
data class SeriesSummaryEntity(
    val serverId: String,
    val libraryId: String,
    val id: String,
    val name: String,
    val subtitle: String?,
    val imageUrl: String?,
    val description: String?,
    val updatedAtMs: Long,
)
