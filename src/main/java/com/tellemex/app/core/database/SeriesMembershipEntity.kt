package com.tellemex.app.core.database

import androidx.room.Entity
import androidx.room.Index

/** One entry ("book" or "subseries") of a series listing, kept per [collapseSubseries] setting. */
@Entity(
    tableName = "series_memberships",
    primaryKeys = ["serverId", "libraryId", "seriesId", "collapseSubseries", "stableId"],
    indices = [Index("serverId", "libraryId", "seriesId", "collapseSubseries")],
)
data class SeriesMembershipEntity(
    val serverId: String,
    val libraryId: String,
    val seriesId: String,
    val collapseSubseries: Boolean,
    val stableId: String,
    val position: Int,
    val entryType: String,
    val bookId: String?,
    val subseriesId: String?,
    val displayName: String?,
    val bookCount: Int?,
    val coverUrl: String?,
    val sequenceLabel: String?,
    val updatedAtMs: Long,
)
