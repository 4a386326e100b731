package com.tellemex.app.core.database

import androidx.room.Entity
import androidx.room.Index

/** When a cached resource (type, id, variant) was last synced and last tried. */
@Entity(
    tableName = "detail_sync_state",
    primaryKeys = ["serverId", "libraryId", "resourceType", "resourceId", "resourceVariant"],
    indices = [Index("serverId", "libraryId", "resourceType")],
)
data class DetailSyncStateEntity(
    val serverId: String,
    val libraryId: String,
    val resourceType: String,
    val resourceId: String,
    val resourceVariant: String,
    val lastSuccessfulSyncAtMs: Long,
    val lastAttemptedSyncAtMs: Long,
)
