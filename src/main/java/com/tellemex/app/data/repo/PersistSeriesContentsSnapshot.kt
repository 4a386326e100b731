/*
 * Saves one series' fetched contents into the local detail cache as a replacement snapshot. Book
 * summaries are upserted first, before the membership rows that refer to them by bookId. Next,
 * every membership row for the series is cleared. The entries are then rewritten in list order.
 * Last, the series' sync state is stamped. Each row written here carries the same syncedAtMs.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.database.DetailSyncStateEntity
import com.tellemex.app.core.database.SeriesMembershipEntity
import com.tellemex.app.core.model.SeriesDetailEntry

internal suspend fun SessionRepositoryImpl.persistSeriesContentsSnapshot(
    entries: List<SeriesDetailEntry>,
    serverId: String,
    libraryId: String,
    seriesId: String,
    syncedAtMs: Long,
) {
    // The safe cast drops subseries items, so [Book A, Subseries S, Book B] yields [A, B].
    val bookEntries = entries.mapNotNull { (it as? SeriesDetailEntry.BookItem)?.book }
    // Skips the DAO call when the series holds only subseries or nothing.
    if (bookEntries.isNotEmpty()) {
        detailCacheDao.upsertBookSummaries(
            entities = bookEntries.map { book -> book.toEntity(serverId = serverId, syncedAtMs = syncedAtMs) },
        )
    }
    // Drop both the direct and the nested-subseries memberships before writing the new snapshot.
    detailCacheDao.deleteSeriesMemberships(
        serverId = serverId,
        libraryId = libraryId,
        seriesId = seriesId,
        collapseSubseries = false,
    )
    // Only collapseSubseries = false rows are rebuilt below, so after this call the true variant
    // of this series has no rows.
    detailCacheDao.deleteSeriesMemberships(
        serverId = serverId,
        libraryId = libraryId,
        seriesId = seriesId,
        collapseSubseries = true,
    )
    // When entries is empty, the deletes above still ran, so the series is cached with no members.
    // Position is the index in entries, so [Book A, Subseries S] stores A at 0 and S at 1. Book
    // rows keep only bookId, while subseries rows carry their own name, count, cover and sequence
    // label.
    if (entries.isNotEmpty()) {
        detailCacheDao.upsertSeriesMemberships(
            entries.mapIndexed { index, entry ->
                when (entry) {
                    is SeriesDetailEntry.BookItem -> SeriesMembershipEntity(
                        serverId = serverId,
                        libraryId = libraryId,
                        seriesId = seriesId,
                        collapseSubseries = false,
                        stableId = entry.stableId,
                        position = index,
                        entryType = "book",
                        bookId = entry.book.id,
                        subseriesId = null,
                        displayName = null,
                        bookCount = null,
                        coverUrl = null,
                        sequenceLabel = null,
                        updatedAtMs = syncedAtMs,
                    )
                    is SeriesDetailEntry.SubseriesItem -> SeriesMembershipEntity(
                        serverId = serverId,
                        libraryId = libraryId,
                        seriesId = seriesId,
                        collapseSubseries = false,
                        stableId = entry.stableId,
                        position = index,
                        entryType = "subseries",
                        bookId = null,
                        subseriesId = entry.id,
                        displayName = entry.name,
                        bookCount = entry.bookCount,
                        coverUrl = entry.coverUrl,
                        sequenceLabel = entry.sequenceLabel,
                        updatedAtMs = syncedAtMs,
                    )
                }
            },
        )
    }
    // Runs even for an empty snapshot. Both the successful and attempted timestamps are set to
    // syncedAtMs for the "series" resource keyed by seriesId.
    detailCacheDao.upsertDetailSyncState(
        DetailSyncStateEntity(
            serverId = serverId,
            libraryId = libraryId,
            resourceType = "series",
            resourceId = seriesId,
            resourceVariant = "",
            lastSuccessfulSyncAtMs = syncedAtMs,
            lastAttemptedSyncAtMs = syncedAtMs,
        ),
    )
}
