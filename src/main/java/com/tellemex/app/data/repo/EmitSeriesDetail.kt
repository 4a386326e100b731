/*
 * Streams the entries of one series for the active server and library, and recomputes them
 * whenever the cached data behind them changes. Without a scope it emits one empty list and
 * completes. Otherwise it merges three cache observations and hands each combined set to
 * seriesDetailEntries, which decides what to show.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.SeriesDetailEntry
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun SessionRepositoryImpl.emitSeriesDetail(
    collector: FlowCollector<List<SeriesDetailEntry>>,
    scope: Pair<String, String>?,
    normalizedSeriesId: String,
    collapseSubseries: Boolean,
) {
    collector.emitAll(
        if (scope == null) {
            flowOf(emptyList())
        } else {
            val (serverId, libraryId) = scope
            // Both membership flows are observed whatever collapseSubseries says, because
            // seriesDetailEntries may fall back to the collapsed list. combine emits only once all
            // three sources have emitted, then again each time any of them changes.
            combine(
                detailCacheDao.observeSeriesMemberships(
                    serverId = serverId,
                    libraryId = libraryId,
                    seriesId = normalizedSeriesId,
                    collapseSubseries = false,
                ),
                detailCacheDao.observeSeriesSummary(
                    serverId = serverId,
                    libraryId = libraryId,
                    seriesId = normalizedSeriesId,
                ),
                detailCacheDao.observeSeriesMemberships(
                    serverId = serverId,
                    libraryId = libraryId,
                    seriesId = normalizedSeriesId,
                    collapseSubseries = true,
                ),
            ) { memberships, fallbackSummary, collapsedMemberships ->
                seriesDetailEntries(
                    serverId = serverId,
                    libraryId = libraryId,
                    normalizedSeriesId = normalizedSeriesId,
                    collapseSubseries = collapseSubseries,
                    memberships = memberships,
                    fallbackSummary = fallbackSummary,
                    collapsedMemberships = collapsedMemberships,
                )
            }
        },
    )
}
